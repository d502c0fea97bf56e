/*
 * Sets the notification flag in the stored login info from a "toggle_reminder" message. Only the
 * parameter "1" enables it; any other non-empty value disables it, and an empty parameter changes
 * nothing. The record is read with NativeUtil.getYChatLoginInfo, changed and written back with
 * saveYChatLoginInfo.
 */
package com.callavo.yyny.plat.handler;

import android.text.TextUtils;

import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.common.network.model.newychat.YChatUserSetting;
import com.callavo.yyny.plat.NativeUtil;

public class ToggleYchatMsgReminderHandler extends PlatMsgHandler{
    private static volatile ToggleYchatMsgReminderHandler INSTANCE;

    public static ToggleYchatMsgReminderHandler getInstance(){
        if(INSTANCE == null){
            synchronized(ToggleYchatMsgReminderHandler.class){
                if(INSTANCE == null){
                    INSTANCE = new ToggleYchatMsgReminderHandler();
                }
            }
        }
        return INSTANCE;
    }
    public ToggleYchatMsgReminderHandler() {
        super("toggle_reminder");
    }

    @Override
    protected void msgHandler(String msg, String params) {
        super.msgHandler(msg, params);
        if(!TextUtils.isEmpty(params)){
           boolean newReminderEnable = "1".equals(params);
           LoginData loginData = NativeUtil.getYChatLoginInfo();
           if(loginData == null){
               // With no stored login, a new record is built so the flag can still be saved, with
               // ring and vibrate set to "0".
               loginData = new LoginData();
               loginData.setting = new YChatUserSetting();
               loginData.setting.ring = "0";
               loginData.setting.vibrate = "0";
           }
           loginData.setting.notification = newReminderEnable;
           NativeUtil.saveYChatLoginInfo(loginData);
        }
    }
}
