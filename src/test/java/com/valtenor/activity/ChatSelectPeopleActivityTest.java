package com.valtenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valtenor.utils.SelectPeopleFilterManager;
import com.valtenor.view.widget.SwipeListView;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work-centre contacts: the settings' "sync contacts" fills the local tables from client.do syncData, then the people
 *  picker (opened as the calendar's receiver choice opens it; no screen reached from the start opens it) lists the whole
 *  company with each person's department; a pick's chip is small and a tap on it takes the pick back; two colleagues
 *  picked there show in the order screen and are stored as selected in that order. */
@RunWith(RobolectricTestRunner.class)
public class ChatSelectPeopleActivityTest {

    @Test
    public void syncsTheContactsAndPicksAColleagueFromTheWholeCompany() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            syncContacts(b);

            Intent open = new Intent(WeaverApplication.application, ChatSelectPeopleActivity.class)
                    .putExtra("shouldOrder", true).putStringArrayListExtra("selectedIDs", new ArrayList<>());
            ChatSelectPeopleActivity select = Robolectric.buildActivity(ChatSelectPeopleActivity.class, open).setup().get();
            SwipeListView recent = select.findViewById(R.id.userListView);
            View allPeople = TestBackend.waitFor(() -> recent.headView.findViewById(R.id.all_person_layout), 20000);
            allPeople.performClick();
            ShadowActivity.IntentForResult request = shadowOf(select).getNextStartedActivityForResult();
            assertEquals("-3", request.intent.getStringExtra("currIndex"));

            AddressDeatilActivity company = Robolectric.buildActivity(AddressDeatilActivity.class, request.intent).setup().get();
            SwipeListView list = company.findViewById(R.id.userListView);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 20000);
            ListAdapter rows = list.getAdapter();
            List<String> shown = new ArrayList<>();
            int lisi = -1;
            for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                String name = ((TextView) row.findViewById(R.id.lastname)).getText().toString();
                shown.add(name + "/" + ((TextView) row.findViewById(R.id.dept)).getText());
                if ("李四".equals(name)) {
                    lisi = i;
                }
            }
            assertEquals("[李四/市场部, 王五/总部, 张三/研发部]", shown.toString());

            list.performItemClick(rows.getView(lisi, null, list), lisi, rows.getItemId(lisi));
            list.performItemClick(rows.getView(lisi + 1, null, list), lisi + 1, rows.getItemId(lisi + 1));
            LinearLayout chips = company.findViewById(R.id.select_add);
            assertEquals(2, chips.getChildCount());
            assertEquals("李四", ((TextView) chips.getChildAt(0).findViewById(R.id.round_text)).getText().toString());

            // a third pick's chip is small beside the list, and a tap on it takes him off the selection: the counts follow
            list.performItemClick(rows.getView(lisi + 2, null, list), lisi + 2, rows.getItemId(lisi + 2));
            TextView sure = company.findViewById(R.id.select_sure);
            TextView count = company.findViewById(R.id.right_text);
            assertEquals(company.getString(R.string.sure) + "(3)", sure.getText().toString());
            View chip = chips.getChildAt(2);
            assertTrue(TestBackend.waitFor(() -> chip.getHeight() > 0, 5000));
            float dp = chip.getResources().getDisplayMetrics().density;
            assertTrue(chip.getWidth() <= 48 * dp && chip.getHeight() <= 48 * dp);
            assertTrue(list.getHeight() > company.getWindow().getDecorView().getHeight() / 2);
            chip.performClick();
            assertEquals(2, chips.getChildCount());
            assertEquals(company.getString(R.string.sure) + "(2)", sure.getText().toString());
            assertEquals(company.getString(R.string.selected) + "(2)", count.getText().toString());

            // the order screen shows the picks in the order made and confirms them
            company.findViewById(R.id.right_text).performClick();
            ShadowActivity.IntentForResult orderRequest = shadowOf(company).getNextStartedActivityForResult();
            OrderSelectedPeopleActivity order = Robolectric.buildActivity(OrderSelectedPeopleActivity.class, orderRequest.intent).setup().get();
            ListAdapter ordered = ((ListView) order.findViewById(R.id.dragSortListView)).getAdapter();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < ordered.getCount(); i++) {
                names.add(((TextView) ordered.getView(i, null, null).findViewById(R.id.user_name)).getText().toString());
            }
            assertEquals("[李四, 王五]", names.toString());
            TextView cancel = order.findViewById(R.id.cancle);
            assertTrue(weaver.fw.com.fragment.Tabs.onScreen(cancel) && "取消".equals(cancel.getText().toString()));
            weaver.fw.com.fragment.Tabs.tap(order.findViewById(R.id.selectedButton));
            assertTrue(order.isFinishing());
            shadowOf(company).receiveResult(orderRequest.intent, shadowOf(order).getResultCode(), null);
            assertTrue(TestBackend.waitFor(company::isFinishing, 20000));
            assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
            List<String> picked = new ArrayList<>();
            for (Map<String, String> m : SQLTransaction.getInstance().selectedList("SelectedOrder")) {
                picked.add(m.get("ID"));
            }
            assertEquals("[2, 3]", picked.toString());

            shadowOf(select).receiveResult(request.intent, Activity.RESULT_OK, null);
            assertTrue(TestBackend.waitFor(select::isFinishing, 20000));
        } finally {
            b.stop();
        }
    }

    /** a form's people browse with a last-name filter (王, as the form hands it): a department opened in the
     *  organisation lists its matching people right under it, above the next department */
    @Test
    public void theOrganisationUnderALastNameFilterListsAnOpenedDepartmentsPeopleUnderIt() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            b.server.store().addUser(JsonParser.parseString("{\"id\": \"6\", \"loginid\": \"wangliu\", \"name\": \"王六\", \"dept_id\": \"2\"}").getAsJsonObject());
            b.server.store().addUser(JsonParser.parseString("{\"id\": \"7\", \"loginid\": \"wangqi\", \"name\": \"王七\", \"dept_id\": \"3\"}").getAsJsonObject());
            syncContacts(b);

            SelectPeopleFilterManager.getInstance().setData("王", null, null);
            AddressDeatilActivity org = openFromThePicker(R.id.organization_layout);
            SwipeListView tree = org.findViewById(R.id.userListView);
            for (String node : new String[]{"示例公司本部", "总部", "研发部"}) {
                int at = TestBackend.waitFor(() -> rows(tree).contains(node) ? rows(tree).indexOf(node) : null, 20000)
                        + tree.getHeaderViewsCount();
                tree.performItemClick(tree.getAdapter().getView(at, null, tree), at, tree.getAdapter().getItemId(at));
            }
            // 研发部's 张三 is left out; 王六 stands under it
            assertEquals("[示例公司, 示例公司本部, 总部, 王五, 研发部, 王六, 市场部]", rows(tree).toString());
        } finally {
            SelectPeopleFilterManager.getInstance().clearData();
            // the local table and the people read from it outlive the test
            EM_DBHelper.getEMDBHelper().delete("HrmResource", "ID in ('6', '7')");
            com.valtenor.fragment.AddressFragment.allUserList.clear();
            b.stop();
        }
    }

    /** 王五 picked in the opened 总部, 总部 closed, then its "select all" ticked: the list opens 总部 again, its
     *  "select all" shown ticked */
    @Test
    public void selectAllOnAClosedDepartmentShowsItTicked() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            syncContacts(b);
            AddressDeatilActivity org = openFromThePicker(R.id.organization_layout);
            SwipeListView tree = org.findViewById(R.id.userListView);
            for (String node : new String[]{"示例公司本部", "总部", "王五", "总部"}) {
                int at = TestBackend.waitFor(() -> rows(tree).contains(node) ? rows(tree).indexOf(node) : null, 20000)
                        + tree.getHeaderViewsCount();
                tree.performItemClick(tree.getAdapter().getView(at, null, tree), at, tree.getAdapter().getItemId(at));
            }
            TestBackend.idle(500);
            int dept = rows(tree).indexOf("总部") + tree.getHeaderViewsCount();
            tree.getChildAt(dept - tree.getFirstVisiblePosition()).findViewById(R.id.selected_all).performClick();
            TestBackend.idle(500);
            assertEquals("[示例公司, 示例公司本部, 总部, 王五, 研发部, 市场部]", rows(tree).toString());
            TextView all = tree.getChildAt(dept - tree.getFirstVisiblePosition()).findViewById(R.id.selected_all);
            assertEquals(R.drawable.work_center_push_select, shadowOf(all.getCompoundDrawables()[0]).getCreatedFromResId());
        } finally {
            b.stop();
        }
    }

    /** a people row whose show order comes as a number fails the people table's sync; the other tables still sync,
     *  committed, so another thread reads the departments */
    @Test
    public void aPeopleRowThatFailsLeavesTheDatabaseUsable() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            b.server.on("/client.do", c -> "syncData".equals(c.param("method")) && "HrmResource".equals(c.param("type", ""))
                    ? BackendServer.Reply.json(JsonParser.parseString("{\"timestamp\": \"1\", \"data\": [{\"ID\": \"1\", \"Name\": \"张三\", \"showorder\": 1}]}"))
                    : null);
            syncContacts(b);

            FutureTask<Integer> departments = new FutureTask<>(() -> EM_DBHelper.getEMDBHelper().query("HrmDepartment", null, null, null, null).size());
            new Thread(departments).start();
            assertEquals(b.server.store().list("departments").size(), (int) departments.get(20, TimeUnit.SECONDS));
        } finally {
            b.stop();
        }
    }

    /** the settings' "sync contacts", waited out */
    private static void syncContacts(TestBackend b) throws InterruptedException {
        WorkCenterSettingActivity settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                new Intent(WeaverApplication.application, WorkCenterSettingActivity.class).putExtra("server", b.address))
                .setup().get();
        settings.findViewById(R.id.syn_human_resourse).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.waitFor(() -> !loading.isShowing(), 30000));
    }

    /** the picker, opened as the calendar's receiver choice opens it, and the page its header's entry opens */
    private static AddressDeatilActivity openFromThePicker(int entry) throws InterruptedException {
        Intent open = new Intent(WeaverApplication.application, ChatSelectPeopleActivity.class)
                .putExtra("shouldOrder", true).putStringArrayListExtra("selectedIDs", new ArrayList<>());
        ChatSelectPeopleActivity select = Robolectric.buildActivity(ChatSelectPeopleActivity.class, open).setup().get();
        SwipeListView recent = select.findViewById(R.id.userListView);
        TestBackend.<View>waitFor(() -> recent.headView.findViewById(entry), 20000).performClick();
        return Robolectric.buildActivity(AddressDeatilActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
    }

    /** the names the organisation tree's rows show, top to bottom */
    private static List<String> rows(SwipeListView tree) {
        List<String> names = new ArrayList<>();
        ListAdapter rows = tree.getAdapter();
        for (int i = tree.getHeaderViewsCount(); rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, tree);
            TextView person = row.findViewById(R.id.tvTextPerson);
            names.add((person.getVisibility() == View.VISIBLE ? person : (TextView) row.findViewById(R.id.tvTextDept)).getText().toString());
        }
        return names;
    }

    /** 张三 picked by his row's check on the page of his own department, then searched for by the Chinese 张: his
     *  result shows checked */
    @Test
    public void aColleaguePickedInTheDepartmentShowsCheckedWhenSearchedByAChineseCharacter() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        ContactItem own = Constants.contactItem;
        try {
            syncContacts(b);
            Constants.contactItem = new ContactItem();
            Constants.contactItem.id = "1"; // the user's own contact, as the main screen's start stores it

            AddressDeatilActivity dept = openFromThePicker(R.id.same_dept_layout);
            SwipeListView list = dept.findViewById(R.id.userListView);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 20000);
            int at = list.getHeaderViewsCount();
            list.getAdapter().getView(at, null, list).findViewById(R.id.un_move_layout).performClick();

            ((EditText) dept.findViewById(R.id.condition_text)).setText("张");
            View zhangsan = list.getAdapter().getView(at, null, list);
            assertEquals("张三", ((TextView) zhangsan.findViewById(R.id.lastname)).getText().toString());
            assertEquals(R.drawable.work_center_push_select,
                    shadowOf(((ImageView) zhangsan.findViewById(R.id.im_check)).getDrawable()).getCreatedFromResId());
        } finally {
            Constants.contactItem = own;
            com.valtenor.fragment.AddressFragment.allUserList.clear();
            b.stop();
        }
    }
}
