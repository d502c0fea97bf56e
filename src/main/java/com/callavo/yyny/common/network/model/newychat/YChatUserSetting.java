/*
 * ring and vibrate are strings, notification is a boolean.
 */
package com.callavo.yyny.common.network.model.newychat;

public class YChatUserSetting {
    // "0" or "1"
    public String ring;
    public String vibrate;
    public boolean notification;
}
