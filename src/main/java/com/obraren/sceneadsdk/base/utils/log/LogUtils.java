/*
 * Thin wrappers over android.util.Log at three levels, all gated by one static flag.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * SDK logging, on only when the params ask for it. A null tag logs under the SDK's own tag.
 */
public final class LogUtils {
    private static final String DEFAULT_TAG = "SceneAdSdk";
    /**
     * False by default, so nothing is logged until setLogEnable(true) is called.
     */
    private static boolean sLogEnable;

    private LogUtils() {
    }

    public static void setLogEnable(boolean logEnable) {
        sLogEnable = logEnable;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void logd(String tag, String msg) {
        if (sLogEnable) {
            // The caller still builds the message text when logging is off, since the check
            // happens only here.
            Log.d(tag != null ? tag : DEFAULT_TAG, msg);
        }
    }

    public static void logi(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag != null ? tag : DEFAULT_TAG, msg);
        }
    }

    public static void logw(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag != null ? tag : DEFAULT_TAG, msg);
        }
    }
}
