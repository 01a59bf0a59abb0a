package com.velrera.camera;

/**
 * Class Manifest
 * This class represents the permissions needed for the gcm.
 */

public final class Manifest {
    public static final class permission {
        /**
         * Permission name for GCM messages, kept as a compile-time constant.
         */
        public static final String C2D_MESSAGE = "com.velrera.camera.beta.permission.C2D_MESSAGE";
    }
}
