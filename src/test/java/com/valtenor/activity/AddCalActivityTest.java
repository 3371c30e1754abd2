package com.valtenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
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
 *  person rows open the screen for them, and its pages (whole company, groups, organisation) show their rows. */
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

    /** after the login: base data that the settings' table sync (client.do syncData) and the main screen's start
     *  would have stored (the schedule types and the user's own contact), then a new event for the receivers, as the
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

    /** MainActivity after the login, with the contacts that the table sync of the work centre's settings (the
     *  个人中心 tab's settings entry) fills and the work centre's modules, loaded at its start */
    private static ActivityController<MainActivity> synced(TestBackend b) throws Exception {
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class, b.next).setup();
        LinearLayout bar = tabs.get().findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 5000);
        WorkCenterSettingActivity settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                new Intent(tabs.get(), WorkCenterSettingActivity.class).putExtra("server", b.address)).setup().get();
        settings.findViewById(R.id.syn_human_resourse).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.waitFor(() -> !loading.isShowing(), 30000));
        assertNotNull(TestBackend.waitFor(() -> WeaverApplication.navItems, 20000));
        return tabs;
    }

    /** the work-centre contacts tab (内部通讯录), once its header rows stand */
    private static AddressFragment contactsTab(MainActivity main) throws InterruptedException {
        AddressFragment contacts = Tabs.select(main, "内部通讯录", AddressFragment.class);
        SwipeListView recent = contacts.getView().findViewById(R.id.userListView);
        assertNotNull(TestBackend.waitFor(() -> recent.headView.findViewById(R.id.all_person_layout), 20000));
        return contacts;
    }

    /** the page that a header row of the tab opens */
    private static AddressDeatilActivity page(AddressFragment contacts, int headerRow) {
        contacts.getView().findViewById(headerRow).performClick();
        return Robolectric.buildActivity(AddressDeatilActivity.class,
                shadowOf(contacts.getActivity()).getNextStartedActivityForResult().intent).setup().get();
    }

    /** the position of the row showing the text (a person, a department or a group), once the list holds it */
    private static int rowOf(SwipeListView list, String text) throws InterruptedException {
        Integer at = TestBackend.waitFor(() -> {
            ListAdapter rows = list.getAdapter();
            for (int i = list.getHeaderViewsCount(); rows != null && i < rows.getCount(); i++) {
                if (shows(rows.getView(i, null, list), text)) {
                    return i;
                }
            }
            return null;
        }, 20000);
        assertNotNull(text, at);
        return at;
    }

    /** the row showing the text, as the list draws it */
    private static View row(SwipeListView list, String text) throws InterruptedException {
        return list.getAdapter().getView(rowOf(list, text), null, list);
    }

    private static void tap(SwipeListView list, String text) throws InterruptedException {
        int at = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** the event screen that a person row's 新建日程 opens */
    private static AddCalActivity newEventFor(AddressDeatilActivity page, View person) {
        View create = person.findViewById(R.id.create_schudual);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(AddCalActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AddCalActivity.class, open).setup().get();
    }

    /** the work-centre contacts tab (内部通讯录) after the settings' table sync: its header rows stand full-width
     *  from the list's top; in the whole company's list a colleague's row opens his card, and another colleague's
     *  "create schedule" button (shown as the stand-in's modules hold the schedule module) opens the event screen
     *  for him; the saved event is the server's, for that colleague, and its creator (the user's own contact, set at
     *  the main screen's start) edits and finishes it; back in the tab, the colleague opened is listed */
    @Test
    public void aColleagueInTheContactsTabGetsANewEvent() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        Constants.contactItem = new ContactItem(); // as at a start: no check-in or QR page has filled the user's contact yet
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            ActivityController<MainActivity> tabs = synced(b);
            AddressFragment contacts = contactsTab(tabs.get());
            SwipeListView recent = contacts.getView().findViewById(R.id.userListView);
            // the header rows stand full-width, one under another from the list's top; the pull indicator is hidden
            assertTrue(TestBackend.waitFor(() -> recent.headView.findViewById(R.id.same_dept_layout).getWidth() > 0, 5000));
            int top = 0;
            for (int id : new int[]{R.id.same_dept_layout, R.id.organization_layout, R.id.subordinate_layout,
                    R.id.common_group_layout, R.id.all_person_layout}) {
                View header = recent.headView.findViewById(id);
                int[] at = new int[2];
                header.getLocationInWindow(at);
                assertEquals(0, at[0]);
                assertEquals(recent.getWidth(), header.getWidth());
                assertTrue(at[1] >= top);
                top = at[1] + header.getHeight();
                if (id == R.id.same_dept_layout) {
                    int[] list = new int[2];
                    recent.getLocationInWindow(list);
                    assertTrue(at[1] - list[1] <= 2 * header.getResources().getDisplayMetrics().density); // under the empty-list hint's two 1 dp views
                    assertTrue(header.getGlobalVisibleRect(new Rect()));
                }
            }
            assertFalse(Tabs.texts(recent).contains(contacts.getString(R.string.refresh_pull)));

            AddressDeatilActivity company = page(contacts, R.id.all_person_layout);
            SwipeListView list = company.findViewById(R.id.userListView);
            // 王五's row opens his card from the server
            tap(list, "王五");
            Intent card = shadowOf(company).getNextStartedActivity();
            assertEquals(WorkCenterMainUserInfo.class.getName(), card.getComponent().getClassName());
            WorkCenterMainUserInfo cardScreen = Robolectric.buildActivity(WorkCenterMainUserInfo.class, card).setup().get();
            View shown = cardScreen.getWindow().getDecorView();
            assertTrue(TestBackend.waitFor(() -> Tabs.texts(shown).containsAll(Arrays.asList("王五", "13800000003")), 20000));
            // on the card, his phone stands on its label's row, and the 电话 button stands whole on the screen: a touch
            // at its middle offers the call (普通电话)
            Rect tip = new Rect(), phone = new Rect(), call = new Rect();
            assertEquals("手机", ((TextView) shown.findViewById(R.id.phone_tip)).getText().toString());
            assertTrue(shown.findViewById(R.id.phone_tip).getGlobalVisibleRect(tip));
            assertTrue(shown.findViewById(R.id.phone).getGlobalVisibleRect(phone));
            assertTrue(tip.right <= phone.left && tip.top < phone.bottom && phone.top < tip.bottom);
            View callButton = shown.findViewById(R.id.call_phone_img);
            assertTrue(callButton.isShown() && callButton.getGlobalVisibleRect(call));
            assertTrue(call.width() == callButton.getWidth() && call.height() == callButton.getHeight() && call.height() > 0);
            touch(cardScreen, callButton);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing() && Tabs.texts(offer.getWindow().getDecorView()).contains("普通电话"));
            offer.dismiss();

            AddCalActivity add = newEventFor(company, row(list, "李四"));
            fillAndSave(add, "Project kickoff");
            assertTrue(TestBackend.waitFor(add::isFinishing, 20000));
            assertEquals(add.getString(R.string.cal_success), ShadowToast.getTextOfLatestToast());
            JsonObject event = b.server.store().find("calendar_events", "title", "Project kickoff");
            assertNotNull(event);
            assertEquals("2", event.get("touser").getAsString());
            assertEquals("1", event.get("creatorid").getAsString());

            // the creator edits it (after the card's row tap, the local tables take the edit), then finishes it
            AddCalActivity edit = open(event);
            edit.<EditText>findViewById(R.id.cal_title).setText("Project kickoff Monday");
            edit.findViewById(R.id.sure).performClick();
            assertTrue(TestBackend.waitFor(edit::isFinishing, 20000));
            assertEquals("Project kickoff Monday", event.get("title").getAsString());
            AddCalActivity over = open(event);
            over.findViewById(R.id.accomplish).performClick();
            confirm();
            assertTrue(TestBackend.waitFor(over::isFinishing, 20000));
            assertEquals("1", event.get("status").getAsString());

            // back in the tab, 王五 is among the people opened
            assertTrue(TestBackend.waitFor(() -> WeaverApplication.mPref.getBoolean("shouldUpdeRecent", false), 5000));
            tabs.pause().resume();
            assertEquals("王五", ((TextView) row(recent, "王五").findViewById(R.id.lastname)).getText().toString());
        } finally {
            b.stop();
        }
    }

    /** the tab's title stands on its header bar, its search box shows its hint, and its header rows stand whole on the
     *  screen; 全部人员's first person rows stand whole on the screen beside its letter strip, and a touch on one opens
     *  that person's card; its 常用组 lists the user's groups, whose member rows hold labelled buttons; 组织结构 shows
     *  its tree with no pull indicator, and a person's row under his department stands whole on the screen, without
     *  scrolling, and holds labelled buttons, 新建日程 opening the event screen for him (text measured as on a device) */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGroupAndOrganisationPagesOfTheContactsTab() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        Constants.contactItem = new ContactItem();
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            AddressFragment contacts = contactsTab(synced(b).get());
            // the tab's header bar holds its title; the search box shows its hint
            View tab = contacts.getView();
            TextView title = tab.findViewById(R.id.title);
            Tabs.assertOnBar(tab, (View) title.getParent(), title);
            assertEquals("内部通讯录", title.getText().toString());
            assertEquals("搜索", ((EditText) tab.findViewById(R.id.condition_text)).getHint().toString());
            SwipeListView recent = contacts.getView().findViewById(R.id.userListView);
            for (int id : new int[]{R.id.same_dept_layout, R.id.organization_layout, R.id.subordinate_layout,
                    R.id.common_group_layout, R.id.all_person_layout}) {
                View header = recent.headView.findViewById(id);
                assertTrue(TestBackend.waitFor(() -> onScreen(header), 5000));
            }
            AddressDeatilActivity company = page(contacts, R.id.all_person_layout);
            SwipeListView people = company.findViewById(R.id.userListView);
            for (String name : new String[]{"李四", "王五"}) {
                View drawn = TestBackend.waitFor(() -> drawnRow(people, name), 20000);
                assertTrue(name, drawn != null && onScreen(drawn));
                touch(company, drawn);
                Intent card = shadowOf(company).getNextStartedActivity();
                assertEquals(WorkCenterMainUserInfo.class.getName(), card.getComponent().getClassName());
                assertEquals(name, ((ContactItem) card.getSerializableExtra("ContactItem")).lastname);
            }
            AddressDeatilActivity groups = page(contacts, R.id.common_group_layout);
            SwipeListView groupList = groups.findViewById(R.id.userListView);
            assertEquals("(2)", ((TextView) row(groupList, "常用组").findViewById(R.id.sub_count)).getText().toString());
            rowOf(groupList, "研发群");
            tap(groupList, "项目组");
            assertLabelled(row(groupList, "王五"));

            AddressDeatilActivity org = page(contacts, R.id.organization_layout);
            SwipeListView tree = org.findViewById(R.id.userListView);
            tap(tree, "示例公司本部");
            tap(tree, "总部");
            View wangwu = row(tree, "王五");
            assertLabelled(wangwu);
            assertTrue(TestBackend.waitFor(() -> Tabs.texts(tree).contains("示例公司"), 5000)); // the tree as drawn, from its top
            assertFalse(Tabs.texts(tree).contains(org.getString(R.string.refresh_pull)));
            pull(org, tree); // nothing refreshes the tree: a pull leaves no loading indicator
            assertFalse(Tabs.texts(tree).contains(org.getString(R.string.refresh_loading)));
            assertEquals(0, tree.getFirstVisiblePosition());
            assertTrue(TestBackend.waitFor(() -> {
                View drawn = drawnRow(tree, "王五");
                return drawn != null && onScreen(drawn);
            }, 5000));
            AddCalActivity add = newEventFor(org, wangwu);
            assertEquals("3", ((CalInfo) add.getIntent().getSerializableExtra("calInfo")).getTouser());
        } finally {
            b.stop();
        }
    }

    /** the search of the tab's whole company by a name's pinyin: a key matching the pinyin past the name's last
     *  character (李四, lisi, "si") lists him by his name */
    @Test
    public void theCompanySearchFindsAColleagueByTheEndOfHisPinyin() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        Constants.contactItem = new ContactItem();
        AddressFragment.allUserList.clear(); // as at a start: the people are read from the local table when first needed
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            ActivityController<MainActivity> tabs = synced(b);
            // the pinyin of his name, as the user's contacts table holds it
            Map<String, String> pinyin = new HashMap<>();
            pinyin.put("PYName", "lisi");
            EM_DBHelper.getEMDBHelper().update("HrmResource", pinyin, " where ID = '2'");
            AddressDeatilActivity company = page(contactsTab(tabs.get()), R.id.all_person_layout);
            SwipeListView list = company.findViewById(R.id.userListView);
            rowOf(list, "王五");
            ((EditText) company.findViewById(R.id.condition_text)).setText("si");
            assertEquals("李四", ((TextView) row(list, "李四").findViewById(R.id.lastname)).getText().toString());
        } finally {
            b.stop();
        }
    }

    /** the row showing the text as the list has drawn it, or null */
    private static View drawnRow(SwipeListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** a finger's tap on the middle of the view, given to the screen */
    private static void touch(Activity page, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** a finger's pull down from the list's top, past its loading indicator's height, then let go */
    private static void pull(Activity page, View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        View screen = page.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + 20, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, at[1] + 20 + i * 30, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, at[1] + 320, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** whether the whole view is on the screen */
    private static boolean onScreen(View v) {
        Rect shown = new Rect();
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight();
    }

    /** a person row's call, SMS, email and 新建日程 buttons, each shown with its label */
    private static void assertLabelled(View person) {
        int[] ids = {R.id.call_mobile, R.id.send_message, R.id.send_email, R.id.create_schudual};
        int[] labels = {R.string.card_call, R.string.address_sms, R.string.email, R.string.create_schedule};
        for (int i = 0; i < ids.length; i++) {
            TextView button = person.findViewById(ids[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(person.getContext().getString(labels[i]), button.getText().toString());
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

            // and finishes it with 完成: the open event's screen shows its rows and buttons with their words (the
            // reminder row opens the reminder's choices); it leaves the list of open events
            AddCalActivity over = open(event);
            standWithWords(over, R.id.receiver_layouot, "接收人", R.id.type_layout, "类型", R.id.important, "紧急程度",
                    R.id.tip_type, "提醒", R.id.sure, "确定", R.id.delete, "删除", R.id.accomplish, "完成");
            // the header's 返回, title and 确定 read white on its bar of the theme's colour
            for (int id : new int[] {R.id.top_back, R.id.title, R.id.sure}) {
                assertEquals(android.graphics.Color.WHITE, over.<TextView>findViewById(id).getCurrentTextColor());
            }
            over.findViewById(R.id.tip_type).performClick();
            standWithWords(over, R.id.tip_select, "提醒方式");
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

    /** the user's own row of the tab's whole company: an event for himself is also kept in the local schedule */
    @Test
    public void anEventForOneselfIsKeptInTheLocalSchedule() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        Constants.contactItem = new ContactItem();
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            AddressDeatilActivity company = page(contactsTab(synced(b).get()), R.id.all_person_layout);
            AddCalActivity add = newEventFor(company, row(company.findViewById(R.id.userListView), "张三"));
            fillAndSave(add, "Dentist");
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

    @Test
    public void aTapOnSomeoneElsesReadOnlyEventWithNothingFocusedIsIgnored() {
        CalInfo info = new CalInfo();
        info.setId("9");
        info.setTitle("Weekly review");
        info.setStartdate("2026-03-02 09:00:00");
        info.setEnddate("2026-03-02 10:00:00");
        info.setTouser("1");
        info.setCreatorid("2");
        info.setScheduletype("7");
        info.setUrgentlevel("1");
        info.setAlarmtype("0");
        info.setAlarmstart("0");
        info.setAlarmend("0");
        info.setCanEdit("0");
        Intent intent = new Intent(WeaverApplication.application, AddCalActivity.class).putExtra("calInfo", info)
                .putExtra("scopeid", "5").putExtra("title", info.getTitle());
        AddCalActivity page = Robolectric.buildActivity(AddCalActivity.class, intent).setup().get();
        shadowOf(page).setCurrentFocus(null);
        page.findViewById(R.id.sure).performClick();
        assertFalse(page.isFinishing());
    }

    /** each view (id, then its word) stands laid out on the screen with its word */
    private static void standWithWords(Activity page, Object... idsAndWords) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < idsAndWords.length; i += 2) {
            View v = page.findViewById((Integer) idsAndWords[i]);
            assertTrue((String) idsAndWords[i + 1], v.isShown() && v.getWidth() > 1 && v.getHeight() > 1);
            assertTrue((String) idsAndWords[i + 1], Tabs.texts(v).contains((String) idsAndWords[i + 1]));
        }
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
