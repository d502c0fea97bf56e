/*
 * Schedules or cancels a repeating clock-in reminder alarm from the JSON in a "setClockReminder"
 * message. The JSON is parsed into ClockInReminderParas: type 1 sets an RTC_WAKEUP repeating alarm
 * that broadcasts to AlarmBroadcastReceiver, and any other type cancels it. Both branches build an
 * equal PendingIntent (request code 101, same action and receiver class), so the cancel matches
 * the alarm set earlier.
 */
package com.callavo.yyny.plat.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.callavo.yyny.common.broadcast.AlarmBroadcastReceiver;
import com.callavo.yyny.common.handler.msgevent.ClockInReminderParas;

import java.util.Calendar;

public class SetClockReminderHandler extends PlatMsgHandler {
    private static SetClockReminderHandler INSTANCE;

    /**
     * Taken from the first getInstance call; context arguments passed on later calls are ignored.
     */
    private Context context;

    public static SetClockReminderHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SetClockReminderHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SetClockReminderHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public SetClockReminderHandler(Context context) {
        super("setClockReminder");
        this.context = context;
    }

    @Override
    protected void msgHandler(String msg, final String params) {
        super.msgHandler(msg, params);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        ClockInReminderParas clockInReminderParas;
        try {
            // Malformed JSON returns silently, leaving any existing alarm as it was.
            clockInReminderParas = JSON.parseObject(params, ClockInReminderParas.class);
        } catch (Exception e) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //开始时间
        Calendar calendar = Calendar.getInstance();
        // startTime is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000.
        calendar.setTimeInMillis(clockInReminderParas.startTime * 1000);
        //设置间隔时间
        long intervalMillis = clockInReminderParas.spacing * 60 * 1000;
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        alarmIntent.setAction("ALARM_ACTION");
        alarmIntent.putExtra("desc", "打卡提醒");
        PendingIntent appIntent = PendingIntent.getBroadcast(context, 101, alarmIntent, 0);
        // Calling again with type 1 replaces the previous alarm, because AlarmManager matches it
        // by the same PendingIntent.
        if(clockInReminderParas.type == 1){
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, appIntent);
        }else{
            am.cancel(appIntent);
        }
    }

}
