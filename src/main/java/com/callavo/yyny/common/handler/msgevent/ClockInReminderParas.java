package com.callavo.yyny.common.handler.msgevent;

/*
  The "setClockReminder" param, filled by fastjson.
*/
public class ClockInReminderParas {
    /**
     * In seconds, unlike CalendarEventPara's milliseconds.
     */
    public long startTime;   // seconds since the epoch
    public long spacing;     // minutes between alarms
    public int type;         // 1 sets the repeating alarm, anything else cancels it
}
