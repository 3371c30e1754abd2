package com.valtenor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valtenor.activity.ChartActivity;
import com.valtenor.activity.CommonListActivity;
import com.valtenor.activity.FlowActivity;
import com.valtenor.activity.ListAdvanceSearchActivity;
import com.valtenor.activity.MainFlowActivity;
import com.valtenor.activity.ProcessStateActivity;
import com.valtenor.activity.PushSetActivity;
import com.valtenor.activity.SelectedCommonListActivity;
import com.valtenor.activity.SubMigSignActivity;
import com.valtenor.activity.WorkCenterSettingActivity;
import com.valtenor.bean.FlowListItem;
import com.valtenor.bean.PushSetBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.delegate.ebook.HandWritingActivity;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.widget.GriffitiView;
import com.zalmevel.platform.widget.SaveDrawPath;

import server.Store;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the legacy workflow list (module 1, the main screen's "待办事宜" tab) beyond listing: batch submit with an
 *  opinion, the advanced search, a form submitted with the opinion its page requires, the push settings of its menu. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFlowJobsTest {

    private TestBackend b;
    private MainActivity main;
    private FlowFragment flows;
    private ListView list;

    @Before
    public void openTheList() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        b = TestBackend.loggedIn("zhangsan", "zs123456");
        main = Tabs.open(b);
        flows = Tabs.select(main, "待办事宜", FlowFragment.class);
        list = flows.getView().findViewById(R.id.list_view);
    }

    @After
    public void stop() {
        b.stop();
    }

    private List<String> subjects() {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FlowListItem) {
                out.add(((FlowListItem) list.getAdapter().getItem(i)).name);
            }
        }
        return out;
    }

    private String shown(String expected) throws InterruptedException {
        return String.valueOf(TestBackend.waitFor(() -> String.valueOf(subjects()).equals(expected) ? expected : null, 30000));
    }

    private ShadowActivity.IntentForResult started(Class<?> screen) throws InterruptedException {
        return TestBackend.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(screen.getName()) ? next : null;
        }, 30000);
    }

    @Test
    public void batchSubmitsTheCheckedToDoWithAPhraseAsOpinion() throws Exception {
        b.server.store().object("settings").addProperty("wf_need_remark", "1");
        flows.getView().findViewById(R.id.search_image).performClick();
        assertEquals("[采购申请-王五]", shown("[采购申请-王五]"));

        // batch mode: a tap checks the row, and the submit asks for the opinion first
        flows.showBatchViewVisible(true);
        list.performItemClick(null, 1, 0);
        flows.getView().findViewById(R.id.batch_submission).performClick();
        ShadowActivity.IntentForResult sign = started(SubMigSignActivity.class);
        SubMigSignActivity signing = Robolectric.buildActivity(SubMigSignActivity.class, sign.intent).setup().get();
        ((ListView) signing.findViewById(R.id.select_linearlayout)).performItemClick(null, 0, 0);
        assertEquals("同意", ((EditText) signing.findViewById(R.id.sign_content)).getText().toString());
        signing.findViewById(R.id.first).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        shadowOf(main).receiveResult(sign.intent, Activity.RESULT_OK, shadowOf(signing).getResultIntent());

        AlertDialog confirm = TestBackend.waitFor(ShadowAlertDialog::getLatestAlertDialog, 10000);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject todo = b.server.store().find("todos", "id", "5003");
        assertEquals("2", TestBackend.waitFor(() -> todo.get("docStatus").getAsInt() == 2 ? "2" : null, 30000));
        assertEquals("同意", todo.get("approvalDescription").getAsString());
        assertEquals("[]", shown("[]"));
    }

    @Test
    public void batchSubmitWithoutRequiredOpinionSendsNoEarlierOpinion() throws Exception {
        JsonObject other = b.server.store().find("todos", "id", "5003").deepCopy();
        other.addProperty("id", "5090");
        other.addProperty("docNo", "BX-2026-007");
        other.addProperty("docSubject", "报销申请-王五");
        other.addProperty("createDate", "2026-12-15 09:00:00");
        b.server.store().list("todos").add(other);
        b.server.store().object("settings").addProperty("wf_need_remark", "1");
        flows.getView().findViewById(R.id.search_image).performClick();
        assertEquals("[报销申请-王五, 采购申请-王五]", shown("[报销申请-王五, 采购申请-王五]"));

        // the first batch submit asks for an opinion and sends it
        flows.showBatchViewVisible(true);
        list.performItemClick(null, 1, 0);
        flows.getView().findViewById(R.id.batch_submission).performClick();
        ShadowActivity.IntentForResult sign = started(SubMigSignActivity.class);
        SubMigSignActivity signing = Robolectric.buildActivity(SubMigSignActivity.class, sign.intent).setup().get();
        ((EditText) signing.findViewById(R.id.sign_content)).setText("同意");
        signing.findViewById(R.id.first).performClick();
        shadowOf(main).receiveResult(sign.intent, Activity.RESULT_OK, shadowOf(signing).getResultIntent());
        AlertDialog first = TestBackend.waitFor(ShadowAlertDialog::getLatestAlertDialog, 10000);
        // from now on the list asks for no opinion
        b.server.store().object("settings").addProperty("wf_need_remark", "0");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("同意", TestBackend.waitFor(() -> b.server.store().find("todos", "id", "5090").get("docStatus").getAsInt() == 2
                ? b.server.store().find("todos", "id", "5090").get("approvalDescription").getAsString() : null, 30000));
        assertEquals("[采购申请-王五]", shown("[采购申请-王五]"));

        // the next batch submit goes without an opinion: the earlier one is not sent again
        flows.showBatchViewVisible(true);
        list.performItemClick(null, 1, 0);
        flows.getView().findViewById(R.id.batch_submission).performClick();
        AlertDialog second = TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first ? ShadowAlertDialog.getLatestAlertDialog() : null, 10000);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject todo = b.server.store().find("todos", "id", "5003");
        assertEquals("2", TestBackend.waitFor(() -> todo.get("docStatus").getAsInt() == 2 ? "2" : null, 30000));
        assertEquals("", todo.get("approvalDescription").getAsString());
    }

    /** the shown row of the push settings' workflow type tree with the name */
    private static int row(ListView types, String name) {
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (name.equals(((PushSetBean) types.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(ListView types, String name) {
        types.getAdapter().getView(row(types, name), null, types).performClick();
    }

    @Test
    public void pushSettingsKeepTheWorkflowTypesTheUserTakesNoPushFor() throws Exception {
        b.server.store().userById("1").data.addProperty("black_workflows", "leave");
        // the workflow types come into the local table with the work centre settings' table sync
        WorkCenterSettingActivity settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                new Intent(main, WorkCenterSettingActivity.class).putExtra("server", b.address)).setup().get();
        settings.findViewById(R.id.syn_human_resourse).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.waitFor(() -> !loading.isShowing(), 30000));

        // the list's menu opens the push settings: the types by module, the one without push unticked
        flows.getView().findViewById(R.id.menu_layout).performClick();
        ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        entries.performItemClick(null, 0, 0);
        PushSetActivity push = Robolectric.buildActivity(PushSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView types = push.findViewById(R.id.list_view);
        assertTrue(TestBackend.waitFor(() -> types.getAdapter() != null, 20000));
        tap(types, "人事");
        tap(types, "财务");
        assertFalse(((PushSetBean) types.getAdapter().getItem(row(types, "请假流程"))).isPushed());
        assertTrue(((PushSetBean) types.getAdapter().getItem(row(types, "采购流程"))).isPushed());

        // one more type without push, saved for the user
        tap(types, "采购流程");
        push.findViewById(R.id.sure).performClick();
        assertEquals(push.getString(R.string.cal_success), TestBackend.waitFor(() ->
                push.getString(R.string.cal_success).equals(ShadowToast.getTextOfLatestToast()) ? ShadowToast.getTextOfLatestToast() : null, 20000));
        assertEquals("leave,purchase", b.server.store().userById("1").get("black_workflows"));
    }

    @Test
    public void advancedSearchFiltersByRequestNumber() throws Exception {
        JsonObject other = b.server.store().find("todos", "id", "5003").deepCopy();
        other.addProperty("id", "5090");
        other.addProperty("docNo", "BX-2026-007");
        other.addProperty("docSubject", "报销申请-王五");
        other.addProperty("createDate", "2026-12-15 09:00:00");
        b.server.store().list("todos").add(other);
        flows.getView().findViewById(R.id.search_image).performClick();
        assertEquals("[报销申请-王五, 采购申请-王五]", shown("[报销申请-王五, 采购申请-王五]"));

        flows.getView().findViewById(R.id.advanced_search).performClick();
        ShadowActivity.IntentForResult open = started(ListAdvanceSearchActivity.class);
        ListAdvanceSearchActivity search = Robolectric.buildActivity(ListAdvanceSearchActivity.class, open.intent).setup().get();
        ((EditText) search.findViewById(R.id.flow_id_text)).setText("CG-2026");
        search.findViewById(R.id.search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("[采购申请-王五]", shown("[采购申请-王五]"));
    }

    private Intent row;

    /** opens the to-do's form as a row click does; the form's web view */
    private FlowActivity openForm() throws Exception {
        flows.getView().findViewById(R.id.search_image).performClick();
        assertEquals("[采购申请-王五]", shown("[采购申请-王五]"));
        list.performItemClick(null, 1, 0);
        row = shadowOf(main).getNextStartedActivity();
        while (!row.getComponent().getClassName().equals(MainFlowActivity.class.getName())) {
            row = shadowOf(main).getNextStartedActivity();
        }
        MainFlowActivity host = Robolectric.buildActivity(MainFlowActivity.class, row).setup().get();
        // Robolectric's LocalActivityManager starts no embedded screen: the form tab is started with the extras the host hands it
        Intent tab = new Intent(host, FlowActivity.class);
        for (String extra : new String[]{"url", "title", "moduleid", "scopeid", "detailid", "belongtouserid", "f_weaver_belongto_usertype"}) {
            tab.putExtra(extra, row.getStringExtra(extra));
        }
        return Robolectric.buildActivity(FlowActivity.class, tab).setup().get();
    }

    static WebView webOf(FlowActivity form) throws Exception {
        java.lang.reflect.Field field = FlowActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(form);
    }

    @Test
    public void formPageAsksForAnOpinionAndItsSubmitTellsTheListToDropTheToDo() throws Exception {
        b.server.store().object("settings").addProperty("wf_need_remark", "1");
        FlowActivity form = openForm();
        WebView web = webOf(form);
        // the form tab loads the item's page in the user's session, which the server answers with the form
        String url = row.getStringExtra("url");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(url.contains("sessionkey=" + OkHttpHelper.getInstance(form).getAccess_token() + "&"));
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("<h3>采购申请-王五</h3>") && html.contains("function isMustInputRemark() { return 'true'; }"));

        // the page (its script cannot run here) loads, asks for an opinion and offers its submit operation through the bridge
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(web).getJavascriptInterface("showhtml");
        page.isMustInputRemark("true");
        page.getOperation("{\"operations\":[{\"name\":\"提交\",\"type\":\"0\",\"callback\":\"doSubmit()\"}]}");
        TestBackend.idle(200);

        // the opinion window, opened by the bottom bar's 签字意见 button: submit without an opinion is refused; with
        // one, it hands it and the operation to the page
        View opinion = MainFlowActivity.feed_back_btn;
        assertTrue(Tabs.onScreen(opinion));
        assertEquals("[签字意见]", Tabs.texts(opinion).toString());
        touch(opinion);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.first).performClick();
        assertEquals(form.getString(R.string.signature_required), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("workFlowBegin"));
        ((EditText) window.findViewById(R.id.sign_content)).setText("同意");
        window.findViewById(R.id.first).performClick();
        assertEquals("javascript:window.showhtml.workFlowBegin(window.doSubmit());", shadowOf(web).getLastLoadedUrl());

        // the page reports success: the form tells the list to drop the to-do
        page.submitResult("true::提交成功");
        Intent done = TestBackend.waitFor(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.calvivik.view.updatalistformWebView".equals(sent.getAction())) {
                    return sent;
                }
            }
            return null;
        }, 10000);
        assertEquals("delete", done.getStringExtra("operation"));
        assertEquals("5003", done.getStringExtra("detailid"));
    }

    /** what the page's script function returns (no script runs here: the test reads it from the served page) */
    private static String returned(String html, String function) {
        Matcher m = Pattern.compile("function " + function + "\\(\\) \\{ return '([^']*)'; \\}").matcher(html);
        assertTrue(function, m.find());
        return m.group(1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** a finger on the shown view of a popup: the touch lands on whatever its window holds there */
    private static void touch(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Tabs.tap(view);
    }

    @Test
    public void formPictureFieldOpensTheUploadPopup() throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("url"));
        TestBackend.idle(200);

        // the page's picture field asks for an upload (its callback, field, height and clear function)
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emobile:upload:setImage:field9:100:clearImage");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        View rows = popup.getContentView();
        assertEquals("[拍照]", Tabs.texts(rows.findViewById(R.id.lin_takephoto)).toString());
        assertEquals("[相册]", Tabs.texts(rows.findViewById(R.id.lin_ablum)).toString());
        assertEquals("[清除]", Tabs.texts(rows.findViewById(R.id.lin_clear)).toString());
        assertEquals("[取消]", Tabs.texts(rows.findViewById(R.id.lin_cancel)).toString());

        // 相册 opens the picture picker; 清除 has the page clear the field and closes the popup
        touch(rows.findViewById(R.id.lin_ablum));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        touch(rows.findViewById(R.id.lin_clear));
        assertEquals("javascript:clearImage('field9');", shadowOf(web).getLastLoadedUrl());
        assertFalse(popup.isShowing());
    }

    @Test
    public void formPictureFieldAtAFractionalHeightOpensTheUploadPopup() throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("url"));
        TestBackend.idle(200);
        // the picture field asks for an upload with a height that holds a fraction
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emobile:upload:setImage:field9:100.5:clearImage");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void formBrowseFieldsChosenListDropsADeletedEntry() throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("url"));
        TestBackend.idle(200);

        // the page's browse field (a list of the server's, not of people) with two entries chosen: 李四 and 王五
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emobile:Browser:/mobile/browser.jsp?type=161:1:2,3"
                + ":field5:setValue:setName:%E9%80%89%E6%8B%A9:%E6%9D%8E%E5%9B%9B,%E7%8E%8B%E4%BA%94:UTF-8");
        List<Runnable> held = new ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add); // the browse list's own load stays pending
        CommonListActivity browse = Robolectric.buildActivity(CommonListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        browse.findViewById(R.id.selectedButton).performClick();
        SelectedCommonListActivity chosen = Robolectric.buildActivity(SelectedCommonListActivity.class,
                shadowOf(browse).getNextStartedActivityForResult().intent).setup().get();

        // 李四's delete button: the count drops, and he stays gone after a filter is typed and cleared
        ListView entries = chosen.findViewById(R.id.dragSortListView);
        entries.getAdapter().getView(0, null, entries).findViewById(R.id.click_remove).performClick();
        assertEquals("1", text(chosen.getWindow().getDecorView(), R.id.textview_num));
        EditText filter = chosen.findViewById(R.id.filter_edittext);
        filter.setText("李");
        filter.setText("");
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals("王五", text(entries.getAdapter().getView(0, null, entries), R.id.user_name));
    }

    /** the form's browse field with the names chosen (ids 2, 3, ...), its chosen list opened from the browse screen */
    private SelectedCommonListActivity chosenList(String ids, String names) throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("url"));
        TestBackend.idle(200);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emobile:Browser:/mobile/browser.jsp?type=161:1:" + ids
                + ":field5:setValue:setName:%E9%80%89%E6%8B%A9:" + names + ":UTF-8");
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add); // the browse list's own load stays pending
        CommonListActivity browse = Robolectric.buildActivity(CommonListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        browse.findViewById(R.id.selectedButton).performClick();
        return Robolectric.buildActivity(SelectedCommonListActivity.class, shadowOf(browse).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void formBrowseFieldsChosenListKeepsTheEntriesAFilterHidesWhenARowIsDragged() throws Exception {
        // 李四, 王五 and 李六 chosen; under the filter 李, 李四 is dragged onto 李六
        SelectedCommonListActivity chosen = chosenList("2,3,4", "%E6%9D%8E%E5%9B%9B,%E7%8E%8B%E4%BA%94,%E6%9D%8E%E5%85%AD");
        EditText filter = chosen.findViewById(R.id.filter_edittext);
        filter.setText("李");
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = chosen.findViewById(R.id.dragSortListView);
        entries.getOnItemLongClickListener().onItemLongClick(entries, entries.getChildAt(0), 0, 0);
        View onto = entries.getChildAt(1);
        entries.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, onto.getLeft() + 1, onto.getTop() + onto.getHeight() / 2f, 0));

        // with the filter cleared 王五 is still chosen, and 李四 stands after 李六
        filter.setText("");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            names.add(text(entries.getAdapter().getView(i, null, entries), R.id.user_name));
        }
        assertEquals("[王五, 李六, 李四]", names.toString());
    }

    @Test
    public void formBrowseFieldsChosenListConfirmedUnderAFilterKeepsEveryEntry() throws Exception {
        SelectedCommonListActivity chosen = chosenList("2,3", "%E6%9D%8E%E5%9B%9B,%E7%8E%8B%E4%BA%94");
        ((EditText) chosen.findViewById(R.id.filter_edittext)).setText("李");
        chosen.findViewById(R.id.comfirm).performClick();
        assertEquals(2, weaver.fw.com.WeaverApplication.application.getSelectedList().size());
    }

    @Test
    public void formLeftWhileAnOpinionsVoiceClipPlaysStopsAndReleasesIt() throws Exception {
        FlowActivity form = openForm();
        java.lang.reflect.Field field = FlowActivity.class.getDeclaredField("adapter");
        field.setAccessible(true);
        // an opinion's voice clip playing, as a tap on its row leaves it in the opinion list's players
        org.robolectric.shadows.util.DataSource clip = org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/record/clip.mp3");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(clip, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        player.setDataSource("/sdcard/record/clip.mp3");
        player.prepare();
        player.start();
        ((com.valtenor.adapter.OptionApproveMoreAdapter) field.get(form)).getLocalPlay().put(0, player);

        form.finish();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void formChartAndStatusShowTheRequestsSteps() throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        String url = row.getStringExtra("url");
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // the page loads and hands the form its chart's and its status's addresses through the bridge
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(web).getJavascriptInterface("showhtml");
        page.getFlowPicture(returned(html, "getWfPicUrl"));
        page.getProcessStateUrl(returned(html, "getWfStatusUrl4hv"));
        TestBackend.idle(200);

        // 流程图 (the host's second tab, started as the host would): a tap on the approval step names its approver
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        View loading = chart.findViewById(R.id.loading);
        assertTrue(TestBackend.waitFor(() -> loading.getVisibility() == View.GONE, 20000));
        chart.findViewById(R.id.chart_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 140, 190, 0));
        View step = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("审批", text(step, R.id.chart_node_name));
        assertEquals("张三", text(step, R.id.chart_operator_names));
        assertEquals("张三", text(step, R.id.chart_not_operator_names));

        // 状态 (the third tab): the creator has submitted, the approver has not yet viewed it
        ProcessStateActivity state = Robolectric.buildActivity(ProcessStateActivity.class).setup().get();
        View counts = state.getWindow().getDecorView();
        TextView all = state.findViewById(R.id.sum_size);
        assertEquals("2", TestBackend.waitFor(() -> "2".equals(all.getText().toString()) ? "2" : null, 20000));
        assertEquals("1", text(counts, R.id.submitted_size));
        assertEquals("1", text(counts, R.id.unsubmitted_size));
        assertEquals("1", text(counts, R.id.unviewed_size));
        state.findViewById(R.id.unsubmitted).performClick();
        TestBackend.idle(200);
        ViewPager pages = state.findViewById(R.id.process_viewpager);
        View waiting = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        ExpandableListView steps = waiting.findViewById(R.id.expandable_listView);
        assertEquals("审批(1)", text(steps.getExpandableListAdapter().getGroupView(0, true, null, steps), R.id.big_item_text));
        View approver = steps.getExpandableListAdapter().getChildView(0, 0, true, null, steps);
        assertEquals("张三", text(approver, R.id.user_name));
        assertEquals(state.getString(R.string.process_unviewed), text(approver, R.id.state_text));
        assertNull(approver.findViewById(R.id.expandable_listView)); // the step's row holds no copy of the page's list
    }

    @Test
    public void formAttachmentsListAndDownload() throws Exception {
        Store.Media file = b.server.store().putMedia("plan.txt", "text/plain", "采购计划".getBytes("UTF-8"), "3");
        FlowActivity form = openForm();
        WebView web = webOf(form);
        // the page hands its attachments to the form through the bridge
        FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(web).getJavascriptInterface("showhtml");
        page.getAllAttachmentsData("{\"fileattach\":[{\"filetitle\":\"plan.txt\",\"fileauthor\":\"王五\",\"filecreatetime\":\"2026-12-14 15:00\","
                + "\"fileid\":\"" + file.id + "\",\"filetype\":\"1\",\"fileurl\":\"/emp/api/media/getopen?media_id=" + file.id + "&filename=plan.txt\"}]}");

        // the attachments tab lists it; a tap downloads it from the server
        Intent tab = new Intent().putExtra("attachmentsList", MainFlowActivity.getAttachmentsList());
        com.valtenor.activity.AttachmentsListActivity attachments = Robolectric.buildActivity(com.valtenor.activity.AttachmentsListActivity.class, tab).setup().get();
        ListView rows = attachments.findViewById(R.id.attachments_list_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertNull(rows.getAdapter().getView(0, null, rows).findViewById(R.id.attachments_list_listview)); // a row, not a copy of the page
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(attachments).getNextStartedActivity();
        assertEquals(com.valtenor.activity.DownLoadActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(com.valtenor.activity.DownLoadActivity.class, open).setup();
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/Android/data/com.welreria.tongxing/download/");
        String saved = TestBackend.waitFor(() -> {
            java.io.File[] files = dir.listFiles();
            try {
                String text = files != null && files.length == 1 ? new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8") : "";
                return text.equals("采购计划") ? text : null; // the file exists before its bytes are written
            } catch (java.io.IOException e) {
                return null;
            }
        }, 30000);
        assertEquals("采购计划", saved);
    }

    @Test
    public void formAttachmentWithAPercentSignInItsNameShowsTheName() throws Exception {
        Store.Media file = b.server.store().putMedia("50%_plan.txt", "text/plain", "采购计划".getBytes("UTF-8"), "3");
        FlowActivity form = openForm();
        FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(webOf(form)).getJavascriptInterface("showhtml");
        page.getAllAttachmentsData("{\"fileattach\":[{\"filetitle\":\"50%_plan.txt\",\"fileauthor\":\"王五\",\"filecreatetime\":\"2026-12-14 15:00\","
                + "\"fileid\":\"" + file.id + "\",\"filetype\":\"1\",\"fileurl\":\"/emp/api/media/getopen?media_id=" + file.id + "&filename=50%_plan.txt\"}]}");

        // a tap on the attachment opens the download screen, which shows the name as it is
        Intent tab = new Intent().putExtra("attachmentsList", MainFlowActivity.getAttachmentsList());
        com.valtenor.activity.AttachmentsListActivity attachments = Robolectric.buildActivity(com.valtenor.activity.AttachmentsListActivity.class, tab).setup().get();
        ((ListView) attachments.findViewById(R.id.attachments_list_listview)).performItemClick(null, 0, 0);
        Intent open = shadowOf(attachments).getNextStartedActivity();
        com.valtenor.activity.DownLoadActivity download = Robolectric.buildActivity(com.valtenor.activity.DownLoadActivity.class, open).setup().get();
        assertEquals("50%_plan.txt", text(download.getWindow().getDecorView(), R.id.file_name));
    }

    @Test
    public void formHandSignatureIsUploaded() throws Exception {
        FlowActivity form = openForm();
        WebView web = webOf(form);
        shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("url"));
        FlowActivity.WebViweFinishDo page = (FlowActivity.WebViweFinishDo) shadowOf(web).getJavascriptInterface("showhtml");
        page.getOperation("{\"operations\":[{\"name\":\"提交\",\"type\":\"0\",\"callback\":\"doSubmit()\"}]}");
        TestBackend.idle(200);
        MainFlowActivity.feed_back_btn.performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // the hand signature board: one stroke, done
        window.findViewById(R.id.hand_word_do).performClick();
        ShadowActivity.IntentForResult signing = shadowOf(form).getNextStartedActivityForResult();
        HandWritingActivity board = Robolectric.buildActivity(HandWritingActivity.class, signing.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        View pad = root.getChildAt(0);
        TestBackend.idle(100);
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888))); // the screen's first frame
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        ((ViewGroup) root.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
        shadowOf(form).receiveResult(signing.intent, Activity.RESULT_OK, shadowOf(board).getResultIntent());

        // the form uploads the signature image to the server under its upload key
        JsonObject upload = TestBackend.waitFor(() -> b.server.store().list("wf_uploads").size() == 1
                ? b.server.store().list("wf_uploads").get(0).getAsJsonObject() : null, 30000);
        Store.Media image = b.server.store().media(upload.get("media_id").getAsString());
        assertEquals("handwriting.jpg", image.name);
        assertEquals((byte) 0xFF, image.bytes[0]);
        assertEquals((byte) 0xD8, image.bytes[1]);
    }

    @Test
    public void anUndoneSignatureStrokeStaysGoneWhenTheBoardOpensAgain() throws Exception {
        SaveDrawPath.getInstantce().clear(); // the board as a fresh form page opens it
        HandSighManager.getInstance().removeAll();
        HandWritingActivity board = Robolectric.buildActivity(HandWritingActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        View pad = root.getChildAt(0);
        TestBackend.idle(100);
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick(); // undo
        ((ViewGroup) root.getChildAt(1)).getChildAt(2).performClick(); // done

        // opened again (the same form's next signature), the board shows nothing
        HandWritingActivity again = Robolectric.buildActivity(HandWritingActivity.class).setup().get();
        GriffitiView padAgain = (GriffitiView) ((ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TestBackend.idle(100);
        padAgain.draw(new Canvas(Bitmap.createBitmap(padAgain.getWidth(), padAgain.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, padAgain.getmPaintList().size());
    }
}
