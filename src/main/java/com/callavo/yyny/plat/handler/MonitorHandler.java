/*
 * Receives "monitor" messages whose JSON parameter carries device_id, account and type fields;
 * msgHandler parses the parameter and reads those three strings into local variables.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MonitorHandler extends PlatMsgHandler {

    private volatile static MonitorHandler instance;

    private Context context;

    /**
     * Returns the shared instance, creating it inside a lock on the class when none exists yet.
     */
    public static MonitorHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorHandler.class) {
                instance = new MonitorHandler(context);
            }
        }
        return instance;
    }

    public MonitorHandler(Context context) {
        super("monitor");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        JSONObject jsonObject = JSON.parseObject(param);
        String deviceId = jsonObject.getString("device_id");
        String account = jsonObject.getString("account");
        String type = jsonObject.getString("type");
    }
}
