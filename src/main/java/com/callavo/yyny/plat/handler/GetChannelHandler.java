/*
 * Replies with the distribution channel read from the manifest meta-data key "CHANNEL_VALUE", sent
 * through MsgUtil.postChannelAction. The request parameter is not used, and the reply is always
 * sent, falling back to a default value when lookup fails.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callavo.yyny.plat.MsgUtil;

public class GetChannelHandler extends PlatMsgHandler {

    private Context context;

    private static GetChannelHandler INSTANCE;

    public static GetChannelHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (GetChannelHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GetChannelHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public GetChannelHandler(Context context) {
        super("getChannel");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        // Default reply when there is no PackageManager, no meta-data bundle or no CHANNEL_VALUE
        // entry.
        String channel = "common";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // getString with a default returns "common" when the key is missing.
                        channel = metaData.getString("CHANNEL_VALUE", channel);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A separate "unknown" value marks a failed lookup of the app's own package, so it
                // can be told apart from the "common" default.
                channel = "unknown";
            }
        }
        MsgUtil.getInstance().postChannelAction(channel);
    }
}
