/*
 * Setters only append text to a builder and return this; this stub sends nothing.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers content-view event, which no registry here serves.
 */
public class ContentViewEvent {

    final StringBuilder attributes = new StringBuilder();

    public ContentViewEvent putContentName(String name) {
        attributes.append(" name=").append(name);
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        attributes.append(" type=").append(type);
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        attributes.append(" id=").append(id);
        return this;
    }
}
