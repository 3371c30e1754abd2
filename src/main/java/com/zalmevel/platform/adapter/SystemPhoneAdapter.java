/*
 * Shows one row per call conversation in a list and, when a row's info icon is tapped, loads that
 * conversation's full call detail in the background and opens the detail screen with it. getView
 * fills a recycled row from a ChatInfo: a direction arrow, an avatar and title chosen by chat type
 * and last call type, and a date-or-time label built from showDate and showTime. The tap runs
 * getCallDetail, whose AsyncTask fetches JSON and turns it into a ChatDetail through
 * getSystemPhoneMemberList and getSystemPhoneCallList, then starts the detail activity once it
 * completes. The running task is kept in a static field shared by every adapter instance, and only
 * the task it still refers to clears it.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.SystemPhoneDetailActivity;
import com.zalmevel.platform.bean.Calllist;
import com.zalmevel.platform.bean.ChatDetail;
import com.zalmevel.platform.bean.ChatInfo;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.voice.VoiceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SystemPhoneAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 适配器数据
     */
    private List<ChatInfo> mDatas;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    /**
     * The list is stored by reference, not copied, so getCount and getView read whatever it holds
     * at the time they are called.
     */
    public SystemPhoneAdapter(Context context, List<ChatInfo> datas) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the conversation, when the
        // list changes.
        return position;
    }


    /**
     * Default portrait passed to setAvatar for rows with chat type 1; every other chat type passes
     * the meeting portrait instead.
     */
    int defaultId = R.drawable.rc_default_discussion_portrait;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false so the list can attach it, its six child views are looked up once and
        // kept in the tag, and recycled rows read them back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_systemphone, parent ,false);
            viewHolder = new ViewHolder();
            viewHolder.iv_systemphone_avater = (AsyncImageView) convertView.findViewById(R.id.iv_systemphone_avater);
            viewHolder.tv_systemphone_name = (TextView) convertView.findViewById(R.id.tv_systemphone_name);
            viewHolder.iv_systemphone_call_toward = (ImageView) convertView.findViewById(R.id.iv_systemphone_call_toward);
            viewHolder.tv_systemphone_type = (TextView) convertView.findViewById(R.id.tv_systemphone_type);
            viewHolder.tv_systemphone_date = (TextView) convertView.findViewById(R.id.tv_systemphone_date);
            viewHolder.iv_systemphone_info = (ImageView) convertView.findViewById(R.id.iv_systemphone_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below can capture it. The outgoing arrow is used
        // only when the signed-in user sent the last call; any other sender id, null included,
        // shows the incoming arrow.
        final ChatInfo chatInfo = mDatas.get(position);
        /*设置通话方向 上行还是下行的图标(单聊+群聊)*/
        if (VoiceUtils.getMyUserId().equals(chatInfo.getLast_call_sender_id())) {
            viewHolder.iv_systemphone_call_toward.setImageResource(R.drawable.iv_systemphone_call_toward_send);
        } else {
            viewHolder.iv_systemphone_call_toward.setImageResource(R.drawable.iv_systemphone_call_toward);
        }

        // Chat type 1 takes its avatar and name from the target id. Any other chat type is shown
        // as a group, with a title that carries the member count.
        if (chatInfo.getChat_type() == 1) {
            viewHolder.iv_systemphone_avater.setAvatar(VoiceUtils.getImageUrl(chatInfo.getChat_target_id()), defaultId);
            viewHolder.tv_systemphone_name.setText(VoiceUtils.getUserName(chatInfo.getChat_target_id()));

            // Last call types 1, 2 and 4 each get their own label; 3 and any other value leave the
            // label empty.
            if (chatInfo.getLast_call_type() == 1) {
                viewHolder.tv_systemphone_type.setText("[" + LanguageUtil.getText(context, "vioce_meet") + "]");
            } else if (chatInfo.getLast_call_type() == 2) {
                viewHolder.tv_systemphone_type.setText(LanguageUtil.getText(context, "rc_message_content_video"));
            } else if (chatInfo.getLast_call_type() == 4){
                viewHolder.tv_systemphone_type.setText(LanguageUtil.getText(context, "common_phone"));
            } else {
                viewHolder.tv_systemphone_type.setText("");
            }
        } else {
            /*设置头像*/
            if (chatInfo.getLast_call_type() == 1) {
                // All three group branches use the meeting portrait. Only type 2 switches the
                // title to the video-conference label, and with five members the title reads label
                // + "(" + 5 + person label + ")".
                viewHolder.iv_systemphone_avater.setAvatar(VoiceUtils.getImageUrl(chatInfo.getChat_target_id()), R.drawable.iv_systemphone_avater_meeting);
                viewHolder.tv_systemphone_name.setText(LanguageUtil.getText(context, "vioce_meet")+"(" + chatInfo.getChat_member_count() + LanguageUtil.getText(context, "person1") + ")");
                viewHolder.tv_systemphone_type.setText("[" + LanguageUtil.getText(context, "vioce_meet") + "]");
            } else if (chatInfo.getLast_call_type() == 2) {
                /*设置头像、标题*/
                viewHolder.iv_systemphone_avater.setAvatar(VoiceUtils.getImageUrl(chatInfo.getChat_target_id()), R.drawable.iv_systemphone_avater_meeting);
                viewHolder.tv_systemphone_name.setText(LanguageUtil.getText(context, "video_conference1") + "(" + chatInfo.getChat_member_count() + LanguageUtil.getText(context, "person1") + ")");
                viewHolder.tv_systemphone_type.setText(LanguageUtil.getText(context, "rc_message_content_video"));
            } else {
                viewHolder.iv_systemphone_avater.setAvatar(VoiceUtils.getImageUrl(chatInfo.getChat_target_id()), R.drawable.iv_systemphone_avater_meeting);
                viewHolder.tv_systemphone_name.setText(LanguageUtil.getText(context, "vioce_meet")+"(" + chatInfo.getChat_member_count() + LanguageUtil.getText(context, "person1") + ")");
                viewHolder.tv_systemphone_type.setText("");
            }
        }

        /*设置最后一个通话时间*/
        String timeStr = showDate(chatInfo.getLast_call_time());
        // Both sides are formatted as month and day, and the years are compared as well. A call on
        // today's date is shown as HH:mm, e.g. "14:05", and any other call as the localized date.
        String currentDateStr = showDate(System.currentTimeMillis());
        // showDate has no year. Without this check, a call on 5 March of last year would match
        // today's "03月05日" on 5 March and show as a bare time; sameYear sends that case back to
        // the date.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        boolean sameYear = yearFormat.format(new Date(chatInfo.getLast_call_time())).equals(yearFormat.format(new Date()));
        viewHolder.tv_systemphone_date.setText((sameYear && timeStr.equals(currentDateStr)?showTime(chatInfo.getLast_call_time()):timeStr));

        /*跳转到通话记录页面*/
        viewHolder.iv_systemphone_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The tap does not navigate directly. It starts a background fetch for this row's
                // chat, and navigation happens only when that fetch completes.
                getCallDetail(chatInfo.getChat_id(), chatInfo.getChat_target_id());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }
    /**
     * Formats two-digit month and day in the default locale and time zone, so 5 March gives
     * "03月05日". It then swaps the two CJK markers for the localized "month" and "day" texts, and
     * the year is dropped.
     */
    public String showDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        t1 = t1.replace("月",LanguageUtil.getText(context, "month"));
        t1 = t1.replace("日",LanguageUtil.getText(context, "day"));
        return t1;
    }
    /**
     * Uses the 24-hour clock in the default time zone, so a call at 2:05 pm gives "14:05".
     */
    public String showTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d1 = new Date(time);
        return format.format(d1);
    }

    /**
     * 获取通话记录
     */
    public void getCallDetail(final String chatId, final String targetId) {
        // The new task replaces whatever the static field held. An earlier task keeps running,
        // leaves the field alone when it ends because the field no longer points at it, and still
        // opens its own detail screen.
        getCallDetailTask = new AsyncTask<Void, Void, ChatDetail>() {

            @Override
            protected ChatDetail doInBackground(Void... voids) {

                JSONObject jsonObject = new JSONObject();
                // The chat id is appended to the current service URL as the chat_id query
                // parameter.
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/chat/get?chat_id=" + chatId;
                ChatDetail chatDetail = new ChatDetail();
                // Fields are filled in order, so an exception stops the filling at that point, for
                // example a NumberFormatException from a non-numeric chat_type or last_call_type.
                // The catch leaves the remaining fields at their defaults, and the partly filled
                // ChatDetail is still returned and shown.
                try {
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    chatDetail.setLast_call_sender_id(ActivityUtil.getDataFromJson(jsonObject, "last_call_sender_id"));
                    chatDetail.setChat_type(Integer.parseInt(ActivityUtil.getDataFromJson(jsonObject, "chat_type")));
                    chatDetail.setLast_call_type(Integer.parseInt(ActivityUtil.getDataFromJson(jsonObject, "last_call_type")));
                    JSONArray memberJsonArr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "memberlist");
                    JSONArray callJsonArr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "calllist");
                    chatDetail.setMemberlist(getSystemPhoneMemberList(memberJsonArr));
                    chatDetail.setCalllist(getSystemPhoneCallList(callJsonArr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return chatDetail;
            }

            @Override
            protected void onCancelled() {
                // The identity check keeps a newer task's reference in place when an older task is
                // cancelled.
                if (getCallDetailTask == this) {
                    getCallDetailTask = null;
                }
            }

            @Override
            protected void onPostExecute(ChatDetail chatDetail) {
                super.onPostExecute(chatDetail);
                // onPostExecute runs on the main thread, so the field is cleared and the activity
                // is started from there.
                if (getCallDetailTask == this) {
                    getCallDetailTask = null;
                }
                /*跳转到通话记录页面*/
                Intent intent = new Intent(context, SystemPhoneDetailActivity.class);
                // The detail screen gets both the fetched ChatDetail and the target id, which the
                // JSON parsing above does not fill in.
                intent.putExtra("chatDetail", chatDetail);
                intent.putExtra("targetId", targetId);
                context.startActivity(intent);
            }
        };
        getCallDetailTask.execute();
    }

    /**
     * Converts each array element to its String form, in array order. If reading an element
     * throws, null is added in its place, so the result has exactly one entry per array index.
     */
    public ArrayList<String> getSystemPhoneMemberList(JSONArray jsonArray) {
        String memberId = null;
        ArrayList<String> list = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            memberId = null;
            try {
                memberId = String.valueOf(jsonArray.get(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(memberId);
        }
        return list;
    }

    /**
     * Builds one Calllist per array entry. An entry that raises JSONException is left out, and so
     * is an entry whose call_type, call_time or call_duration is not a number. An empty call_time
     * leaves the call time at its default.
     */
    public static ArrayList<Calllist> getSystemPhoneCallList(JSONArray jsonArray) {
        // Entries keep array order, but only parsed entries are added, so an index in the result
        // can differ from the same entry's index in the array.
        ArrayList<Calllist> list = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            Calllist calllist = new Calllist();
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(j);
                calllist.setCall_id(ActivityUtil.getDataFromJson(jsonObject, "call_id"));
                calllist.setCall_sender_id(ActivityUtil.getDataFromJson(jsonObject, "call_sender_id"));
                calllist.setCall_type(Integer.parseInt(ActivityUtil.getDataFromJson(jsonObject, "call_type")));
                String timeStr = ActivityUtil.getDataFromJson(jsonObject, "call_time");
                if (StringUtils.isNotEmpty(timeStr)) {
                    calllist.setCall_time(Long.parseLong(timeStr));
                }
                calllist.setCall_duration(Integer.parseInt(ActivityUtil.getDataFromJson(jsonObject, "call_duration")));
                list.add(calllist);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Static, so it outlives any single adapter instance and holds the most recently started
     * detail task until it finishes or is cancelled.
     */
    public static AsyncTask<Void, Void, ChatDetail> getCallDetailTask;
    /**
     * Holds the six child views of one row so that recycled rows skip findViewById; it is stored
     * as the row view's tag.
     */
    private class ViewHolder {
        AsyncImageView iv_systemphone_avater;
        TextView tv_systemphone_name;
        ImageView iv_systemphone_call_toward;
        TextView tv_systemphone_type;
        TextView tv_systemphone_date;
        ImageView iv_systemphone_info;
    }
}
