package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers custom event, which no registry here serves.
 */
public class CustomEvent {

    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
