package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric analytics SDK, which no registry here serves: it only remembers that
 * it was started.
 */
public class Fabric {

    private static Fabric instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Ignores the context and kits and makes a new instance on every call, whereas the real SDK
     * starts the given kits once.
     */
    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric();
        return instance;
    }
}
