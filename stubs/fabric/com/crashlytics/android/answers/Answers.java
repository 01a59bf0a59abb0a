package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics kit, which no registry here serves: events go to the log.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    /**
     * This works even when Fabric.with was never called, unlike the real kit, which is taken from
     * a started Fabric.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view " + event.attributes);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event.name);
    }
}
