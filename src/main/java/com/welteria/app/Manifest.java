/*
 * Groups custom permission name strings under one nested class, so code can name them through
 * constants rather than repeating the literals.
 */
package com.welteria.app;

public final class Manifest {
      public static final class permission {
        public static final String RECEIVE_MSG = "com.welteria.app.permission.RECEIVE_MSG";
        /**
         * 对 JPush 封装的权限
         */
        public static final String JPUSH_MESSAGE = "com.welteria.app.permission.JPUSH_MESSAGE";

        /** 来电权限 */
        public final static String INCOMING_CALL = "com.welteria.app.permission.INCOMING_CALL";
    }

}
