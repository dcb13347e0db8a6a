/* Stand-in for the Umeng social SDK (com.umeng.socialize): its logger, writing to android.util.Log. */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
