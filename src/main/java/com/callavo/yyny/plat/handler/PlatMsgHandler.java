/*
 * Base class for platform message handlers: the named constructor registers with AbCenter, which
 * routes each message to msgHandler, whose default only logs the name and the parameter.
 */
package com.callavo.yyny.plat.handler;

import android.util.Log;

import com.absir.uniplugin.AbCenter;

/*
  抽象平台交互对象
*/
public class PlatMsgHandler {
    private String msg;

    private static String logTag = "PlatMsgHandler:";

    public PlatMsgHandler() { }

    public PlatMsgHandler(String msg) {
        this.msg = msg;
        AbCenter.ME().reg(this.msg, (message, param) -> PlatMsgHandler.this.msgHandler(message, param));
    }

    protected void msgHandler(String msg, String param) {
        Log.i(logTag, this.msg + "->" + param);
    }
}
