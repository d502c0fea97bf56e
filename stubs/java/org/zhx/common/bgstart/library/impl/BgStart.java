// Stand-in for the bgstart library (background activity start on vendor ROMs).
package org.zhx.common.bgstart.library.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import org.zhx.common.bgstart.library.api.PermissionLisenter;

import java.util.Arrays;
import java.util.Locale;

public class BgStart {
    private static final BgStart INSTANCE = new BgStart();

    public static BgStart getInstance() {
        return INSTANCE;
    }

    // On the named brands the ROM's own background-start setting can't be read here, so it counts as denied.
    public void requestStartPermisstion(Activity activity, PermissionLisenter listener, String... brands) {
        if (Arrays.asList(brands).contains(Build.MANUFACTURER.toLowerCase(Locale.US))) {
            listener.onDenied();
        } else {
            listener.onGranted();
        }
    }

    public void startActivity(Activity activity, Intent intent, String className) {
        activity.startActivity(intent);
    }
}
