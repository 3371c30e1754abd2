/*
 * Shows the members of a conversation in a RecyclerView, one row per user id string. Each bind
 * hides the text avatar, shows the image avatar loaded from the user's image URL with a default
 * portrait, and sets the user's name in black. The row position is stored as the view tag, so the
 * shared onClick can report it to the registered listener.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.voice.VoiceUtils;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class SystemPhoneDetailMemberAdapter extends RecyclerView.Adapter<SystemPhoneDetailMemberAdapter.ViewHolder> implements View.OnClickListener {
    /** 数据源 */
    private List<String> data;
    /**
     * 上下文
     */
    private Context context;


    /**
     * The list is kept by reference and must not be null, because getItemCount reads its size
     * directly.
     */
    public SystemPhoneDetailMemberAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so every row has the same view type.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, and the adapter itself is the click listener of each
        // inflated row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_meeting, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The tag is set in onBindViewHolder; with no listener, clicks are ignored.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String userId = data.get(position);
        // The layout holds both a text avatar and an image avatar; this adapter always uses the
        // image one.
        holder.tv_meeting_user_avater.setVisibility(View.GONE);
        holder.iv_meeting_user_avater.setVisibility(View.VISIBLE);
        holder.iv_meeting_user_avater.setAvatar(VoiceUtils.getImageUrl(userId), R.drawable.rc_default_discussion_portrait);
        holder.tv_meeting_user_name.setText(VoiceUtils.getUserName(userId));
        // The color is set on every bind, so recycled rows always show black names.
        holder.tv_meeting_user_name.setTextColor(context.getResources().getColor(R.color.black));
        holder.itemView.setTag(position);

    }
    /**
     * Caches the three child views that onBindViewHolder writes to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_meeting_user_avater;
        private AsyncImageView iv_meeting_user_avater;
        private TextView tv_meeting_user_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_meeting_user_avater = (TextView)itemView.findViewById(R.id.tv_meeting_user_avater);
            iv_meeting_user_avater = (AsyncImageView) itemView.findViewById(R.id.iv_meeting_user_avater);
            tv_meeting_user_name = (TextView)itemView.findViewById(R.id.tv_meeting_user_name);
        }
    }



    /**
     * 设置事件监听
     */
    public void setItemClickListener(SystemPhoneDetailMemberAdapter.OnItemClickListener mItemClickListener) {
        // Passing null clears the listener.
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    

    // ============================================ Item客户端交互代码 ========================================== //
    /**
     * 适配器外部点击事件接口
     */
    private OnItemClickListener mItemClickListener;

    /**
     * RecyclerView适配器的子项点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the position stored in the clicked row's tag.
         */
        void onItemClick(int position);
    }


}
