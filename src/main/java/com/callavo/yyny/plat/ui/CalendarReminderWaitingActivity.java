/*
 * All the work happens in onCreate: it parses the extra into a CalendarEventPara and dispatches on
 * oper. Any exception, an unknown oper or a null id ends in the failure report. add first deletes
 * any event already saved for the same outId. It then takes the first calendar the app may write
 * to, or creates a local one, and inserts the event plus one alert reminder for each entry of
 * previous. The outId to event-id mapping is kept through NativeUtil, written after the event
 * insert and set to "" on delete.
 */
package com.callavo.yyny.plat.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.callavo.scloudfarm.R;
import com.callavo.yyny.common.handler.msgevent.CalendarEventPara;
import com.callavo.yyny.plat.MsgUtil;
import com.callavo.yyny.plat.NativeUtil;

import java.util.TimeZone;

/*
  Screenless activity that adds or deletes the page's calendar event (extra "para"), reports the
  result as a "schedule" message and finishes.
*/
public class CalendarReminderWaitingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null for an oper other than "add" or "delete", and that ends in the failure
        // report.
        String eventId = null;
        try {
            CalendarEventPara para = JSON.parseObject(getIntent().getStringExtra("para"), CalendarEventPara.class);
            if ("add".equals(para.oper)) {
                eventId = add(para);
            } else if ("delete".equals(para.oper)) {
                // A delete reports success together with the id of the event it removed.
                eventId = delete(para.outId);
            }
        } catch (Exception e) {
            // String.valueOf keeps the log call working when the exception has no message.
            Log.e("calendar", String.valueOf(e.getMessage()));
            eventId = null;
        }
        if (eventId == null) {
            // Failure is sent as "0" for both the flag and the id; success sends "1" with the
            // event id.
            MsgUtil.getInstance().postCalendarReminderHandlerMsg("0", "0");
        } else {
            MsgUtil.getInstance().postCalendarReminderHandlerMsg("1", eventId);
        }
        finish();
    }

    // Returns the new event id, or null when it could not be written.
    private String add(CalendarEventPara para) {
        // Deleting first keeps at most one event per outId, so adding the same outId twice
        // replaces the first event.
        delete(para.outId);
        ContentResolver cr = getContentResolver();
        long calId = -1;
        // Takes the first calendar whose access level is contributor or higher; the result order
        // is left to the provider.
        try (Cursor c = cr.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            if (c != null && c.moveToFirst()) {
                calId = c.getLong(c.getColumnIndexOrThrow(Calendars._ID));
            }
        }
        // calId is still -1 here when the cursor was null or had no rows.
        if (calId < 0) {
            // No writable calendar: make a local one.
            String name = getString(R.string.app_name);
            ContentValues v = new ContentValues();
            v.put(Calendars.NAME, name);
            v.put(Calendars.CALENDAR_DISPLAY_NAME, name);
            v.put(Calendars.ACCOUNT_NAME, name);
            v.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            v.put(Calendars.OWNER_ACCOUNT, name);
            v.put(Calendars.VISIBLE, 1);
            v.put(Calendars.SYNC_EVENTS, 1);
            v.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
            v.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            v.put(Calendars.CALENDAR_COLOR, Color.BLUE);
            // The calendar provider lets a caller insert a calendar only as a sync adapter, naming
            // the account in the query.
            Uri uri = Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME, name)
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            // The id ends the returned uri (Robolectric's resolver appends it after the query).
            String made = String.valueOf(cr.insert(uri, v));
            // A returned uri ending in "/7" gives calendar id 7; a null insert becomes "null",
            // parseLong throws, and onCreate reports failure.
            calId = Long.parseLong(made.substring(made.lastIndexOf('/') + 1));
        }
        ContentValues ev = new ContentValues();
        ev.put(Events.CALENDAR_ID, calId);
        ev.put(Events.TITLE, para.title);
        ev.put(Events.DTSTART, para.start);
        ev.put(Events.DTEND, para.end);
        ev.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // HAS_ALARM is set because reminders are added below.
        ev.put(Events.HAS_ALARM, 1);
        Uri evUri = cr.insert(Events.CONTENT_URI, ev);
        if (evUri == null) {
            return null;
        }
        long eventId = ContentUris.parseId(evUri);
        // Saved before the reminders, so a later add or delete still removes this event if one fails.
        NativeUtil.saveCalendarEvent(para.outId, String.valueOf(eventId));
        // Each entry becomes its own reminder: previous [10, 60] alerts 10 and 60 minutes before
        // start, and an empty array adds none but still succeeds.
        for (int minutes : para.previous) {
            ContentValues r = new ContentValues();
            r.put(Reminders.EVENT_ID, eventId);
            r.put(Reminders.MINUTES, minutes);
            r.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            // A refused reminder insert reports failure even though the event row already exists.
            if (cr.insert(Reminders.CONTENT_URI, r) == null) {
                return null;
            }
        }
        return String.valueOf(eventId);
    }

    // Returns the deleted event id, or null when none was saved for outId.
    private String delete(String outId) {
        String id = NativeUtil.getCalendarEventId(outId);
        // isEmpty covers both an outId that was never saved (null) and one cleared by an earlier
        // delete ("").
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The saved id is returned even when the provider removed no row.
        getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(id)), null, null);
        // Stores "" instead of removing the entry, and getCalendarEventId's result is then treated
        // as empty.
        NativeUtil.saveCalendarEvent(outId, "");
        return id;
    }
}
