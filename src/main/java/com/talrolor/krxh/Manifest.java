/*
 * Holds the name of the app's own permission KW_SDK_BROADCAST as a string constant that code can
 * reference.
 */
package com.talrolor.krxh;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.talrolor.krxh.permission.KW_SDK_BROADCAST";
    }
}
