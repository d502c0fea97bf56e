/*
 * Forwards analytics events to MobclickAgent. msgHandler reads the JSON parameter, takes the
 * "event" key as the event name and copies every other key into a string attribute map, then
 * reports both with the current activity.
 */
package com.callavo.yyny.plat.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callavo.yyny.component.application.YYPlatApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报处理类
 */
public class EventReportHandler extends PlatMsgHandler {

    private static EventReportHandler INSTANCE;

    public static EventReportHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (EventReportHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventReportHandler();
                }
            }
        }
        return INSTANCE;
    }

    public EventReportHandler() {
        super("event_report");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        String event = null;
        Map<String, String> data_map = new HashMap<>();
        // Any exception while parsing or reading keys drops the event without reporting it.
        try {
            JSONObject data = JSON.parseObject(param);
            for (String key : data.keySet()) {
                // {"event":"click","page":"home"} gives event "click" and attributes {page=home};
                // the event key itself is never sent as an attribute.
                if ("event".equals(key)) {
                    event = data.getString(key);
                    continue;
                }
                data_map.put(key, data.getString(key));
            }
        } catch (Exception e) {
            return;
        }

        // Without an event name nothing is reported, even when other attributes are present.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        MobclickAgent.onEvent(YYPlatApplication.getCurrActivity(), event, data_map);
    }
}
