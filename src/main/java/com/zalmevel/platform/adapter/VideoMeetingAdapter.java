/*
 * Shows the members of a video meeting as a list of rows, each with an avatar slot, a name and a
 * connection icon. The adapter keeps the caller's member list itself rather than a copy. addItem,
 * notifyOneItem and removeOneItem edit that list and then tell RecyclerView which rows moved or
 * changed. Each bound row stores its position as the view tag. The one click handler shared by all
 * rows reads that tag back and passes it to the registered OnItemClickListener.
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
import com.zalmevel.platform.bean.MeetingMember;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.voice.VoiceUtils;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VideoMeetingAdapter extends RecyclerView.Adapter<VideoMeetingAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Used both for inflating rows and for looking up the localized status texts through
     * LanguageUtil.
     */
    private Context context;
    private List<MeetingMember> data;

    public VideoMeetingAdapter(Context context, List<MeetingMember> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public VideoMeetingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params are applied while RecyclerView
        // itself adds the row to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_meeting, parent, false);
        VideoMeetingAdapter.ViewHolder holder = new VideoMeetingAdapter.ViewHolder(view);
        // The adapter is the single listener for every row and tells rows apart only through the
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks are ignored while no listener is set; the Integer cast relies on the row having
        // been bound, since the tag is set only there.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBindViewHolder(VideoMeetingAdapter.ViewHolder holder, int position) {
        MeetingMember info = data.get(position);
        //设置type=0，显示图片；
        if(info.type == 0){
            holder.tv_meeting_user_avater.setVisibility(View.GONE);
            holder.iv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.iv_meeting_user_avater.setAvatar(info.getimageUrl(), R.drawable.rc_default_discussion_portrait);
            holder.iv_meeting_memeber_connected.setImageResource(R.drawable.video_conference_member_connect);
        }

        //设置type=1，显示“呼叫中...”字样
        else if(info.type == 1 ){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"calling"));
            // Every text-status case shows the disconnect icon; only type 0 switches it to the
            // connected picture.
            holder.iv_meeting_memeber_connected.setImageResource(R.drawable.video_conference_member_disconnect);
        } else if (info.type == 4){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"has_call_up"));
            holder.iv_meeting_memeber_connected.setImageResource(R.drawable.video_conference_member_disconnect);
        }

        //设置type=2，显示“未接听”字样
        else if(info.type == 2){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"not_call_connect"));
            holder.iv_meeting_memeber_connected.setImageResource(R.drawable.video_conference_member_disconnect);
        }

        //设置type=3，显示“已拒绝”字样
        else if(info.type == 3){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"has_reject"));
            holder.iv_meeting_memeber_connected.setImageResource(R.drawable.video_conference_member_disconnect);
        }else if(info.type == 5 ){
            // Type 5 puts the mute picture in the avatar slot and leaves the connection icon as it
            // was. A type outside 0 to 5 runs no branch, so the row keeps what the recycled holder
            // last showed.
            holder.tv_meeting_user_avater.setVisibility(View.GONE);
            holder.iv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.iv_meeting_user_avater.setImageResource(R.drawable.btn_mute);
        }

        String name = VoiceUtils.getUserName(info.getuserId());

        holder.tv_meeting_user_name.setText(name);
        // The tag is the position at bind time and changes only when the row is bound again, which
        // is why the insert and remove methods also request a range change.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four child views once per inflated row so that binding does not search the view
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_meeting_user_avater;
        private AsyncImageView iv_meeting_user_avater;
        private TextView tv_meeting_user_name;
        private ImageView iv_meeting_memeber_connected;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_meeting_user_avater = (TextView) itemView.findViewById(R.id.tv_meeting_user_avater);
            iv_meeting_user_avater = (AsyncImageView) itemView.findViewById(R.id.iv_meeting_user_avater);
            tv_meeting_user_name = (TextView) itemView.findViewById(R.id.tv_meeting_user_name);
            iv_meeting_memeber_connected = (ImageView)itemView.findViewById(R.id.iv_meeting_memeber_connected);
        }
    }

    public void addItem(int position,List<MeetingMember> list){
        // Inserts the list at position, announces the new rows, then rebinds from position onward
        // so later rows get tags matching their shifted places. Example: with 3 members, inserting
        // 2 at index 1 gives 5 rows, announces rows 1 and 2, and rebinds from row 1.
        data.addAll(position,list);
        notifyItemRangeInserted(position, list.size());
        notifyItemRangeChanged(position, data.size());
    }

    public void notifyOneItem(int position,MeetingMember user){
        // The row count stays the same, so only this row is rebound.
        data.set(position,user);
        notifyItemChanged(position);
    }

    //移除一条item
    public void removeOneItem(int position,MeetingMember user){
        // The member is removed by equality rather than by index, while position is what gets
        // announced, so position must be where user sits for the list and the screen to stay
        // aligned.
        data.remove(user);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Null until setItemClickListener is called; onClick checks for that.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
