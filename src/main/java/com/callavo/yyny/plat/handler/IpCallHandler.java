/*
 * Checks for a login before an IP call: msgHandler reads the platform token through
 * NativeUtil.getPlatToken and, when it is null or empty, shows a long toast asking the user to log
 * in first, then returns.
 */
package com.callavo.yyny.plat.handler;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.callavo.yyny.plat.NativeUtil;

public class IpCallHandler extends PlatMsgHandler {

    private static IpCallHandler INSTANCE;

    public static IpCallHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (IpCallHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IpCallHandler();
                }
            }
        }
        return INSTANCE;
    }


    public IpCallHandler() {
        super("ipCall");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        String token = NativeUtil.getPlatToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showLong("请先登录!");
            return;
        }

    }
}
