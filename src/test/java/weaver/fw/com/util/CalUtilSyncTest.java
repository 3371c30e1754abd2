package weaver.fw.com.util;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Calendar sync to the phone (CalUtil.synchronToLocal): the server's events are written into the phone's calendar
 *  once, tagged with the system id and the event id; a later sync updates the tagged event instead of adding it again. */
@RunWith(RobolectricTestRunner.class)
public class CalUtilSyncTest {

    /** the phone's calendar: one account, events and reminders in memory (Robolectric has no calendar provider) */
    public static class PhoneCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calendars (_id integer primary key, account_name text, calendar_displayName text)");
            db.execSQL("create table events (_id integer primary key, calendar_id integer, title text, description text,"
                    + " dtstart integer, dtend integer, eventTimezone text, eventEndTimezone text, customAppPackage text,"
                    + " deleted integer default 0)");
            db.execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer, method integer)");
            db.execSQL("insert into calendars (account_name, calendar_displayName) values ('phone', 'Phone')");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void writesTheServerEventsIntoThePhoneCalendarOnce() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
            shadowOf(WeaverApplication.application).grantPermissions(Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR);
            JsonObject event = new JsonObject();
            event.addProperty("id", "88");
            event.addProperty("title", "Budget meeting");
            event.addProperty("notes", "room 3");
            event.addProperty("startdate", "2026-12-20 09:00:00");
            event.addProperty("enddate", "2026-12-20 10:00:00");
            event.addProperty("creatorid", "2");
            event.addProperty("touser", "1");
            event.addProperty("alarmstart", "0");
            event.addProperty("status", "0");
            b.server.store().list("calendar_events").add(event);
            // the calendar list of the back end (the sync URL the integration's settings give)
            String list = WeaverApplication.application.getServerAddressNoEmp() + "/client.do?method=getjson&module=4&func=getlist";
            String link = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/agent/client/link/msg";

            CalUtil.getInstance().synchronToLocal(WeaverApplication.application, link, list, "", "", "s1", "", "0");
            try (Cursor c = events()) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("Budget meeting", c.getString(0));
                assertEquals("room 3", c.getString(1));
                assertEquals("s1_88", c.getString(2));
            }
            // a reminder of 0 minutes is written as 15
            try (Cursor c = WeaverApplication.application.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{"minutes"}, null, null, null)) {
                c.moveToFirst();
                assertEquals(15, c.getInt(0));
            }

            // the event changes on the server: the next sync updates the phone's event and adds none
            event.addProperty("title", "Budget meeting moved");
            event.addProperty("startdate", "2026-12-21 09:00:00");
            event.addProperty("enddate", "2026-12-21 10:00:00");
            CalUtil.getInstance().synchronToLocal(WeaverApplication.application, link, list, "", "", "s1", "", "0");
            try (Cursor c = events()) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("Budget meeting moved", c.getString(0));
            }
        } finally {
            b.stop();
        }
    }

    private static Cursor events() {
        return WeaverApplication.application.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "description", "customAppPackage"}, null, null, null);
    }
}
