package com.valtenor.fragment.processcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtenor.activity.ToDoCenterApproverDetailsActivity;
import com.valtenor.activity.processcenter.ProcessCenterDetailWebViewActivity;
import com.valtenor.activity.processcenter.ProcessCenterSearchActivity;
import com.valtenor.activity.processcenter.ProcessCenterTransferorSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process centre, a tab of the main screen: its lists by status, handling from the list (agree, hand-over, batch), the detail page and search. */
@RunWith(RobolectricTestRunner.class)
public class ProcessCenterFragmentTest {

    private static <T extends Fragment> T child(ProcessCenterFragment centre, Class<T> type) {
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment page) {
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_processcenter_todo);
    }

    /** lays the list out, scrolled to each row in turn as the user scrolls, and returns its row whose text view shows the text */
    private static View row(RecyclerView rv, int textId, String text) {
        for (int p = 0; p < Math.max(1, rv.getAdapter().getItemCount()); p++) {
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 2000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView label = rv.getChildAt(i).findViewById(textId);
                if (label != null && text.equals(label.getText().toString())) {
                    return rv.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** lays the list out and returns the card titles */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv == null || rv.getAdapter() == null) {
            return out;
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_card_title)).getText().toString());
        }
        return out;
    }

    /** the process centre: the main screen's tab tapped after the login */
    private static ProcessCenterFragment openCentre(MainActivity main) {
        return Tabs.select(main, "流程中心", ProcessCenterFragment.class);
    }

    /** the to-do page once it lists the user's two open to-dos */
    private static TodoTableFragment todoList(ProcessCenterFragment centre) throws InterruptedException {
        TodoTableFragment todo = TestBackend.waitFor(() -> child(centre, TodoTableFragment.class), 5000);
        TestBackend.waitFor(() -> titles(list(todo)).size() == 2, 10000);
        return todo;
    }

    /** opens the page's type filter and picks the type under the category */
    private static void pickType(MainActivity main, Fragment page, String category, String type) throws InterruptedException {
        page.getView().findViewById(R.id.ll_processcenter_todo_type_menu_sub1).performClick();
        RecyclerView categories = TestBackend.waitFor(() -> (RecyclerView) main.findViewById(R.id.rv_title_part_shadow_popup), 5000);
        RecyclerView types = main.findViewById(R.id.rv_value_part_shadow_popup);
        row(categories, R.id.tv_types_title, category).performClick();
        row(types, R.id.tv_item_types_value, type).performClick();
    }

    @Test
    public void allTypesAfterATypeFilterListsEveryToDoAgain() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            MainActivity main = Tabs.open(b);
            TodoTableFragment todo = todoList(openCentre(main));
            pickType(main, todo, "人事", "请假流程");
            TestBackend.waitFor(() -> titles(list(todo)).size() == 1, 10000);
            assertEquals("[请假申请-张三]", titles(list(todo)).toString());

            // the server's "全部" group offers 全部分类, every type again
            pickType(main, todo, "全部", "全部分类");
            TextView picked = todo.getView().findViewById(R.id.tv_processcenter_todo_type_menu_sub1);
            assertEquals("全部分类", picked.getText().toString());
            TestBackend.waitFor(() -> titles(list(todo)).size() == 2, 10000);
            assertEquals("[报销申请-李四, 请假申请-张三]", titles(list(todo)).toString());
        } finally {
            b.stop();
        }
    }

    @Test
    public void agreeingAToDoMovesItToTheDoneList() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            MainActivity main = Tabs.open(b);
            ProcessCenterFragment centre = openCentre(main);

            TodoTableFragment todo = todoList(centre);
            List<String> waiting = titles(list(todo));
            assertEquals("[报销申请-李四, 请假申请-张三]", waiting.toString());
            // laid out on the screen, the first card shows its title; its buttons name their actions
            list(todo).requestLayout();
            TestBackend.idle(100);
            View card = list(todo).getChildAt(0);
            Rect shown = new Rect();
            TextView title = card.findViewById(R.id.tv_item_card_title);
            assertTrue(title.getGlobalVisibleRect(shown));
            assertEquals(title.getHeight(), shown.height());
            assertEquals("拒绝", ((TextView) card.findViewById(R.id.tv_item_card_reject)).getText().toString());
            assertEquals("同意", ((TextView) card.findViewById(R.id.tv_item_card_agree)).getText().toString());
            assertEquals("转办", ((TextView) card.findViewById(R.id.tv_transfer)).getText().toString());

            // the filters show their first choices from the start
            assertEquals("全部分类", ((TextView) todo.getView().findViewById(R.id.tv_processcenter_todo_type_menu_sub1)).getText().toString());
            assertEquals("最新到达优先", ((TextView) todo.getView().findViewById(R.id.tv_processcenter_todo_type_menu_sub2)).getText().toString());

            // agree the leave request from its card, confirming the prefilled opinion
            list(todo).getChildAt(1).findViewById(R.id.tv_item_card_agree).performClick();
            Dialog opinion = ShadowDialog.getLatestDialog();
            assertEquals("确定", ((TextView) opinion.findViewById(R.id.tv_reject_agree_approval_opinions_confirm)).getText().toString());
            opinion.findViewById(R.id.tv_reject_agree_approval_opinions_confirm).performClick();

            JsonObject leave = b.server.store().find("todos", "id", "5001");
            assertTrue(TestBackend.waitFor(() -> leave.get("docStatus").getAsInt() == 2, 10000));
            assertEquals("1", leave.get("approvalStatus").getAsString());
            assertEquals("同意", leave.get("approvalDescription").getAsString());
            TestBackend.waitFor(() -> titles(list(todo)).size() == 1, 10000);
            assertEquals("[报销申请-李四]", titles(list(todo)).toString());
            CompletedTableFragment done = child(centre, CompletedTableFragment.class);
            TestBackend.waitFor(() -> titles(list(done)).contains("请假申请-张三"), 10000);
            assertEquals("[请假申请-张三]", titles(list(done)).toString());
        } finally {
            b.stop();
        }
    }

    @Test
    public void aStartedItemOpensItsDetailWhichRemindsAndListsTheApprover() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            ProcessCenterFragment centre = openCentre(main);
            InitiatedTableFragment started = TestBackend.waitFor(() -> child(centre, InitiatedTableFragment.class), 5000);
            TestBackend.waitFor(() -> titles(list(started)).size() == 1, 10000);
            assertEquals("[请假申请-张三]", titles(list(started)).toString());

            // the type filter: a category on the left shows its types on the right; a type picked filters the list
            TextView picked = started.getView().findViewById(R.id.tv_processcenter_todo_type_menu_sub1);
            assertEquals("全部分类", picked.getText().toString());
            started.getView().findViewById(R.id.ll_processcenter_todo_type_menu_sub1).performClick();
            RecyclerView categories = TestBackend.waitFor(() -> (RecyclerView) main.findViewById(R.id.rv_title_part_shadow_popup), 5000);
            RecyclerView types = main.findViewById(R.id.rv_value_part_shadow_popup);
            View hr = row(categories, R.id.tv_types_title, "人事");
            assertEquals(categories.getAdapter().getItemCount(), categories.getChildCount()); // every category has its row in the popup
            hr.performClick();
            row(types, R.id.tv_item_types_value, "请假流程").performClick();
            assertEquals("请假流程", TestBackend.waitFor(() -> "请假流程".equals(picked.getText().toString()) ? "请假流程" : null, 5000));
            TestBackend.waitFor(() -> titles(list(started)).size() == 1, 10000);
            assertEquals("[请假申请-张三]", titles(list(started)).toString());

            list(started).getChildAt(0).findViewById(R.id.ll_item_card_info).performClick();
            Intent open = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 10000);
            assertEquals(ProcessCenterDetailWebViewActivity.class.getName(), open.getComponent().getClassName());
            ProcessCenterDetailWebViewActivity detail = Robolectric.buildActivity(ProcessCenterDetailWebViewActivity.class, open).setup().get();

            assertTrue(detail.findViewById(R.id.ding_todo).isShown()); // the started item's detail offers the remind button
            detail.findViewById(R.id.ding_todo).performClick();
            JsonArray reminders = b.server.store().list("reminders");
            assertTrue(TestBackend.waitFor(() -> reminders.size() == 1, 10000));
            assertEquals("3", reminders.get(0).getAsJsonObject().get("to").getAsString());

            detail.findViewById(R.id.approver_details_todo).performClick();
            Intent approvers = shadowOf(detail).getNextStartedActivity();
            ToDoCenterApproverDetailsActivity people = Robolectric.buildActivity(ToDoCenterApproverDetailsActivity.class, approvers).setup().get();
            RecyclerView rows = people.findViewById(R.id.rv_approver_details);
            TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 2000);
            assertEquals("王五", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_approver_details_name)).getText().toString());
        } finally {
            b.stop();
        }
    }

    @Test
    public void aToDoHandedToAColleagueWaitsForThem() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            MainActivity main = Tabs.open(b);
            ProcessCenterFragment centre = openCentre(main);
            TodoTableFragment todo = todoList(centre);

            list(todo).getChildAt(1).findViewById(R.id.tv_transfer).performClick();
            Intent pick = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
            ProcessCenterTransferorSelectActivity select = Robolectric.buildActivity(ProcessCenterTransferorSelectActivity.class, pick).setup().get();
            EditText name = select.findViewById(R.id.et_search_content);
            name.setText("李四");
            name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView people = select.findViewById(R.id.rv_result_list);
            TestBackend.waitFor(() -> people.getAdapter().getItemCount() == 1, 10000);
            people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            people.layout(0, 0, 1080, 2000);
            people.getChildAt(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_transfer_approval_confirm).performClick();

            JsonObject leave = b.server.store().find("todos", "id", "5001");
            assertTrue(TestBackend.waitFor(() -> "2".equals(leave.get("docAuth").getAsString()), 10000));
            assertEquals(1, leave.get("docStatus").getAsInt());
            assertTrue(TestBackend.waitFor(select::isFinishing, 5000));
        } finally {
            b.stop();
        }
    }

    @Test
    public void aCardWithSixExtraFieldsShowsTheFirstFour() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            JsonArray extra = new JsonArray();
            for (int i = 1; i <= 6; i++) {
                JsonObject field = new JsonObject();
                field.addProperty("fieldName", "字段" + i);
                field.addProperty("fieldValue", "值" + i);
                extra.add(field);
            }
            b.server.store().find("todos", "id", "5001").addProperty("generalExtInfo", extra.toString());
            MainActivity main = Tabs.open(b);
            TodoTableFragment todo = todoList(openCentre(main));

            View card = row(list(todo), R.id.tv_item_card_title, "请假申请-张三");
            assertEquals("值1", ((TextView) card.findViewById(R.id.tv_item_card_subDesc1)).getText().toString());
            assertEquals("值4", ((TextView) card.findViewById(R.id.tv_item_card_subDesc4)).getText().toString());
            assertTrue(card.findViewById(R.id.tv_item_card_subDesc4).getVisibility() == View.VISIBLE);
        } finally {
            b.stop();
        }
    }

    @Test
    public void searchFindsTheToDoByItsSubject() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            MainActivity main = Tabs.open(b);
            ProcessCenterFragment centre = openCentre(main);
            // the header bar the theme colours holds the title and the search button
            View bar = centre.getView().findViewById(R.id.head_layout_process_center);
            View searchButton = centre.getView().findViewById(R.id.iv_process_center_search);
            Tabs.assertOnBar(centre.getView(), bar, searchButton);
            assertEquals("[流程中心]", Tabs.texts(bar).toString());
            searchButton.performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            ProcessCenterSearchActivity search = Robolectric.buildActivity(ProcessCenterSearchActivity.class, open).setup().get();
            EditText box = search.findViewById(R.id.et_search);
            box.setText("报销");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

            ProcessCenterSearchChildFragment waiting = null;
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProcessCenterSearchChildFragment && waiting == null) {
                    waiting = (ProcessCenterSearchChildFragment) f;
                }
            }
            RecyclerView found = waiting.getView().findViewById(R.id.rv_processcenter_search_result);
            TestBackend.waitFor(() -> titles(found).size() == 1, 10000);
            assertEquals("[报销申请-李四]", titles(found).toString());
        } finally {
            b.stop();
        }
    }

    @Test
    public void batchAgreeHandlesTheChosenToDosTogether() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("wangwu", "ww123456");
        try {
            MainActivity main = Tabs.open(b);
            ProcessCenterFragment centre = openCentre(main);
            TodoTableFragment todo = todoList(centre);

            TextView batch = centre.getView().findViewById(R.id.tv_process_center_batchopr_select);
            assertEquals("批量管理", batch.getText().toString());
            batch.performClick();
            PopupWindow kinds = shadowOf(main.getApplication()).getLatestPopupWindow();
            kinds.getContentView().findViewById(R.id.ll_process_center_type_select_reject_and_agree).performClick();
            TestBackend.idle(500);
            TestBackend.waitFor(() -> titles(list(todo)).size() == 2, 10000);
            list(todo).getChildAt(0).findViewById(R.id.iv_choose_item).performClick();
            list(todo).getChildAt(1).findViewById(R.id.iv_choose_item).performClick();
            TextView agree = todo.getView().findViewById(R.id.tv_processcenter_batchopr_agree);
            assertTrue(agree.isShown());
            assertEquals("同意", agree.getText().toString());
            assertFalse(todo.getView().findViewById(R.id.tv_processcenter_batchopr_transfer).isShown()); // a batch approval, not a hand-over
            agree.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_reject_agree_approval_opinions_confirm).performClick();

            assertTrue(TestBackend.waitFor(() -> b.server.store().find("todos", "id", "5001").get("docStatus").getAsInt() == 2
                    && b.server.store().find("todos", "id", "5002").get("docStatus").getAsInt() == 2, 10000));
            TestBackend.waitFor(() -> titles(list(todo)).isEmpty(), 10000);
            assertEquals("[]", titles(list(todo)).toString());
            TextView empty = todo.getView().findViewById(R.id.tv_processcenter_todo_emptylist_hint);
            assertTrue(TestBackend.waitFor(empty::isShown, 10000));
            assertEquals("暂无数据", empty.getText().toString());
        } finally {
            b.stop();
        }
    }
}
