/*
 * Exposes one custom permission name as a constant in nested class permission.
 */
package com.welsavia.xiaomaapp.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.welsavia.xiaomaapp.activity.permission.JPUSH_MESSAGE";
    }
}
