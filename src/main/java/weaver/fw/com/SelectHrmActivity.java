/*
 * Runs a contact picker. onCreate reads the launching intent: the selection type, the single-mode
 * flag, the title, a colour menu, and server and totalNum from the data URI or extras. It then
 * embeds a ContactsFragment in selection mode with those values. HrmManager is the selection state
 * shared with the fragment. When a child screen returns RESULT_OK, each department ticked in
 * HrmManager is expanded on a background task into person nodes added back to the same manager,
 * and the activity then finishes. The header back button instead clears the selection and returns
 * 101.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 选人界面
 *
 */
public class SelectHrmActivity extends BaseActivity {
    private String selectedType = "0";
    private boolean isSingleMode = false;
    public View head_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hrm_layout);
        head_layout = findViewById(R.id.head_layout);
        String title = null, totalNum = null, server = null;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra makes selectedType null rather than keeping "0". The check below
            // calls "0".equals first, so null does not throw there and counts as empty.
            selectedType = intent.getStringExtra("selectedType");
            isSingleMode = intent.getBooleanExtra("isSingleMode", false);
            // Type "0" or an empty type starts a fresh pick by clearing HrmManager. Any other type
            // keeps whatever the manager already holds.
            if ("0".equals(selectedType) || StringUtils.isEmpty(selectedType)) {
                HrmManager.getManager().clear();
            }
        }
        // If the intent has no data URI, getData() returns null and the resulting exception is
        // only logged, leaving server and totalNum null.
        try {
            server = intent.getData().getQueryParameter("server");
            totalNum = intent.getData().getQueryParameter("totalNum");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A totalNum extra takes precedence over the URI query parameter.
        if (intent.hasExtra("totalNum")) {
            totalNum = intent.getStringExtra("totalNum");
        }
        title = intent.getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            title = LanguageUtil.getText(this, "select_contact1");
        }
        // The menu supplies top_bgcolor for the header and the status bar. A failure there is only
        // logged, so the screen still opens.
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        if (menu != null) {
            try {
                this.findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setText(title);
        ((RelativeLayout) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling drops every selected entry and returns 101, a code distinct from
                // RESULT_OK so the caller can tell the two apart.
                HrmManager.getManager().clear();
                setResult(101);
                finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("isSelectedMode", true);
        bundle.putString("selectedType", selectedType);
        bundle.putBoolean("isSingleMode", isSingleMode);
        // this.server is the inherited field. The URI value is used only when that field is still
        // empty, so an existing server wins.
        if (StringUtils.isNotEmpty(server) && StringUtils.isEmpty(this.server)) {
            this.server = server;
        }
        bundle.putString("server", this.server);
        bundle.putString("totalNum", totalNum);
        bundle.putSerializable("menu", menu);

        Fragment newFragment = ContactsFragment.newInstance();
        newFragment.setArguments(bundle);
        ft.add(R.id.fragment_layout, newFragment);
        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any OK result from a child screen triggers the department
        // expansion; every other code goes to the base class.
        if (-1 == resultCode) {// 部门
            getSelectedList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取部门选择的人员
     */
    private void getSelectedList() {
        // With no departments selected, the activity finishes at once with RESULT_OK and makes no
        // request.
        final Map<String, Node> nodes = HrmManager.getManager().getSelectedParentNode();
        if (nodes.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "date_getting"), new Callable<Boolean>() {

            @Override
            public Boolean call() {
                Iterator<Node> iterator = nodes.values().iterator();
                while (iterator.hasNext()) {
                    Node parentNode = iterator.next();
                    try {
                        JSONObject data;
                        // The sync path is used only when config exists, enable_sync is on and a
                        // sync stamp is recorded. Otherwise the user list is fetched from the
                        // server. For server S, corpid c1 and department 12, the URL is
                        // S/api/user/client/list?fetch_child=1&corpid=c1&department_id=12.
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                            data = HrmUtil.getInstance().getDownAllUsers(SelectHrmActivity.this, parentNode.id);
                        } else {
                            String url = SelectHrmActivity.this.server + "/api/user/client/list?fetch_child=1&corpid=" + parentNode.corpid +
                                    "&department_id=" + parentNode.id;
                            data = OkHttpHelper.getInstance(SelectHrmActivity.this).getAndGetJsonWithSingleHttpClient(url);
                        }

                        // Each entry of userlist becomes a leaf PersonNode whose parent is the
                        // department and which inherits the department's corpid.
                        JSONArray array = ActivityUtil.getJSONArrDataFromJson(data, "userlist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            PersonNode node = new PersonNode();
                            node.id = ActivityUtil.getDataFromJson(obj, "base_user_id");
                            node.parent = parentNode;
                            node.name = ActivityUtil.getDataFromJson(obj, "base_user_name");
                            // When main_base_user_id is present, the person is identified by the
                            // main account: id and name switch to the main values, and the base
                            // name is kept in realyShowName. Because userId is copied afterwards,
                            // it also carries the main id.
                            String mainID = ActivityUtil.getDataFromJson(obj, "main_base_user_id");
                            if (StringUtils.isNotEmpty(mainID)) {
                                node.id = mainID;
                                node.realyShowName = node.name;
                                node.name = ActivityUtil.getDataFromJson(obj, "main_base_user_name");
                            }


                            node.isLeaf = true;
                            node.corpid = parentNode.corpid;

                            node.userId = node.id;
                            node.baseUserName = ActivityUtil.getDataFromJson(obj, "base_user_name");
                            node.position = ActivityUtil.getDataFromJson(obj, "position");
                            //头像信息
                            String avaterLeter = "", avatarUrl = "", avatarColor = "";
                            try {
                                // getJSONObject throws when avatar is absent. The exception is
                                // caught here, so only the avatar fields stay empty and the person
                                // is still added. A literal "null" media_id becomes an empty
                                // string.
                                JSONObject objAvatar = obj.getJSONObject("avatar");
                                if (objAvatar != null) {
                                    avatarUrl = ActivityUtil.getDataFromJson(objAvatar, "media_id");
                                    if ("null".equals(avatarUrl)) {
                                        avatarUrl = "";
                                    }
                                    avatarColor = ActivityUtil.getDataFromJson(objAvatar, "show_color");

                                    avaterLeter = ActivityUtil.getDataFromJson(objAvatar, "show_name");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            node.media_id = avatarUrl;
                            node.show_color = avatarColor;
                            node.show_name = avaterLeter;

                            node.englishName = ActivityUtil.getDataFromJson(obj, "english_name");
                            node.telephone = ActivityUtil.getDataFromJson(obj, "telephone");

                            // Entries are keyed by node.id. A person listed under two selected
                            // departments, or two base users sharing one main id, is stored once,
                            // with the later entry replacing the earlier.
                            HrmManager.getManager().add(node.id, node);
                        }
                    } catch (Exception e) {
                        // A failure for any department stops the whole loop and returns false.
                        // People added before the failure remain in HrmManager.
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean result) {
                // On success, clearSelectedAll runs before the activity finishes with RESULT_OK.
                // On false, a toast is shown and the activity stays open so the user can retry.
                if (result) {
                    HrmManager.getManager().clearSelectedAll();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ActivityUtil.DisplayToast(SelectHrmActivity.this, LanguageUtil.getText(SelectHrmActivity.this, "request_failed"));
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // An exception escaping the task gets the same failure toast and also leaves the
                // activity open.
                ActivityUtil.DisplayToast(SelectHrmActivity.this, LanguageUtil.getText(SelectHrmActivity.this, "request_failed"));
            }
        }, false, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
