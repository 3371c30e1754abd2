/*
 * Shows the notices of one group conversation, chosen by the "targetId" intent extra, and lets the
 * group's creator or admins publish new ones. onCreate builds the list with an empty adapter
 * first. initData then asks the XMPP client for the notices in the background and swaps the
 * "groupNoticeList" array into that adapter on the UI thread, hiding the loading overlay on both
 * success and failure. Publishing goes through setNoticeMessage, which saves the text on the
 * server first. Once that succeeds, it sends a NoticeMessage carrying the returned notice id into
 * the conversation and reloads the list when the send succeeds.
 */
package weaver.fw.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.NoticeEditPopWin;
import com.talrilia.message.NoticeMessage;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ConversationNoticeListActivty extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private Activity activity;
    /**
     * Conversation id from the intent; it is used as the group id in server calls, as the cache
     * key for discussion info and as the IM send target.
     */
    private String targetId;
    private ListView list_view;
    /**
     * Created in initView before any data arrives, so the list never asks a null-array adapter for
     * its count; initData only replaces its array.
     */
    private NoticeListAdapter adapter;
    /**
     * Overlay shown at the start of initData and hidden on every outcome path: server failure,
     * server success and task exception.
     */
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_notice_list_activity);
        // Assigned before initView and initData because both use it as the Context for texts,
        // inflation and the popup.
        activity = this;
        targetId =getIntent().getStringExtra("targetId");
        rl_loading = findViewById(R.id.rl_loading);
        TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this, "data_loading"));
        // initView must run first: it creates the adapter and attaches it to the list, and
        // initData's success path normally just refills that adapter.
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        rl_loading.setVisibility(View.VISIBLE);
        // The callable only starts the request and returns null at once, so the empty result
        // callback gets no data; the notices arrive through the OnMessageSendStatueCallBack below.
        EMobileTask.doAsync(activity, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                XmppClient.getInstance().getNoticesById(targetId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onFailed(String judge, Object e1) {
                        // View changes from these callbacks are posted with runOnUiThread rather
                        // than touching views directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onScuccess(String model, Object response1) {
                        JSONObject obj =(JSONObject) response1;
                        // Each element of this array is an object that getView reads by the keys
                        // noticeid, content, operate_date and sendid.
                        final JSONArray jsArr = ActivityUtil.getJSONArrDataFromJson(obj, "groupNoticeList");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                                // The array is replaced wholesale, not appended, so a reload after
                                // publishing shows the full fresh list; an empty array makes the
                                // list show the empty view.
                                if (adapter != null) {
                                    adapter.setArray(jsArr);
                                } else {
                                    adapter = new NoticeListAdapter();
                                    adapter.setArray(jsArr);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                return null;
            }
        },new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // Runs if the background task throws, so the overlay does not stay visible when
                // the request never starts.
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private  void initView(){
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(LanguageUtil.getText(activity,"discussion_notice"));
        list_view = findViewById(R.id.list_view);
        View emptyView = findViewById(R.id.rl_empty);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        tvEmpty.setText(LanguageUtil.getText(activity,"has_no_notice"));
        adapter = new NoticeListAdapter();
        // An empty array makes getCount return 0 until data loads, which shows the "has_no_notice"
        // empty view set below.
        adapter.setArray(new JSONArray());
        list_view.setAdapter(adapter);
        list_view.setEmptyView(emptyView);
        //讨论组创建者或管理员才能发布公告
        final ImageView sendNotice = findViewById(R.id.create_activity_header);
        // Discussion info comes only from the in-memory cache keyed by targetId; when it is
        // absent, this code never changes the button, so it keeps the visibility the layout gives
        // it.
        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (discussion != null && (MessageUtils.isCurrentUser(discussion.getCreatorId()) || MessageUtils.isManagerUser(discussion.getAdmins()))) {
            sendNotice.setVisibility(View.VISIBLE);
        }
        // Runs on each click delivered by RxBindingUtils and builds a fresh popup every time;
        // confirming the popup passes the typed text straight to setNoticeMessage.
        Consumer<Object> consumer = o -> {
            NoticeEditPopWin noticeEditPopWin = new NoticeEditPopWin(activity, new NoticeEditPopWin.OnSureClickListener() {
                @Override
                public void OnSureClick(View v, String inputStr) {
                    setNoticeMessage(inputStr);
                }
            });
            // Applied only when the app config exists and its and_no_screenshot flag is set,
            // before the popup is shown.
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) PopNoRecordProxy.instance().noScreenRecord(noticeEditPopWin);
            noticeEditPopWin.showAtLocation(sendNotice, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        };
        RxBindingUtils.setViewClicks(sendNotice,consumer);
    }

    //向融云发送消息 走后台接口
    private void setNoticeMessage(final String inputStr) {
        // Request body, for example {"groupId": targetId, "content": "Meeting moved", "sendId":
        // current user id without uid}.
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("groupId", targetId);
            jsonParam.put("content", inputStr);
            jsonParam.put("sendId" , MessageUtils.getCurrentUserIdNotContainsUid());
            // The IM message is sent only after the server accepts the notice, so every sent
            // NoticeMessage refers to a stored notice.
            XmppClient.getInstance().setNoticeToServer(jsonParam, new OnMessageSendStatueCallBack() {
                @Override
                public void onFailed(String judge, Object e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, LanguageUtil.getText(activity, "Send_failed"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onScuccess(String model, Object obj) {
                    NoticeMessage notiMsg = new NoticeMessage();
                    notiMsg.setContent(inputStr);
                    try {
                        // The server's "success" field is taken as the new notice id and put into
                        // the message extra as {"notice_id": id}; if parsing fails, the message is
                        // still sent without an extra.
                        final String noticeId = MessageUtils.getDataFromJson((JSONObject) obj,"success");
                        JSONObject js = new JSONObject();
                        js.put("notice_id", noticeId);
                        notiMsg.setExtra(!(js instanceof JSONObject)?js.toString():NBSJSONObjectInstrumentation.toString(js));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The conversation type is derived from targetId, and R.string.notice is
                    // passed as the push text; only a successful send triggers a reload, and
                    // errors are ignored.
                    RongIM.getInstance().sendMessage(MessageUtils.getConversationTypeById(targetId),
                            targetId, notiMsg, getString(R.string.notice), null,
                            new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    // Reruns the full fetch, so the overlay reappears and the list
                                    // is rebuilt with the new notice.
                                    initData();
                                }

                                @Override
                                public void onError(Integer messageId, RongIMClient.ErrorCode e) {

                                }
                            }, new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });

                }
            });
        }catch (Exception e){
            // Catches JSON building and anything setNoticeToServer throws synchronously, and shows
            // the same "Send_failed" toast as the server failure path.
            e.printStackTrace();
            Toast.makeText(activity, LanguageUtil.getText(activity, "Send_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter over a raw JSONArray whose elements are notice objects; item ids are simply the row
     * positions.
     */
    private class NoticeListAdapter extends BaseAdapter {
        private JSONArray array;

        public void setArray(JSONArray array1) {
            this.array = array1;
        }

        @Override
        public int getCount() {
            // Depends on setArray having been called with a non-null array; initView guarantees
            // this with an empty array.
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws for an out-of-range index; that case returns null instead
                // of propagating.
                return array.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the tag, so the findViewById lookups happen
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.notice_list_item, null);
                holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
                holder.notice_sent_time = (TextView) convertView.findViewById(R.id.notice_sent_time);
                holder.notice_create_time = (TextView) convertView.findViewById(R.id.notice_create_time);
                convertView.setTag(holder);
            }
            try {
                JSONObject jsonObject = (JSONObject) array.get(position);
                String noticeid = ActivityUtil.getDataFromJson(jsonObject,"noticeid");
                String content = ActivityUtil.getDataFromJson(jsonObject,"content");
                String operate_date = ActivityUtil.getDataFromJson(jsonObject,"operate_date");
                String sendid = ActivityUtil.getDataFromJson(jsonObject,"sendid");
                holder.notice_sent_time.setText(operate_date);
                // The sender id is mapped to a display name, giving a line like "<name>
                // <published_in text>  <operate_date>", with two spaces before the date.
                String sender = ActivityUtil.getNameByRYID(sendid, null);
                String published = LanguageUtil.getText(activity, "published_in");
                holder.notice_create_time.setText(sender + " " + published + "  " + operate_date);
                holder.notice_content.setText(content);
            } catch (Exception e) {
                // On any failure the row keeps whatever text its recycled views already held.
                e.printStackTrace();
            }
            return convertView;
        }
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

    /**
     * Caches the three text views of a notice row so getView can refill them without looking them
     * up again.
     */
    class ViewHolder {
        TextView notice_content;
        TextView notice_sent_time;
        TextView notice_create_time;
    }
}
