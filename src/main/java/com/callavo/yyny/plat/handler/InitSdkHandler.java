/*
 * Starts SDK setup when the "initSDK" message arrives by calling
 * YYPlatApplication.getApp().initSDK(); the parameter is not used.
 */
package com.callavo.yyny.plat.handler;

import com.callavo.yyny.component.application.YYPlatApplication;

public class InitSdkHandler extends PlatMsgHandler {

    private static InitSdkHandler INSTANCE;

    public static InitSdkHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (InitSdkHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InitSdkHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain this handler.
     */
    private InitSdkHandler() {
        super("initSDK");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        System.out.println("========schemeInfo===44444======initSDK");
        YYPlatApplication.getApp().initSDK();
    }

}
