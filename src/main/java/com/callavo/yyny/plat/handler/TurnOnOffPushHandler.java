/*
 * Switches push delivery on or off through PushManager when a "trunOnOffPush" message arrives:
 * exactly "on" turns it on, and any other value turns it off.
 */
package com.callavo.yyny.plat.handler;

import com.igexin.sdk.PushManager;
import com.callavo.yyny.component.application.YYPlatApplication;

public class TurnOnOffPushHandler extends PlatMsgHandler {
    private static TurnOnOffPushHandler INSTANCE;

    public static TurnOnOffPushHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (TurnOnOffPushHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TurnOnOffPushHandler();
                }
            }
        }
        return INSTANCE;

    }
    /**
     * The private constructor means instances come only from getInstance, which registers the
     * handler on its first call.
     */
    private TurnOnOffPushHandler() {
        super("trunOnOffPush");
    }

    @Override
    protected void msgHandler(String msg, String params) {
        super.msgHandler(msg, params);
        if (params.equals("on"))
            PushManager.getInstance().turnOnPush(YYPlatApplication.getApp().getApplicationContext());
        else
            PushManager.getInstance().turnOffPush(YYPlatApplication.getApp().getApplicationContext());
    }

}
