// Stand-in for xUtils 2 (com.lidroid.xutils): LogUtils, only e(msg, throwable), written to Log.e.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
