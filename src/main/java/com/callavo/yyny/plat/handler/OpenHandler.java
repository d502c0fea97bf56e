/*
 * Opens another app on request: msgHandler passes a non-empty parameter string, with the Context
 * kept from creation, to YYPlatUtil.openYYFarmApp and ignores empty ones.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.callavo.yyny.common.util.YYPlatUtil;

public class OpenHandler extends PlatMsgHandler {

    private Context context;

    private static OpenHandler INSTANCE;

    /**
     * The Context from the first call is kept by the shared instance; later calls' Context
     * arguments are ignored.
     */
    public static OpenHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (OpenHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OpenHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public OpenHandler(Context context) {
        super("open");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        if (StringUtils.isEmpty(param)) {
            return;
        }
        YYPlatUtil.openYYFarmApp(context, param);
    }
}
