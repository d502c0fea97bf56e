package com.callavo.yyny.common.handler.msgevent;

/*
  The "calendarEvent" param, filled by fastjson.
*/
public class CalendarEventPara {
    /**
     * fastjson fills these public fields by name, so they must match the page's keys.
     */
    public String oper;      // "add" or "delete"
    public String title;
    public long start;       // ms since the epoch
    public long end;         // ms since the epoch
    public int[] previous;   // minutes before start, one reminder each
    public String outId;     // the page's id for the event
}
