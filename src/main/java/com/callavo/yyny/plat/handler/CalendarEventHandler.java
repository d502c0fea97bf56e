/*
 * Checks a calendar-event request and, once calendar read and write permissions are granted, opens
 * CalendarReminderWaitingActivity with the original JSON string; on denial it posts a failure
 * message back. msgHandler parses the parameter into CalendarEventPara only to check it, and the
 * activity receives the unparsed string under the "para" extra.
 */
package com.callavo.yyny.plat.handler;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.absir.uniplugin.AbCenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.callavo.yyny.common.handler.msgevent.CalendarEventPara;
import com.callavo.yyny.common.util.permission.PermissionUtil;
import com.callavo.yyny.plat.ui.CalendarReminderWaitingActivity;

public class CalendarEventHandler extends PlatMsgHandler {

    private static CalendarEventHandler INSTANCE;

    private Context context;

    /**
     * Lazily creates one shared instance; later calls ignore their Context argument and return the
     * instance built with the first one.
     */
    public static CalendarEventHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CalendarEventHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CalendarEventHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public CalendarEventHandler(Context context) {
        super("calendarEvent");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        // Null or empty parameters are dropped with no reply.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        CalendarEventPara calendarEventPara;
        // Malformed JSON is logged under the "calendar" tag and dropped with no reply.
        try {
            calendarEventPara = JSON.parseObject(param, CalendarEventPara.class);
        } catch (Exception e) {
            Log.e("calendar", e.getMessage());
            return;
        }

        // The request needs an operation, a title, an outId, at least one previous entry and a
        // start strictly before its end; start 1000 with end 1000 is rejected, as is any other
        // failed check, without a reply.
        if (calendarEventPara == null ||
                TextUtils.isEmpty(calendarEventPara.oper) ||
                TextUtils.isEmpty(calendarEventPara.title) ||
                calendarEventPara.start >= calendarEventPara.end ||
                calendarEventPara.previous.length == 0 ||
                TextUtils.isEmpty(calendarEventPara.outId)) {
            return;
        }
        PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.i("calendar", "333333");
                Intent intent = new Intent(context, CalendarReminderWaitingActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("para", param);
                ActivityUtils.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                Log.i("calendar", "444444");
                // The denial reply is the "schedule," prefix followed by {"type":"0","state":"0"},
                // posted on the "message" channel.
                JSONObject object = new JSONObject();
                object.put("type", "0");
                object.put("state", "0");
                AbCenter.ME().postEvent("message", "schedule,"+object.toJSONString());
            }
        });

    }
}
