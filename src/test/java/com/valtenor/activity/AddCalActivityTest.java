package com.valtenor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenor.bean.WorkflowsPage;
import com.valtenor.fragment.AddressFragment;
import com.valtenor.view.widget.SwipeListView;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar events (client.do module=4): a new event for a colleague, as the contact card's "create schedule"
 *  button opens the screen, is saved and shows in the module list; the creator then edits, finishes and deletes it.
 *  One for oneself is also kept in the phone's local schedule. From the start: the work-centre contacts tab's
 *  colleague row opens the screen for them. */
@RunWith(RobolectricTestRunner.class)
public class AddCalActivityTest {

    /** the event's title and an end tomorrow typed into the open screen, then saved */
    private static void fillAndSave(AddCalActivity add, String text) {
        EditText title = add.findViewById(R.id.cal_title);
        shadowOf(add).setCurrentFocus(title); // the user types the title (Robolectric keeps the focus apart)
        title.setText(text);
        add.findViewById(R.id.end_day).performClick();
        DatePickerDialog endDay = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        endDay.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        endDay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.sure).performClick();
    }

    /** after the login: base data that the settings' table sync (client.do syncData) and the getUserInfo call would
     *  have stored (the schedule types and the user's own contact), then a new event for the receivers, as the
     *  contact card's "create schedule" button opens the screen, titled and ending tomorrow, saved */
    private static AddCalActivity addEvent(String touser, String text) {
        EM_DataBase.createScheduleTypeTemp();
        Map<String, String> type = new HashMap<>();
        type.put("id", "7");
        type.put("name", "Work");
        EM_DBHelper.getEMDBHelper().insert("WorkPlanType_temp", type);
        EM_DBHelper.getEMDBHelper().dropTableAndRename("WorkPlanType");
        Constants.contactItem.id = "1";
        Constants.contactItem.lastname = "zhangsan";

        CalInfo receivers = new CalInfo();
        receivers.setTouser(touser);
        Intent intent = new Intent(WeaverApplication.application, AddCalActivity.class).putExtra("calInfo", receivers)
                .putExtra("isAdd", true).putExtra("scopeid", "5").putExtra("title", "Create schedule");
        AddCalActivity add = Robolectric.buildActivity(AddCalActivity.class, intent).setup().get();
        fillAndSave(add, text);
        return add;
    }

    /** the work-centre contacts tab (内部通讯录) after the settings' table sync: the whole company's list, where a
     *  colleague's "create schedule" button (shown as the stand-in's modules hold the schedule module) opens the
     *  event screen for them; the saved event is the server's, for that colleague */
    @Test
    public void aColleagueInTheContactsTabGetsANewEvent() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        Constants.contactItem = new ContactItem(); // as at a start: no check-in or QR page has filled the user's contact yet
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            // the contacts come with the table sync of the work centre's settings (the 个人中心 tab's settings entry)
            WorkCenterSettingActivity settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                    new Intent(main, WorkCenterSettingActivity.class).putExtra("server", b.address)).setup().get();
            settings.findViewById(R.id.syn_human_resourse).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(TestBackend.waitFor(() -> !loading.isShowing(), 30000));
            assertNotNull(TestBackend.waitFor(() -> WeaverApplication.navItems, 20000)); // the modules, loaded at the start

            AddressFragment contacts = Tabs.select(main, "内部通讯录", AddressFragment.class);
            SwipeListView recent = contacts.getView().findViewById(R.id.userListView);
            View allPeople = TestBackend.waitFor(() -> recent.headView.findViewById(R.id.all_person_layout), 20000);
            allPeople.performClick();
            AddressDeatilActivity company = Robolectric.buildActivity(AddressDeatilActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
            SwipeListView list = company.findViewById(R.id.userListView);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 20000);
            ListAdapter rows = list.getAdapter();
            View lisi = null;
            for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                if ("李四".equals(((TextView) row.findViewById(R.id.lastname)).getText().toString())) {
                    lisi = row;
                }
            }
            View create = lisi.findViewById(R.id.create_schudual);
            assertEquals(View.VISIBLE, create.getVisibility());
            create.performClick();
            Intent open = shadowOf(company).getNextStartedActivity();
            assertEquals(AddCalActivity.class.getName(), open.getComponent().getClassName());

            AddCalActivity add = Robolectric.buildActivity(AddCalActivity.class, open).setup().get();
            fillAndSave(add, "Project kickoff");
            assertTrue(TestBackend.waitFor(add::isFinishing, 20000));
            assertEquals(add.getString(R.string.cal_success), ShadowToast.getTextOfLatestToast());
            JsonObject event = b.server.store().find("calendar_events", "title", "Project kickoff");
            assertNotNull(event);
            assertEquals("2", event.get("touser").getAsString());
            assertEquals("1", event.get("creatorid").getAsString());
        } finally {
            b.stop();
        }
    }

    @Test
    public void addsEditsFinishesAndDeletesAnEvent() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            AddCalActivity add = addEvent("2", "Weekly review");
            assertTrue(TestBackend.waitFor(add::isFinishing, 20000));
            assertEquals(add.getString(R.string.cal_success), ShadowToast.getTextOfLatestToast());

            JsonObject event = b.server.store().find("calendar_events", "title", "Weekly review");
            assertNotNull(event);
            assertEquals("2", event.get("touser").getAsString());
            assertEquals("1", event.get("creatorid").getAsString());
            assertEquals("7", event.get("scheduletype").getAsString());
            WorkflowsPage list = EMobileHttpClientData.getModuleWorkflows(add, "getwfpages", "4", "5", "1", "15", "", "");
            assertEquals(1, list.WorkflowItems.size());
            assertEquals("Weekly review", list.WorkflowItems.get(0).wftitle);

            // the creator opens the saved event and edits its title
            AddCalActivity edit = open(event);
            edit.<EditText>findViewById(R.id.cal_title).setText("Weekly review Friday");
            edit.findViewById(R.id.sure).performClick();
            assertTrue(TestBackend.waitFor(edit::isFinishing, 20000));
            assertEquals("Weekly review Friday", event.get("title").getAsString());
            assertEquals("Weekly review Friday", EMobileHttpClientData.getModuleWorkflows(add, "getwfpages", "4", "5", "1", "15",
                    "", "").WorkflowItems.get(0).wftitle);

            // and finishes it: it leaves the list of open events
            AddCalActivity over = open(event);
            over.findViewById(R.id.accomplish).performClick();
            confirm();
            assertTrue(TestBackend.waitFor(over::isFinishing, 20000));
            assertEquals("1", event.get("status").getAsString());
            assertEquals(0, EMobileHttpClientData.getModuleWorkflows(add, "getwfpages", "4", "5", "1", "15", "", "")
                    .WorkflowItems.size());

            // and deletes it: it is gone from the server
            AddCalActivity del = open(event);
            del.findViewById(R.id.delete).performClick();
            confirm();
            assertTrue(TestBackend.waitFor(del::isFinishing, 20000));
            assertEquals(0, b.server.store().list("calendar_events").size());
        } finally {
            b.stop();
        }
    }

    @Test
    public void anEventForOneselfIsKeptInTheLocalSchedule() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            AddCalActivity add = addEvent("1", "Dentist");
            assertTrue(TestBackend.waitFor(add::isFinishing, 20000));
            assertEquals(add.getString(R.string.cal_success), ShadowToast.getTextOfLatestToast());
            String id = b.server.store().find("calendar_events", "title", "Dentist").get("id").getAsString();
            assertEquals("Dentist", EM_DBHelper.getEMDBHelper().query("SCHEDULEDATA", null, " where id = " + id, null, null)
                    .get(0).get("title"));
        } finally {
            b.stop();
        }
    }

    @Test
    public void keepsANewEventWithoutTitleOrEndingAtItsStart() {
        CalInfo forLisi = new CalInfo();
        forLisi.setTouser("2");
        Intent intent = new Intent(WeaverApplication.application, AddCalActivity.class).putExtra("calInfo", forLisi)
                .putExtra("isAdd", true).putExtra("scopeid", "5");
        AddCalActivity add = Robolectric.buildActivity(AddCalActivity.class, intent).setup().get();
        EditText title = add.findViewById(R.id.cal_title);
        shadowOf(add).setCurrentFocus(title);
        add.findViewById(R.id.sure).performClick();
        assertEquals(add.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
        // a new event starts and ends at the current minute: it must end later to be saved
        title.setText("Weekly review");
        add.findViewById(R.id.sure).performClick();
        assertEquals(add.getString(R.string.start_time_end_time_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** the saved event as an existing entry of the creator */
    private static AddCalActivity open(JsonObject event) {
        CalInfo info = new CalInfo();
        info.setId(event.get("id").getAsString());
        info.setTitle(event.get("title").getAsString());
        info.setStartdate(event.get("startdate").getAsString());
        info.setEnddate(event.get("enddate").getAsString());
        info.setTouser(event.get("touser").getAsString());
        info.setCreatorid(event.get("creatorid").getAsString());
        info.setScheduletype(event.get("scheduletype").getAsString());
        info.setUrgentlevel(event.get("urgentlevel").getAsString());
        info.setAlarmtype(event.get("alarmtype").getAsString());
        info.setAlarmstart(event.get("alarmstart").getAsString());
        info.setAlarmend(event.get("alarmend").getAsString());
        info.setCanEdit("1");
        info.setCanFinish("1");
        Intent intent = new Intent(WeaverApplication.application, AddCalActivity.class).putExtra("calInfo", info)
                .putExtra("scopeid", "5").putExtra("title", info.getTitle());
        AddCalActivity page = Robolectric.buildActivity(AddCalActivity.class, intent).setup().get();
        shadowOf(page).setCurrentFocus(page.findViewById(R.id.cal_title));
        return page;
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
