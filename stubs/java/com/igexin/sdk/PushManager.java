// Stand-in for the Getui push SDK's PushManager (plain: keeps the on/off state and logs it).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean pushOn = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        Log.i("PushManager", "turnOnPush, push on: " + pushOn);
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        Log.i("PushManager", "turnOffPush, push on: " + pushOn);
    }
}
