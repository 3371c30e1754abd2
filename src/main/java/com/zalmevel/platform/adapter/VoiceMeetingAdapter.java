/*
 * Shows the members of a voice meeting as a list of rows, each with an avatar slot and a name. The
 * status in the avatar slot depends on the member's type. The adapter keeps and edits the caller's
 * own list and notifies RecyclerView after each insert, replacement or removal. Each bound row
 * stores its position as the view tag. The click handler shared by all rows reads that tag and
 * passes it to the registered OnItemClickListener.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.MeetingMember;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.voice.VoiceUtils;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VoiceMeetingAdapter extends RecyclerView.Adapter<VoiceMeetingAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<MeetingMember> data;

    public VoiceMeetingAdapter(Context context, List<MeetingMember> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout and holder.
        return super.getItemViewType(position);
    }

    @Override
    public VoiceMeetingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_meeting, parent, false);
        VoiceMeetingAdapter.ViewHolder holder = new VoiceMeetingAdapter.ViewHolder(view);
        // The adapter is the click listener for every row and identifies the row only by the tag
        // set during binding.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Nothing happens without a listener; the cast assumes the row has been bound, because
        // only binding sets the tag.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBindViewHolder(VoiceMeetingAdapter.ViewHolder holder, int position) {
        MeetingMember info = data.get(position);
        //设置type=0，显示图片；
        if(info.type == 0){
            holder.tv_meeting_user_avater.setVisibility(View.GONE);
            holder.iv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.iv_meeting_user_avater.setAvatar(info.getimageUrl(), R.drawable.rc_default_discussion_portrait);
        }

        //设置type=1，显示“呼叫中...”字样
        else if(info.type == 1 ){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"calling"));
        } else if (info.type == 4){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"has_call_up"));
        }

        //设置type=2，显示“未接听”字样
        else if(info.type == 2){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"not_call_connect"));
        }

        //设置type=3，显示“已拒绝”字样
        else if(info.type == 3){
            holder.iv_meeting_user_avater.setVisibility(View.GONE);
            holder.tv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.tv_meeting_user_avater.setText(LanguageUtil.getText(context,"has_reject"));
        }else if(info.type == 5 ){
            // Type 5 shows the mute picture instead of an avatar. A type outside 0 to 5 runs no
            // branch and leaves the slot as the recycled holder had it.
            holder.tv_meeting_user_avater.setVisibility(View.GONE);
            holder.iv_meeting_user_avater.setVisibility(View.VISIBLE);
            holder.iv_meeting_user_avater.setImageResource(R.drawable.btn_mute);
        }

        holder.tv_meeting_user_name.setText(VoiceUtils.getUserName(info.getuserId()));
        // The tag is fixed at bind time; rows must be rebound after a shift for it to match their
        // new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the child views once per inflated row so that binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_meeting_user_avater;
        private AsyncImageView iv_meeting_user_avater;
        private TextView tv_meeting_user_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_meeting_user_avater = (TextView) itemView.findViewById(R.id.tv_meeting_user_avater);
            iv_meeting_user_avater = (AsyncImageView) itemView.findViewById(R.id.iv_meeting_user_avater);
            tv_meeting_user_name = (TextView) itemView.findViewById(R.id.tv_meeting_user_name);
        }
    }

    public void addItem(int position,List<MeetingMember> list){
        // After inserting, rows from position onward are rebound so their tags follow the shift.
        // Example: inserting 1 member at index 0 into 4 gives 5 rows, and all of them are rebound.
        data.addAll(position,list);
        notifyItemRangeInserted(position, list.size());
        notifyItemRangeChanged(position, data.size());
    }

    public void notifyOneItem(int position,MeetingMember user){
        // Besides the replaced row, rows from position onward are also rebound, although none of
        // them moved.
        data.set(position,user);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, data.size());
    }

    //移除一条item
    public void removeOneItem(int position,MeetingMember user){
        // The member is removed by equality while position is announced, so the caller must pass
        // the index user occupied.
        data.remove(user);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Null until setItemClickListener is called; onClick checks for it.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
