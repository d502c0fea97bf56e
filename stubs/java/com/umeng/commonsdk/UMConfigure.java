// Stand-in for the Umeng common SDK configuration (plain: logs each call).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit " + appkey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    /**
     * pushSecret is ignored here; Umeng's init passes it on for push.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appkey + " " + channel + " " + deviceType);
    }
}
