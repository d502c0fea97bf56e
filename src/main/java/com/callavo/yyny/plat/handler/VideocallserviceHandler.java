/*
 * On a "videocallservice" message, asks BgStart for permission to start activities from the
 * background and, once that is granted, opens AlertActivity with the message parameter as the
 * "ipcall" extra. Both the permission request and the launch use YYPlatApplication.appWebView as
 * their context. Cancel and denial are only logged, so in those cases no screen is shown.
 */
package com.callavo.yyny.plat.handler;

import android.content.Intent;
import android.util.Log;

import com.callavo.yyny.component.application.YYPlatApplication;
import com.callavo.yyny.component.ui.AlertActivity;

import org.zhx.common.bgstart.library.api.PermissionLisenter;
import org.zhx.common.bgstart.library.impl.BgStart;

public class VideocallserviceHandler extends PlatMsgHandler {
    private static VideocallserviceHandler INSTANCE;
    public static VideocallserviceHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (VideocallserviceHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideocallserviceHandler();
                }
            }
        }
        return INSTANCE;
    }
    public VideocallserviceHandler() {
        super("videocallservice");
    }


    @Override
    protected void msgHandler(String msg, String param) {
        super.msgHandler(msg,param);
        BgStart.getInstance().requestStartPermisstion(YYPlatApplication.appWebView,
                new PermissionLisenter() {
            @Override
            public void onGranted() {
                Log.e("videocallservice", "onGranted");
                Intent intent = new Intent(YYPlatApplication.appWebView, AlertActivity.class );
                // A new-task flag is needed when an activity is started from a context that is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ipcall", param);
                // The launch goes through BgStart with the activity's class name instead of
                // calling startActivity on the context directly.
                BgStart.getInstance().startActivity(YYPlatApplication.appWebView, intent, AlertActivity.class.getName());
            }

            @Override
            public void cancel() {
                Log.e("videocallservice", "cancel");

            }

            @Override
            public void onDenied() {
                Log.e("videocallservice", "onDenied");

            }


        }, "xiaomi", "oppo");
    }
}
