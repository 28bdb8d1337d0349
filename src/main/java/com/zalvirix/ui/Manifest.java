/*
 * Declares the app's custom permission name for push messages as a constant.
 */
package com.zalvirix.ui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalvirix.ui.permission.JPUSH_MESSAGE";
    }
}
