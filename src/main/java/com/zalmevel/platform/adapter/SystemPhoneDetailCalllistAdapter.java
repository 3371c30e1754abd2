/*
 * Lists the individual calls of one conversation in a RecyclerView, grouped under date headers.
 * getItemViewType compares each call's formatted month and day with the previous call's. Position
 * 0 and any row where the date changes use the header layout with ViewHolder2, and all other rows
 * use the plain layout with ViewHolder. Only adjacent calls share a group, so two calls on one
 * date with another date between them each get a header. onBindViewHolder fills either holder the
 * same way, using getDuration to turn seconds into a localized length, and stores the row position
 * as the view tag, which the shared onClick passes to the registered listener.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.Calllist;
import com.talrilia.voice.VoiceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 通话记录详情适配器
 */
public class SystemPhoneDetailCalllistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /** 数据源 */
    private List<Calllist> data;
    /**
     * 上下文
     */
    private Context context;


    /**
     * View type for a row that shows a date header above its call.
     */
    private static final int ITEM_VIEW_TYPE_type = 0;
    /**
     * View type for a row that continues the previous row's date.
     */
    private static final int ITEM_VIEW_TYPE_detail = 1;

    public SystemPhoneDetailCalllistAdapter(Context context, List<Calllist> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, dates "03月05日", "03月05日" and "03月04日" at positions 0 to 2 give types 0, 1
        // and 0. The year is not compared, so the same month and day in different years counts as
        // one date.
        if (position == 0){//当Position=0 时，为需要显示时间的Item
            return ITEM_VIEW_TYPE_type;
        }else{//通过对比当前position和position-1的日期来区分，日期相同不用显示
            if (getDate(data.get(position).getCall_time()).equals(getDate(data.get(position-1).getCall_time()))) {
                return ITEM_VIEW_TYPE_detail;//不用显示时间的Item
            } else {
                return ITEM_VIEW_TYPE_type;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows with and without a date header both get the click listener.
        if (viewType == ITEM_VIEW_TYPE_type) {//带时间
            // The header layout's holder is ViewHolder2, which also finds the date text;
            // onBindViewHolder casts by the same type.
            View view = LayoutInflater.from(context).inflate(R.layout.item_systemphone_callist2, parent,false);
            view.setOnClickListener(this);
            return new ViewHolder2(view);
        } else {//不带时间
            View view = LayoutInflater.from(context).inflate(R.layout.item_systemphone_calllist, parent,false);
            SystemPhoneDetailCalllistAdapter.ViewHolder viewHolder = new SystemPhoneDetailCalllistAdapter.ViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position written in onBindViewHolder, so the reported index is the
        // position at bind time. With no listener set, the click is ignored.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Calllist calllist = data.get(position);
        String duration = null;
        int call_duration = calllist.getCall_duration();
        // A duration of 0 is shown as the not-connected text rather than as a count of seconds.
        if (call_duration == 0){
            duration = LanguageUtil.getText(context, "not_call_connect");
        } else {
            duration = getDuration(call_duration);
        }

        // The type is computed again here, and the cast below holds only while it returns the same
        // type the holder was created with.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_type) {//带时间
            SystemPhoneDetailCalllistAdapter.ViewHolder2 viewHolder = (ViewHolder2) holder;
            viewHolder.tv_calllist_date.setText(getDate(calllist.getCall_time()));

            if (calllist.getCall_sender_id().equals(VoiceUtils.getMyUserId())) {
                viewHolder.iv_calllist_toward.setImageResource(R.drawable.iv_systemphone_call_toward_send);
            } else {
                viewHolder.iv_calllist_toward.setImageResource(R.drawable.iv_systemphone_call_toward);
            }

            // Only call types 1 to 4 set the label, and type 3 shows "[]".
            if (calllist.getCall_type() == 1) {
                viewHolder.tv_calllist_type.setText("[" + LanguageUtil.getText(context, "vioce_meet") + "]");
            } else if (calllist.getCall_type() == 2) {
                viewHolder.tv_calllist_type.setText(LanguageUtil.getText(context, "rc_message_content_video"));
            } else if (calllist.getCall_type() == 3) {
                viewHolder.tv_calllist_type.setText("[]");
            } else if (calllist.getCall_type() == 4){
                viewHolder.tv_calllist_type.setText(LanguageUtil.getText(context, "common_phone"));
            }

            viewHolder.tv_callist_time.setText(""+showTime(calllist.getCall_time()));
            viewHolder.tv_calllist_duration.setText(duration);
            // Position read back by onClick.
            viewHolder.itemView.setTag(position);

        } else {//不带时间
            SystemPhoneDetailCalllistAdapter.ViewHolder viewHolder = (ViewHolder) holder;
            // Same binding as the header branch, minus the date.
            if (calllist.getCall_sender_id().equals(VoiceUtils.getMyUserId())) {
                viewHolder.iv_calllist_toward.setImageResource(R.drawable.iv_systemphone_call_toward_send);
            } else {
                viewHolder.iv_calllist_toward.setImageResource(R.drawable.iv_systemphone_call_toward);
            }

            if (calllist.getCall_type() == 1) {
                viewHolder.tv_calllist_type.setText("[" + LanguageUtil.getText(context, "vioce_meet") + "]");
            } else if (calllist.getCall_type() == 2) {
                viewHolder.tv_calllist_type.setText(LanguageUtil.getText(context, "rc_message_content_video"));
            } else if (calllist.getCall_type() == 3) {
                viewHolder.tv_calllist_type.setText("[]");
            } else if (calllist.getCall_type() == 4){
                viewHolder.tv_calllist_type.setText(LanguageUtil.getText(context, "common_phone"));
            }

            viewHolder.tv_callist_time.setText(""+showTime(calllist.getCall_time()));
            viewHolder.tv_calllist_duration.setText(duration);
            viewHolder.itemView.setTag(position);
        }
    }

    /**
     * Holder for continuation rows: direction, type, time and duration, with no date.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_calllist_toward;
        private TextView tv_calllist_type;
        private TextView tv_callist_time;
        private TextView tv_calllist_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_calllist_toward = (ImageView)itemView.findViewById(R.id.iv_calllist_toward);
            tv_calllist_type = (TextView)itemView.findViewById(R.id.tv_calllist_type);
            tv_callist_time = (TextView)itemView.findViewById(R.id.tv_callist_time);
            tv_calllist_duration = (TextView)itemView.findViewById(R.id.tv_calllist_duration);
        }
    }

    /**
     * Holder for header rows: the same views as ViewHolder plus the date text.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {

        private TextView tv_calllist_date;
        private ImageView iv_calllist_toward;
        private TextView tv_calllist_type;
        private TextView tv_callist_time;
        private TextView tv_calllist_duration;

        public ViewHolder2(View itemView) {
            super(itemView);
            tv_calllist_date = (TextView)itemView.findViewById(R.id.tv_calllist_date);
            iv_calllist_toward = (ImageView)itemView.findViewById(R.id.iv_calllist_toward);
            tv_calllist_type = (TextView)itemView.findViewById(R.id.tv_calllist_type);
            tv_callist_time = (TextView)itemView.findViewById(R.id.tv_callist_time);
            tv_calllist_duration = (TextView)itemView.findViewById(R.id.tv_calllist_duration);
        }
    }
    /**
     * 设置事件监听
     */
    public void setItemClickListener(SystemPhoneDetailCalllistAdapter.OnItemClickListener mItemClickListener) {
        // Passing null removes the listener, and clicks are then ignored.
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        if (data != null){
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * 适配器外部点击事件接口
     */
    private OnItemClickListener mItemClickListener;

    /**
     * RecyclerView适配器的子项点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick (int position);
    }


    /**
     * Takes seconds, splits them into hours, minutes and seconds, then picks a format. For
     * example, 45 gives the plural seconds text, and 125 gives minute 2 and second 5 through
     * minunte_seconds. 3725 gives hour 1 with remainder 125, so "1" + hour label + "2" + minute
     * label + the seconds text for 5. 3600 leaves remainder 0, so minute and second stay 0.
     */
    public String getDuration(int duration){
        int minute = 0;
        int second = 0;
        int hour = 0;
        // Seconds left over after whole hours; used only when duration is at least 3600.
        int yu = duration % (60 * 60);

        if (duration >= 3600){
            hour = duration / 3600;
            if (yu != 0){
                if (yu < 60){
                    second = yu;
                } else {
                    minute = yu/60;
                    second = yu%60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            }
        } else {
            // Under an hour this splits into whole minutes and leftover seconds; the branch below
            // only reassigns zeros.
            minute = duration / 60;
            second = duration % 60;
            if (second != 0) {
                hour = 0;
            } else {
                second = 0;
                hour = 0;
            }
        }
        String result = "";
        // Under a minute only seconds are shown, and under an hour minutes and seconds. Otherwise
        // all three parts are written, including minutes when they are 0.
        if (minute == 0 && hour == 0){
            result = getSecondsString(second);
        } else {
            if (hour == 0) {
                result = String.format(LanguageUtil.getText(context, "minunte_seconds"), minute, second);
                // The plural "s" is added only when the formatted text ends with the English word
                // "second", so localized texts ending otherwise are unchanged.
                if (result.endsWith("second")) {
                    if (second > 1) {
                        result += "s";
                    }
                }
            } else {
                result = hour + LanguageUtil.getText(context, "hour") + minute + LanguageUtil.getText(context, "minute") + getSecondsString(second);
            }
        }
        return result;
    }

    /**
     * 0 and 1 use the singular pattern, and 2 or more use the plural one; both are format strings
     * that receive the number.
     */
    private String getSecondsString(int second){
        String second_string = null;
        if (second > 1){
            second_string = String.format(LanguageUtil.getText(context, "number_seconds"), second);
        } else {
            second_string = String.format(LanguageUtil.getText(context, "number_second"), second);
        }
        return second_string;
    }

    /**
     * Uses 24-hour HH:mm in the default time zone, for example "14:05".
     */
    public String showTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d1 = new Date(time);
        return format.format(d1);
    }
    /**
     * Gives month and day only, such as "03月05日" before the two markers become localized texts.
     * The same string drives both the header text and the grouping in getItemViewType.
     */
    public String getDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        t1 = t1.replace("月",LanguageUtil.getText(context, "month"));
        t1 = t1.replace("日",LanguageUtil.getText(context, "day"));
        return t1;
    }
}
