/*
 * Holds a token string and the user's YChatUserSetting.
 */
package com.callavo.yyny.common.network.model.newychat;

public class LoginData {
    public String token;
    public YChatUserSetting setting;
}
