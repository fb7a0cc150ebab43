/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.example.wisdomhouse;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.wisdomhouse.permission.JPUSH_MESSAGE";
    }
}
