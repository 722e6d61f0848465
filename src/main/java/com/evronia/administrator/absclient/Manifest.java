/*
 * Holds two custom permission name strings as constants in a nested class, used for receiving push
 * messages.
 */
package com.evronia.administrator.absclient;

public final class Manifest {

    public static final class permission {
        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE = "com.sl.abs.permission.MIPUSH_RECEIVE";

        /**
         * 信鸽推送权限
         */
        public static final String XGPUSH_RECEIVE = "com.sl.abs.permission.XGPUSH_RECEIVE";

    }
}
