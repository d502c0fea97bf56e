/*
 * Answers a web page's login-data request. On the Handler's thread it reads the stored login via
 * NativeUtil.getYChatLoginInfo and posts it as JSON after the "ychatLoginData," prefix on the
 * "postMessage" channel.
 */
package com.callavo.yyny.plat.handler;

import android.os.Handler;

import com.absir.uniplugin.AbCenter;
import com.alibaba.fastjson.JSON;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.plat.NativeUtil;

public class H5LoginHandler extends PlatMsgHandler {

    private static H5LoginHandler INSTANCE;

    private Handler handler = new Handler();

    public static H5LoginHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (H5LoginHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new H5LoginHandler();
                }
            }
        }
        return INSTANCE;
    }

    public H5LoginHandler() {
        super("h5_login");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        handler.post(()-> {
            LoginData loginInfo = NativeUtil.getYChatLoginInfo();
            // With no saved login the reply is the bare prefix with nothing after the comma, so
            // the receiver must treat an empty payload as no login data.
            if (loginInfo == null) {
                AbCenter.ME().postEvent("postMessage", "ychatLoginData,");
            } else {
                AbCenter.ME().postEvent("postMessage", "ychatLoginData,"+JSON.toJSONString(loginInfo));
            }
        });

    }
}
