/*
 * Handles "logout" by calling NativeUtil.saveYChatLoginInfo with null, after the base handling;
 * the parameter is not used.
 */
package com.callavo.yyny.plat.handler;

import com.callavo.yyny.plat.NativeUtil;

public class LogoutHandler extends PlatMsgHandler {

    private static LogoutHandler INSTANCE;

    public static LogoutHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (LogoutHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogoutHandler();
                }
            }
        }
        return INSTANCE;
    }

    public LogoutHandler() {
        super("logout");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        NativeUtil.saveYChatLoginInfo(null);
    }
}
