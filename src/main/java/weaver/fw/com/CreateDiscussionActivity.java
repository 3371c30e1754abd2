/*
 * Hosts the create-group fragment and registers itself with RongContext as the create-group
 * settings listener, so the fragment's add-member and remove-member clicks open selection
 * activities. Member sets move between screens through HrmManager's shared data map rather than
 * intent extras, and finish clears that map. Results return in onActivityResult: a selection
 * result makes the fragment reload from HrmManager, and a removal result is forwarded to the
 * fragment. Camera or picker image results are uploaded, and the returned media id is set as the
 * group icon. onDestroy unregisters the listener only if it is still this instance.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.RemoveMemberForCreateGroupActivity;
import com.talrilia.imkit.fragment.CreateDiscussionFragment;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CreateDiscussionActivity extends BaseActivity implements RongIM.CreateGroupSettingListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Looked up from the layout by id; every listener and result path checks that it exists, and
     * most check that it is a CreateDiscussionFragment, before casting.
     */
    private Fragment fr_create_fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_discussion_layout);
        Intent intent = getIntent();
        // server is overwritten only when the activity is launched with a data URI; it is then
        // passed on to both member activities.
        if (intent.getData() != null)
            server = intent.getData().getQueryParameter("server");
        setTitle(LanguageUtil.getText(this, "group_chat"),R.id.tv_title);
        // Registration is undone in onDestroy, and only while this instance is still the one
        // registered.
        RongContext.getInstance().setmCreateGroupSettingListener(this);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        fr_create_fragment = getSupportFragmentManager().findFragmentById(R.id.fr_create_fragment);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        // Clearing here matters because onCreateGroupAddMemberClick seeds the map only when it is
        // empty; without this, old picks would carry into the next create-group screen.
        HrmManager.getManager().clear();
        super.finish();
    }

    @Override
    public boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> nodeLinkedHashMap) {
        // Returns false without acting when the fragment is missing or of another type, and true
        // once the removal screen is launched.
        if (fr_create_fragment == null || !(fr_create_fragment instanceof CreateDiscussionFragment))
            return false;
        Intent intent = new Intent(this, RemoveMemberForCreateGroupActivity.class);
        // The shared map is replaced by the fragment's current members, so the removal screen
        // works on exactly that set.
        HrmManager.getManager().getData().clear();
        HrmManager.getManager().getData().putAll(nodeLinkedHashMap);
        intent.putExtra("server", server);
        // Request code 2020 is routed back to the fragment in onActivityResult.
        startActivityForResult(intent, 2020);
        return true;
    }

    @Override
    public boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> nodeLinkedHashMap) {
        if (fr_create_fragment == null || !(fr_create_fragment instanceof CreateDiscussionFragment))
            return false;
        // Seeds the selection only when it is empty and skips the current user; for example,
        // members {A, B, me} put only A and B into the map. The catch also covers a missing config
        // or contacts.
        if (HrmManager.getManager().getData().size() == 0) {
            try {
                String curUid = WeaverApplication.config.contacts.userId;
                Collection<Node> nodes = nodeLinkedHashMap.values();
                for (Node node : nodes) {
                    if (!node.id.equals(curUid)) {
                        HrmManager.getManager().add(node.id, node);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, SelectHrmActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("selectedType", "2");
        // Request code 10086 makes the fragment reload its members from HrmManager when the result
        // is OK.
        startActivityForResult(intent, 10086);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            if (fr_create_fragment == null || !(fr_create_fragment instanceof CreateDiscussionFragment)) return;
            ((CreateDiscussionFragment) fr_create_fragment).notifyDataFromHrm(null, true);
        } else if(requestCode == 2020 && resultCode == RESULT_OK) {
            if (fr_create_fragment == null) return;
            // Removal results are handled by the fragment itself, so they are passed on unchanged.
            fr_create_fragment.onActivityResult(requestCode, resultCode,data);
        } else {
            // Any other request code is acted on only with RESULT_OK, and only 105 and 188 are
            // handled.
            if (resultCode != RESULT_OK) {
                return;
            }
            switch (requestCode) {
                case 105:
                case 188: {  // 接收选择的图片结果
                    String decPath = null;
                    File decFile = null;
                    // Code 105 lets WVCameraTool process the result and uses its cache path; code
                    // 188 takes only the first item PictureSelector returns.
                    if (requestCode == 105) {
                        WVCameraTool tool = WVCameraTool.getInstance(this);
                        tool.onActivityResult(requestCode, resultCode, data);
                        decPath = tool.getCachePath();
                        decFile = new File(decPath);
                    } else if (requestCode == 188) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        decPath = selectList.get(0).getPath();
                        decFile = new File(decPath);
                    }
                    // Final copies are needed because the anonymous Callable and listener capture
                    // them.
                    final String finalDecPath = decPath;
                    final File finalDecFile = decFile;
                    EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // The upload URL is built from the current service URL, for example
                            // "<service>/api/media/upload?type=image&from=group".
                            final String path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=image&from=group";

                            try {
                                OkHttpHelper.getInstance(CreateDiscussionActivity.this).uploadImage(path, finalDecFile, new DownLoadListener() {
                                    @Override
                                    public void success(Object obj) {
                                        JSONObject json = (JSONObject) obj;
                                        // Only an errcode of "0" goes on to set the icon; other
                                        // codes and upload failures are dropped silently.
                                        if (!"0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) return;
                                        // The server's media id and the local file path are both
                                        // handed to the fragment on the UI thread, so it can show
                                        // the local image next to the uploaded id.
                                        final String icon =ActivityUtil.getDataFromJson(json, "media_id");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CreateDiscussionFragment) fr_create_fragment).updateChatIcon(icon, finalDecPath, 0);
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed(Exception e) {

                                    }

                                    @Override
                                    public void onDownLoading(long progress) {

                                    }
                                },new HashMap());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The task's return value carries nothing; the icon update happens
                            // inside the upload listener.
                            return null;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {

                        }
                    });
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only bracket the super calls with tracing agent begin and end
        // calls.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance that has already registered itself from being
        // unregistered by an older one being destroyed.
        if (RongContext.getInstance().getmCreateGroupSettingListener() == this) {
            RongContext.getInstance().setmCreateGroupSettingListener(null);
        }
        super.onDestroy();
    }
}
