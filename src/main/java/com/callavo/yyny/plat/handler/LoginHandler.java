/*
 * Receives the "login" message; after the base handling it only prints an empty line to standard
 * output and does not use the parameter.
 */
package com.callavo.yyny.plat.handler;

public class LoginHandler extends PlatMsgHandler {

    private static LoginHandler INSTANCE;

    public static LoginHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginHandler();
                }
            }
        }
        return INSTANCE;
    }

    public LoginHandler() {
        super("login");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        System.out.println("");
    }
}
