/*
 * Covers the calendarEvent message, which must reject malformed input, ask for permissions through
 * started activities and then write or delete calendar rows, plus the setClockReminder message and
 * NativeUtil's stored mappings. Calendar answers reach the page as schedule messages whose type is
 * 0 when permission is denied and 1 otherwise, with the stored event id as state. The content
 * resolver is Robolectric's shadow, so inserts and deletes are checked as recorded statements, not
 * real rows.
 */
package com.callavo.yyny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.callavo.yyny.plat.NativeUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarTest extends AppTest {
    private JSONObject schedule() {
        // Each calendar answer is appended last; parsing starts after the 17-character prefix
        // message:schedule, (8 for message: plus 9 for schedule,).
        String last = page.get(page.size() - 1);
        assertTrue(last, last.startsWith("message:schedule,"));
        return JSON.parseObject(last.substring(17));
    }

    @Test
    public void calendarEventAddsAndDeletes() throws Exception {
        String ok = "{\"oper\":\"add\",\"title\":\"T\",\"start\":1000,\"end\":2000,\"previous\":[5,10],\"outId\":\"o1\"}";
        // Invalid variants: empty text, broken JSON, start raised to 2000 so that it equals end,
        // an empty previous list, and no outId; none may start an activity.
        for (String bad : new String[]{"", "{bad", ok.replace("1000", "2000"), ok.replace("5,10", ""), ok.replace(",\"outId\":\"o1\"", "")}) {
            send("calendarEvent", bad);
            assertNull(bad, shadowOf(app).getNextStartedActivity());
        }
        // Nor may any of them answer the page.
        assertTrue(page.isEmpty());
        send("calendarEvent", ok);
        // Denying the permission request still answers the page, with type 0.
        startNextActivity(false);
        assertEquals("0", schedule().getString("type"));

        ContentResolver resolver = app.getContentResolver();
        // The calendar query returns one row with id 7, so the new event is expected under
        // calendar 7.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(resolver).setCursor(Calendars.CONTENT_URI, calendars);
        send("calendarEvent", ok);
        // Allowing passes through two started activities; the second is already finishing after
        // its setup.
        startNextActivity(true);
        assertTrue(startNextActivity(true).isFinishing());
        JSONObject added = schedule();
        assertEquals("1", added.getString("type"));
        // The reported state is the event id NativeUtil stored under the outId o1.
        String id = NativeUtil.getCalendarEventId("o1");
        assertEquals(id, added.getString("state"));
        List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();
        // Inserts are split by target URI: one event row, and one reminder row per entry in
        // previous.
        for (ShadowContentResolver.InsertStatement s : shadowOf(resolver).getInsertStatements()) {
            if (s.getUri().equals(Events.CONTENT_URI)) {
                events.add(s.getContentValues());
            } else if (s.getUri().equals(Reminders.CONTENT_URI)) {
                reminders.add(s.getContentValues());
            }
        }
        assertEquals(1, events.size());
        assertEquals(7L, (long) events.get(0).getAsLong(Events.CALENDAR_ID));
        assertEquals("T", events.get(0).getAsString(Events.TITLE));
        assertEquals(1000L, (long) events.get(0).getAsLong(Events.DTSTART));
        assertEquals(2000L, (long) events.get(0).getAsLong(Events.DTEND));
        assertEquals(2, reminders.size());
        // Reminders follow the order of previous, 5 then 10 minutes, and both point at the stored
        // event id.
        for (int i = 0; i < 2; i++) {
            assertEquals(new int[]{5, 10}[i], (int) reminders.get(i).getAsInteger(Reminders.MINUTES));
            assertEquals(id, reminders.get(i).getAsString(Reminders.EVENT_ID));
        }

        // Replacing add with delete changes only oper; deletion again passes through two
        // activities.
        send("calendarEvent", ok.replace("add", "delete"));
        startNextActivity(true);
        startNextActivity(true);
        assertEquals("1", schedule().getString("type"));
        assertEquals(id, schedule().getString("state"));
        // After deletion the outId mapping is gone, and the delete targets the event URI with the
        // id appended, for example id 12 giving events/12.
        assertNull(NativeUtil.getCalendarEventId("o1"));
        assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(id)),
                shadowOf(resolver).getDeleteStatements().get(0).getUri());
    }

    @Test
    public void setClockReminderSchedulesAndCancels() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        send("setClockReminder", "{\"startTime\":1700000000,\"spacing\":30,\"type\":1}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // startTime is in seconds and spacing in minutes: 1700000000 s times 1000 gives
        // 1700000000000 ms, and 30 min times 60000 gives 1800000 ms.
        assertEquals(1700000000000L, alarm.getTriggerAtMs());
        assertEquals(1800000L, alarm.getIntervalMs());
        // Firing the alarm's PendingIntent and idling lets the app post its reminder notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("打卡提醒", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A direct notificationShow uses the given title; the test expects it first among the
        // shown notifications.
        NativeUtil.notificationShow(app, "Farm", "x");
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Farm", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // type 0 with the same times cancels, leaving no scheduled alarm.
        send("setClockReminder", "{\"startTime\":1700000000,\"spacing\":30,\"type\":0}");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void nativeUtilStorageRules() {
        NativeUtil.saveCalendarEvent("a", "1");
        NativeUtil.saveCalendarEvent("b", "2");
        // Saving an empty id removes the mapping for a instead of storing it, while b is
        // untouched.
        NativeUtil.saveCalendarEvent("a", "");
        assertNull(NativeUtil.getCalendarEventId("a"));
        assertEquals("2", NativeUtil.getCalendarEventId("b"));
        NativeUtil.saveObservedTeam("y", Arrays.asList("t1_x", "t2_x"));
        // Saving again merges lists per key without duplicates, in first-seen order: t1_x, t2_x,
        // then the new t3_y.
        NativeUtil.saveObservedTeam("y", Arrays.asList("t2_x", "t3_y", "t1_x"));
        assertEquals(Arrays.asList("t1_x", "t2_x", "t3_y"),
                JSON.parseObject(SPUtils.getInstance().getString(NativeUtil.KEY_OBSERVED_TEAM)).getJSONArray("y"));
        // Lookup gives the first stored entry matching the suffix, and null for an unmatched
        // suffix or an unknown key.
        assertEquals("t1_x", NativeUtil.getObservedTeam("y", "_x"));
        assertEquals("t3_y", NativeUtil.getObservedTeam("y", "_y"));
        assertNull(NativeUtil.getObservedTeam("y", "_z"));
        assertNull(NativeUtil.getObservedTeam("z", "_x"));
    }
}
