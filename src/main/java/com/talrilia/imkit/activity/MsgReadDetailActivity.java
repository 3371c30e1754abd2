/*
 * Shows which recipients of one message have read it and which have not, as rows of five avatars
 * under an "unread" header and a "read" header. onCreate takes the conversation id and message
 * uuid from the intent and starts an async task. When the XMPP connection is up, the task fetches
 * read and unread ids from the server, caches them and broadcasts a change. Otherwise it rebuilds
 * the ids from the cached read data. Either way, initReadAndUnreadData turns the ids into
 * profile-filled items, fills the shared fields confirData, notConfirData, confirm_num and
 * not_confirm_num, and groups the items into rows. It must finish before DingSureAdapter is
 * attached, because the adapter reads those same fields to draw headers, "more" links and cells.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ReciverItem;
import com.talrilia.imkit.widget.RoundText;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class MsgReadDetailActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private View          loading_layout;
    /**
     * Rows the adapter draws. They are appended on the UI thread from either the server path's
     * Runnable or the success callback, and are only read after a new DingSureAdapter is set.
     */
    private List<ListReciverItem> listDatas = new ArrayList<>();
    private DingSureAdapter       adapter;
    private ListView      list_view;
    /**
     * Counts of real readers and non-readers. They are taken before padding, so blank filler items
     * never add to them.
     */
    private int           confirm_num = 0;
    private int           not_confirm_num = 0;
    /**
     * After initReadAndUnreadData, each of these lists is padded with blank items to a multiple of
     * five, with at least five. The "more" thresholds in the adapter compare against these padded
     * sizes.
     */
    private List<ReciverItem> notConfirData = new ArrayList<>();
    private List<ReciverItem> confirData = new ArrayList<>();
    private ImageLoader   loader;
    private TextView      tv_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_read_detail_activity);
        //消息的uuid  用于获取消息已读数据
        final Intent intent = getIntent();
        final String targetId = intent.getStringExtra("targetId");
        final String Msguuid = intent.getStringExtra("Msg_Only_UUID");
        loader = ImageLoader.getInstance();
        loading_layout = findViewById(R.id.loading_layout);
        tv_status = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this,"the_message_recipient_list"));
        list_view = (ListView) findViewById(R.id.list_view);
        // The Callable builds the row list. The first Callback receives the returned list, and the
        // second Callback receives an Exception and reports it.
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "being_processed_please_wait"), new Callable<List<ListReciverItem>>() {
            @Override
            public List<ListReciverItem> call() throws Exception {
                // On the connected path, getUnreadDataByServer fills the UI itself through
                // runOnUiThread, so call() falls through and returns null. The success callback
                // then runs with null: it sets the status text and adapter again but adds no rows.
                if (XmppConnection.isConnected()) {
                    getUnreadDataByServer(targetId, Msguuid);
                }else {
                    // Offline path: uses the locally cached read data that getUnreadDataByServer
                    // stores under the same keys. If nothing is cached, null is returned and only
                    // the headers are shown.
                    Map<String, String> msgData = MessageUtils.getMessageReadData(Msguuid);
                    if (msgData != null && !msgData.isEmpty()) {
                        //本地存在已读未读数据
                        String msg_reciver_ids = msgData.get("msg_reciver_ids");//全部
                        String has_read_user_ids = msgData.get("has_read_user_ids");//已读
                        // Despite its name, "unread" first holds every recipient, readers
                        // included. initReadAndUnreadData later removes each reader from it, so it
                        // must be a mutable ArrayList.
                        ArrayList<String> unread = new ArrayList<>();
                        List<String> read = new ArrayList<>();
                        // With no cached recipient list, the read info is requested once more. All
                        // recipients are built as read plus unread, the same way the server path
                        // does it.
                        if (StringUtils.isEmpty(msg_reciver_ids)) {
                            //本地没有接收者列表时重新获取已读未读数据
                            List<String> datas = new ArrayList<>();
                            datas.add(Msguuid);
                            JSONObject json_status = MessageUtils.getMessageReadInfoCount(datas);
                            JSONObject json_read = MessageUtils.getJSONFromJson(json_status, Msguuid);
                            JSONArray read_users = MessageUtils.getArrDataFromJson(json_read, "read");
                            JSONArray unread_users = MessageUtils.getArrDataFromJson(json_read, "unread");
                            List<String> readList = MessageUtils.getArrayToList(read_users);
                            List<String> unReadList = MessageUtils.getArrayToList(unread_users);
                            unread.addAll(readList);
                            unread.addAll(unReadList);
                            read.addAll(readList);
                        } else {
                            String[] split = msg_reciver_ids.split(",");
                            unread.addAll(Arrays.asList(split));
                            if (StringUtils.isNotEmpty(has_read_user_ids)&&!"null".equals(has_read_user_ids)) {
                                // Arrays.asList gives a fixed-size list. That works here because
                                // initReadAndUnreadData only iterates the read list and never
                                // changes it. A literal "null" string is treated as no readers.
                                read = Arrays.asList(has_read_user_ids.split(","));
                            }
                        }
                        String cur_id = RongIM.getInstance().getCurrentUserId();
                        // The current user id is expected in the form id|suffix. Without a '|',
                        // indexOf returns -1 and substring throws, which ends the task with an
                        // exception.
                        String substring_id = cur_id.substring(0, cur_id.indexOf("|"));
                        // Removes the sender from the recipient list in both the suffixed and bare
                        // forms. ArrayList.remove drops only the first matching entry.
                        if (unread.contains(cur_id)) {
                            unread.remove(cur_id);
                        }
                        if (unread.contains(substring_id)) {
                            unread.remove(substring_id);
                        }
                        List<ListReciverItem> listDatas = initReadAndUnreadData(read, unread);
                        return listDatas;
                    }
                }
                return null;
            }
        }, new Callback<List<ListReciverItem>>() {
            @Override
            public void onCallback(List<ListReciverItem> data) {
                findViewById(R.id.all_confirm_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.confirm_line).setVisibility(View.VISIBLE);

                // Picks the status text from the real counts. If both are zero, a blank item is
                // added to notConfirData and "all read" is shown. If only unread is zero, "all
                // read" is shown. If only read is zero, msg_not_read is shown. If both are
                // non-zero, the tip icon is hidden and a text like "3 person unread" is shown.
                if (confirm_num == 0 || not_confirm_num == 0) {
                    if (not_confirm_num == 0 && confirm_num == 0) {
                        ReciverItem reciverItem = new ReciverItem();
                        notConfirData.add(reciverItem);
                        tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_all_read"));
                    } else if (not_confirm_num == 0 && confirm_num != 0) {
                        tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_all_read"));
                    } else {
                        tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_not_read"));
                    }
                } else {
                    findViewById(R.id.iv_suretip).setVisibility(View.GONE);
                    tv_status.setText(not_confirm_num + " "+LanguageUtil.getText(MsgReadDetailActivity.this,"person")+" "+LanguageUtil.getText(MsgReadDetailActivity.this,"doc_unread"));
                }
                // data is null on the connected path and when nothing is cached, so nothing is
                // appended in those cases.
                if (data != null) {
                    listDatas.addAll(data);
                }
                adapter = new DingSureAdapter();
                list_view.setAdapter(adapter);
                loading_layout.setVisibility(View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                loading_layout.setVisibility(View.GONE);
                // Prints the exception to stdout, then lets ExceptionWorkAndToast show a toast for
                // it.
                System.out.println("~~~~~~~~~~~~~~~~~"+e);
                ExceptionWorkAndToast.ExceptionToast(MsgReadDetailActivity.this, e);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds each row of five recipients. The first row carries the unread header, and the first
     * read row carries the read header. Each header can open MoreReadDetailActivity with the full
     * id list of its section.
     */
    class DingSureAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // At most six rows are shown, which is thirty people at five per row. Rows beyond that
            // are never bound.
            return listDatas.size()<=6?listDatas.size():6;
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: the views of a new row are looked up once and kept in the tag.
            // Recycled rows reuse them, so every visibility and listener must be set again on each
            // bind.
            Holder holder = null;
            if (convertView==null){
                holder = new Holder();
                convertView = View.inflate(MsgReadDetailActivity.this,R.layout.msg_read_detail_item,null);
                holder.line0 = convertView.findViewById(R.id.line0);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.line3 = convertView.findViewById(R.id.line3);
                holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                holder.confirm_num = (TextView) convertView.findViewById(R.id.confirm_num);
                holder.rl_content[0] = (RelativeLayout) convertView.findViewById(R.id.rl_content1);
                holder.rl_content[1] = (RelativeLayout) convertView.findViewById(R.id.rl_content2);
                holder.rl_content[2] = (RelativeLayout) convertView.findViewById(R.id.rl_content3);
                holder.rl_content[3] = (RelativeLayout) convertView.findViewById(R.id.rl_content4);
                holder.rl_content[4] = (RelativeLayout) convertView.findViewById(R.id.rl_content5);
                holder.imageViewArr[0] = (ImageView) convertView.findViewById(R.id.head1);
                holder.imageViewArr[1] = (ImageView) convertView.findViewById(R.id.head2);
                holder.imageViewArr[2] = (ImageView) convertView.findViewById(R.id.head3);
                holder.imageViewArr[3] = (ImageView) convertView.findViewById(R.id.head4);
                holder.imageViewArr[4] = (ImageView) convertView.findViewById(R.id.head5);
                holder.round_text[0] = (RoundText) convertView.findViewById(R.id.round_text1);
                holder.round_text[1] = (RoundText) convertView.findViewById(R.id.round_text2);
                holder.round_text[2] = (RoundText) convertView.findViewById(R.id.round_text3);
                holder.round_text[3] = (RoundText) convertView.findViewById(R.id.round_text4);
                holder.round_text[4] = (RoundText) convertView.findViewById(R.id.round_text5);
                holder.nameArr[0] = (TextView) convertView.findViewById(R.id.name1);
                holder.nameArr[1] = (TextView) convertView.findViewById(R.id.name2);
                holder.nameArr[2] = (TextView) convertView.findViewById(R.id.name3);
                holder.nameArr[3] = (TextView) convertView.findViewById(R.id.name4);
                holder.nameArr[4] = (TextView) convertView.findViewById(R.id.name5);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            // The header colour and "more" text are reset on every bind because the row view may
            // be recycled.
            holder.confirm_num.setTextColor(getResources().getColor(R.color.grey2));
            ListReciverItem lrit = listDatas.get(position);
            holder.tv_more.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "more"));

            // Position 0 always belongs to the unread block. Unread items are placed first and
            // padded to at least one full row. The header is hidden when there are no real
            // non-readers.
            if (position==0) {
                holder.rl_more.setVisibility(View.VISIBLE);
                if (not_confirm_num==0){
                    holder.rl_more.setVisibility(View.GONE);
                    holder.confirm_num.setVisibility(View.GONE);
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                }else {
                    holder.rl_more.setVisibility(View.VISIBLE);
                    // The "more" link appears only when non-readers exceed the unread slots left
                    // in the six-row view. For example, confirData size 5 leaves 25 unread slots,
                    // so 26 or more padded unread items show "more". Read sizes of 20 or more fall
                    // into the >=15 branch with 15 slots.
                    if (confirData.size()==0){
                        if (notConfirData.size()>30){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }
                    }else if (confirData.size()==5){
                        if (notConfirData.size()>25){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }
                    }else if (confirData.size()==10){


                        if (notConfirData.size()>20){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }

                    }else if (confirData.size()>=15){

                        if (notConfirData.size()>15){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }

                    }
                    holder.confirm_num.setVisibility(View.VISIBLE);
                    holder.confirm_num.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "doc_unread") + "("+not_confirm_num+")");
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                    // The listener is set again on each bind so it always reads the current
                    // notConfirData. The id list passed on includes the userid of every item,
                    // blank fillers included.
                    holder.rl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ArrayList<String> more_data = new ArrayList<>();
                            for (ReciverItem item: notConfirData) {
                                more_data.add(item.userid);
                            }
                            Intent intent = new Intent(MsgReadDetailActivity.this,MoreReadDetailActivity.class);
                            intent.putStringArrayListExtra("more_read_detail",more_data);
                            intent.putExtra("has_read", false);
                            startActivity(intent);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

            }else {
                // Non-first rows lose every header view here. The block below turns the read
                // header back on where the section changes.
                holder.rl_more.setVisibility(View.GONE);
                holder.confirm_num.setVisibility(View.GONE);
                holder.line0.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.line3.setVisibility(View.GONE);

            }
            // The read section starts at the first row whose confirm is "true" after a row that is
            // not. Blank unread fillers have no confirm, and blank read fillers carry "true", so
            // the boundary holds even in padded rows.
            if (position>0){
                String confirm = lrit.confirm;
                String confirm1 = listDatas.get(position - 1).confirm;
                if ("true".equals(confirm)&&!"true".equals(confirm1)){
                    holder.rl_more.setVisibility(View.VISIBLE);
                    if (confirm_num==0){
                        holder.rl_more.setVisibility(View.GONE);
                        holder.confirm_num.setVisibility(View.GONE);
                        holder.line0.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                        holder.line2.setVisibility(View.GONE);
                        holder.line3.setVisibility(View.GONE);
                    }else {
                        holder.rl_more.setVisibility(View.VISIBLE);
                    // Mirrors the unread "more" rule from the read side. The number of padded
                    // unread items decides how many read slots remain out of thirty. For example,
                    // 10 unread items leave 20 read slots.
                    if (notConfirData.size()==0){
                        if (confirData.size()>30){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }
                    }else if (notConfirData.size()==5){
                        if (confirData.size()>25){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }
                    }else if (notConfirData.size()==10){


                        if (confirData.size()>20){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }

                    }else if (notConfirData.size()>=15){

                        if (confirData.size()>15){
                            holder.tv_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.tv_more.setVisibility(View.GONE);
                        }

                    }
                        holder.confirm_num.setVisibility(View.VISIBLE);
                        holder.confirm_num.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_has_read") + "("+confirm_num+")");
                        // The divider lines above the read header are drawn only when an unread
                        // section sits above it.
                        if (not_confirm_num == 0) {
                            holder.line0.setVisibility(View.GONE);
                            holder.line1.setVisibility(View.GONE);
                            holder.line2.setVisibility(View.GONE);
                            holder.line3.setVisibility(View.GONE);
                        } else {
                            holder.line0.setVisibility(View.VISIBLE);
                            holder.line1.setVisibility(View.VISIBLE);
                            holder.line2.setVisibility(View.VISIBLE);
                            holder.line3.setVisibility(View.VISIBLE);
                        }
                        holder.rl_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                ArrayList<String> more_data = new ArrayList<>();
                                for (ReciverItem item: confirData) {
                                    more_data.add(item.userid);
                                }
                                Intent intent = new Intent(MsgReadDetailActivity.this,MoreReadDetailActivity.class);
                                intent.putStringArrayListExtra("more_read_detail",more_data);
                                intent.putExtra("has_read", true);
                                startActivity(intent);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }else {
                    holder.rl_more.setVisibility(View.GONE);
                    holder.confirm_num.setVisibility(View.GONE);
                    holder.line0.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.line3.setVisibility(View.GONE);
                }
            }

                // Cells are bound only for rows of exactly five items. The grouping in
                // initReadAndUnreadData always builds rows of five.
                if (lrit.datas.size()==5){
                    for (int i = 0; i < 5; i++) {
                        final ReciverItem data = lrit.datas.get(i);
                        // Padding items have an empty id, so their avatar, name and initials are
                        // all hidden. Real entries get their list index as the id.
                        if(StringUtils.isEmpty(data.id)){
                            holder.imageViewArr[i].setVisibility(View.GONE);
                            holder.nameArr[i].setVisibility(View.GONE);
                            holder.round_text[i].setVisibility(View.GONE);
                        }else {
                            holder.imageViewArr[i].setVisibility(View.VISIBLE);
                            holder.round_text[i].setVisibility(View.GONE);
                            // The avatar URL joins the current service URL, the media endpoint and
                            // the stored media id.
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + data.headUrl;
                            holder.nameArr[i].setVisibility(View.VISIBLE);
                            loader.displayImage(url,holder.imageViewArr[i]);
                            holder.nameArr[i].setText(data.userName);
                            // With no media id, the image is set to INVISIBLE so it keeps its
                            // layout space, and a RoundText is shown instead. It uses show_name
                            // when present, otherwise the last two characters of the name. For
                            // example, "Alexander" becomes "er".
                            if (StringUtils.isEmpty(data.headUrl)){
                                holder.imageViewArr[i].setVisibility(View.INVISIBLE);
                                holder.round_text[i].setVisibility(View.VISIBLE);
                                String name = data.userName;
                                    if (StringUtils.isEmpty(data.show_name)) {
                                        if (StringUtils.isNotEmpty(name) && name.length() > 2) {
                                            name = name.substring(name.length() - 2, name.length());
                                        }
                                        holder.round_text[i].setText(name);
                                    }else {
                                        holder.round_text[i].setText(data.show_name);
                                    }
                                    holder.round_text[i].setBackgroundColor(data.show_color);
                            } 
                            // Opens the profile card for this cell's bare user id. The listener is
                            // replaced on each bind because cells are recycled.
                            holder.rl_content[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    WeaverUtil.openPersonCard(MsgReadDetailActivity.this, RongContext.getInstance().getCurrentServiceUrl(), data.userid, null);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }

                    }
                }
            return convertView;
        }

        /**
         * Per-row view cache. Each array has five slots, one per recipient cell in the row.
         */
        class Holder{
            View line0;
            View line1;
            View line2;
            View line3;
            TextView confirm_num;
            RelativeLayout rl_more;
            TextView tv_more;
            RelativeLayout[] rl_content = new RelativeLayout[5];
            ImageView [] imageViewArr = new ImageView[5];
            RoundText [] round_text = new RoundText[5];
            TextView [] nameArr = new TextView[5];
        }
    }

    /**
     * 初始化 已读和未读数据
     */
    private List<ListReciverItem> initReadAndUnreadData(List<String> read, ArrayList<String> unread) {
        // Collects bare ids, with any "|suffix" removed, from readers and then from everyone else.
        // Only ids from the second list are de-duplicated. The combined list is passed to
        // ActivityUtil to get profile JSON for each id.
        List<String> userIds = new ArrayList<>();
        if (read!=null) {
            for (String user_s : read) {
                if (user_s.contains("|"))
                    user_s = user_s.substring(0,user_s.indexOf("|"));
                userIds.add(user_s);
            }
        }
        if (unread!=null){
            for (String user : unread) {
                if (user.contains("|"))
                    user = user.substring(0,user.indexOf("|"));
                if (!userIds.contains(user))
                    userIds.add(user);
            }
        }
        JSONArray jsonArray = ActivityUtil.getUserDataIfNoLocalByServer(this, userIds);
        // Each reader becomes a confirmed item and is removed from unread in every form it may
        // appear in. For "u1|x", both "u1|x" and "u1" are removed. For "u1", both "u1" and "u1|"
        // plus the stored ryudid value are removed. Empty and "null" names are skipped.
        if (read!=null) {
            for (int i = 0; i < read.size(); i++) {
                String userName = read.get(i);
                if (!StringUtils.isEmpty(userName)&&!"null".equals(userName)) {
                    try {
                        ReciverItem data = new ReciverItem();
                        data.id = i+"";
                        if (userName.contains("|")) {
                            unread.remove(userName);
                            userName = userName.substring(0, userName.indexOf("|"));
                            unread.remove(userName);
                        }else{
                            unread.remove(userName);
                            String s = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            unread.remove(userName+"|"+s);
                        }
                        data.userid = userName;
                        data.confirm = "true";
                        // Linear search of the profile array by userId. user_avatar is itself a
                        // JSON string that holds media_id, show_name and show_color. An exception
                        // on one entry is printed and skipped so the search goes on.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                String userid = ActivityUtil.getDataFromJson(jsonObject, "userId");
                                if (userName.equals(userid)){
                                    String user_name = ActivityUtil.getDataFromJson(jsonObject, "user_name");
                                    String user_avatar = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
                                    JSONObject jsonObject1 = new JSONObject(user_avatar);
                                    data.headUrl = ActivityUtil.getDataFromJson(jsonObject1, "media_id");
                                    data.userName = user_name;
                                    data.show_name = MessageUtils.getDataFromJson(jsonObject1, "show_name");
                                    data.show_color = MessageUtils.getDataFromJson(jsonObject1, "show_color");
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        confirData.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Only notConfirData is cleared before refilling. confirData is appended to as it stands.
        notConfirData.clear();
        // After the removals above, what remains in unread are the non-readers. Each becomes an
        // unconfirmed item with its index as id and its profile looked up the same way.
        for (int i = 0; i < unread.size(); i++) {
            String userName = unread.get(i);
            if (!StringUtils.isEmpty(userName)&&!"null".equals(userName)) {
                try {
                    ReciverItem data = new ReciverItem();
                    data.id = i+"";
                    if (userName.contains("|")) {
                        userName = userName.substring(0, userName.indexOf("|"));
                    }
                    data.userid = userName;
                    data.confirm = "false";
                    for (int j = 0; j < jsonArray.length(); j++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String userid = ActivityUtil.getDataFromJson(jsonObject, "userId");
                            if (userName.equals(userid)){
                                String user_name = ActivityUtil.getDataFromJson(jsonObject, "user_name");
                                String user_avatar = ActivityUtil.getDataFromJson(jsonObject, "user_avatar");
                                JSONObject jsonObject1 = new JSONObject(user_avatar);
                                data.headUrl = ActivityUtil.getDataFromJson(jsonObject1, "media_id");
                                data.userName = user_name;
                                data.show_name = MessageUtils.getDataFromJson(jsonObject1, "show_name");
                                data.show_color = MessageUtils.getDataFromJson(jsonObject1, "show_color");
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    notConfirData.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The counts are taken before padding so they reflect real users only.
        not_confirm_num = notConfirData.size();
        confirm_num = confirData.size();
        List<ListReciverItem> checkData = new ArrayList<>();
        // 补齐为5的倍数，每行显示5个
        int notConfirRemainder = notConfirData.size() % 5;
        if (notConfirRemainder!=0||notConfirData.isEmpty()){
            for (int i = 0; i < 5-notConfirRemainder; i++) {
                ReciverItem item = new ReciverItem();
                notConfirData.add(item);
            }
        }
        int confirRemainder = confirData.size() % 5;
        if (confirRemainder!=0||confirData.isEmpty()){
            for (int i = 0; i < 5-confirRemainder; i++) {
                ReciverItem item = new ReciverItem();
                // Blank read fillers are marked "true" so that a row made only of them still
                // counts as part of the read section in the adapter.
                item.confirm = "true";
                confirData.add(item);
            }
        }
        List<ReciverItem> listDatas = new ArrayList<>();
        listDatas.addAll(notConfirData);
        listDatas.addAll(confirData);

        // Unread items come first, then read items, in groups of five. The row's confirm is copied
        // from its first item. Both parts are multiples of five, so j never runs past the end.
        for (int i = 0; i < listDatas.size(); i+=5) {
            ListReciverItem lrit = new ListReciverItem();
            for (int j = i; j < i+5; j++) {
                ReciverItem ritem = listDatas.get(j);
                if (j==i){
                    lrit.confirm = ritem.confirm;
                }
                lrit.datas.add(ritem);
            }
            checkData.add(lrit);
        }

        // With more than six rows and at least 15 unread items plus some read items, the rows are
        // rebuilt to fit thirty people. If neither condition holds, all rows are kept and the
        // adapter shows only the first six. For example, 10 unread and 40 read give 10 rows, all
        // kept.
        if (checkData.size()>6){
            if (notConfirData.size()>=15&& confirData.size()!=0){ //加载30条已读未读数据
                checkData = new ArrayList<>();
                // With 15 or more read items, three unread rows and three read rows are shown,
                // fifteen people each.
                if (confirData.size() >= 15) {
                    List<ListReciverItem> listData = new ArrayList<>();
                    for (int  i= 0;  i < 15;  i += 5) {
                        ListReciverItem lrit = new ListReciverItem();
                        for (int j = i; j < i+5; j++) {
                            ReciverItem ritem = notConfirData.get(j);
                            if (j==i){
                                lrit.confirm = ritem.confirm;
                            }
                            lrit.datas.add(ritem);
                        }
                        listData.add(lrit);
                    }
                    checkData.addAll(listData);
                    listData = new ArrayList<>();
                    for (int  i= 0;  i < 15;  i += 5) {
                        ListReciverItem lrit = new ListReciverItem();
                        for (int j = i; j < i+5; j++) {
                            ReciverItem ritem = confirData.get(j);
                            if (j==i){
                                lrit.confirm = ritem.confirm;
                            }
                            lrit.datas.add(ritem);
                        }
                        listData.add(lrit);
                    }
                    checkData.addAll(listData);
                }else{
                    // With fewer than 15 read items, every read row is kept, and the rest of the
                    // thirty slots go to unread rows, which stay in front. For example, 40 unread
                    // and 10 read give l = 30 - 10 = 20, so 4 unread rows and 2 read rows.
                    List<ListReciverItem> listData = new ArrayList<>();
                    for (int  i= 0;  i < confirData.size();  i += 5) {
                        ListReciverItem lrit = new ListReciverItem();
                        for (int j = i; j < i+5; j++) {
                            ReciverItem ritem = confirData.get(j);
                            if (j==i){
                                lrit.confirm = ritem.confirm;
                            }
                            lrit.datas.add(ritem);
                        }
                        listData.add(lrit);
                    }
                    List<ListReciverItem> listData1 = new ArrayList<>();
                    int l = 30 - listData.size() * 5;
                    for (int  i= 0;  i < l;  i += 5) {
                        ListReciverItem lrit = new ListReciverItem();
                        for (int j = i; j < i+5; j++) {
                            ReciverItem ritem = notConfirData.get(j);
                            if (j==i){
                                lrit.confirm = ritem.confirm;
                            }
                            lrit.datas.add(ritem);
                        }
                        listData1.add(lrit);
                    }
                    checkData.addAll(listData1);
                    checkData.addAll(listData);
                }

            }
        }
        return checkData;
    }

    /**
     * Runs on the doAsync worker thread. It fetches the reader and non-reader ids for one message,
     * caches them, sends a broadcast, and fills the list. A failed fetch or any exception here is
     * passed on to the error callback.
     */
    private void getUnreadDataByServer(String targetId, String Msguuid) throws Exception {
        // Asks for read info for this single message. A null reply is turned into a
        // ConnectException so the task fails instead of showing an empty list.
        List<String> datas = new ArrayList<>();
        datas.add(Msguuid);
        final JSONObject json_status = MessageUtils.getMessageReadInfoCount(datas);
        if (json_status == null) {
            throw new ConnectException();
        }

        try {
            // The stored ryudid value is the suffix removed from the current user id below, which
            // gives the bare sender id.
            String c_id = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            JSONObject json_read = MessageUtils.getJSONFromJson(json_status, Msguuid);
            JSONArray read_users = MessageUtils.getArrDataFromJson(json_read, "read");
            JSONArray unread_users = MessageUtils.getArrDataFromJson(json_read, "unread");
            List<String> readList = MessageUtils.getArrayToList(read_users);
            List<String> unReadList = MessageUtils.getArrayToList(unread_users);
            // Builds comma-separated reader and non-reader strings, then makes "unread" the full
            // recipient list with readers first. For example, read "a,b" and unread "c" give
            // "a,b,c". Any empty entries from splitting are skipped later by the empty-name check
            // in initReadAndUnreadData.
            String read = StringUtils.join(readList.toArray(), ",");
            String unread = StringUtils.join(unReadList.toArray(), ",");
            unread = read+","+unread;
            ArrayList<String> unwrite_users1 = new ArrayList<>(Arrays.asList(unread.split(",")));
            List<String> write_users1 = Arrays.asList(read.split(","));

            String uid = RongIM.getInstance().getCurrentUserId();
            String remove_uid = uid.replace("|"+c_id,"");
            // Drops the bare sender id from the recipient list only if it also appears among the
            // readers. Only the first matching entry is removed.
            for (String str : write_users1
                    ) {
                if (str.equals(remove_uid)){
                    unwrite_users1.remove(str);
                    break;
                }
            }
            try {
                // Stores the ids under the same keys the offline path reads back, so a later
                // offline open can rebuild the lists. A failure here is printed and does not stop
                // the list from being built.
                Map<String,String> map = new HashMap<>();
                map.put("conversation_id",targetId);
                map.put("msg_reciver_ids",unread);
                map.put("msg_only_uuid",Msguuid);
                map.put("has_read_user_ids",read);
                map.put("msg_send_id",uid.replace("|"+c_id,""));
                MessageUtils.setMessageReadData(Msguuid,map);
                // Local broadcast carrying the message uuid, so any registered receiver can
                // refresh that message's read status.
                Intent fresh_read_status = new Intent("Msg_Read_Status_Change");
                fresh_read_status.putExtra("status_msgid",Msguuid);
                LocalBroadcastManager.getInstance(MsgReadDetailActivity.this).sendBroadcast(fresh_read_status);
            }catch (Exception e){
                e.printStackTrace();
            }
            final List<ListReciverItem> listData = initReadAndUnreadData(write_users1, unwrite_users1);
            // This method runs inside the async Callable, so the view updates are posted to the UI
            // thread. The Runnable applies the same status and list logic as the success callback,
            // using the rows built here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.all_confirm_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.confirm_line).setVisibility(View.VISIBLE);

                    if (confirm_num == 0 || not_confirm_num == 0) {
                        if (not_confirm_num == 0 && confirm_num == 0) {
                            ReciverItem reciverItem = new ReciverItem();
                            notConfirData.add(reciverItem);
                            tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_all_read"));
                        } else if (not_confirm_num == 0 && confirm_num != 0) {
                            tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_all_read"));
                        } else {
                            tv_status.setText(LanguageUtil.getText(MsgReadDetailActivity.this, "msg_not_read"));
                        }
                    } else {
                        findViewById(R.id.iv_suretip).setVisibility(View.GONE);
                        tv_status.setText(not_confirm_num + " "+LanguageUtil.getText(MsgReadDetailActivity.this,"person")+" "+LanguageUtil.getText(MsgReadDetailActivity.this,"doc_unread"));
                    }
                    if (listData != null) {
                        listDatas.addAll(listData);
                    }
                    adapter = new DingSureAdapter();
                    list_view.setAdapter(adapter);
                    loading_layout.setVisibility(View.GONE);
                }
            });


        } catch (final Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * One displayed row of five recipients. confirm holds the first item's flag and marks which
     * section the row belongs to.
     */
    class ListReciverItem {
        private List<ReciverItem> datas = new ArrayList<>();
        public String confirm;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call with the monitoring agent's begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Tells the agent's state monitor that this activity stopped before passing the call on.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
