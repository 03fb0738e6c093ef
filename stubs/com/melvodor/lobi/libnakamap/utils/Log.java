/*
 * Stand-in for the Lobi SDK's log wrapper.
 */
package com.melvodor.lobi.libnakamap.utils;

public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
