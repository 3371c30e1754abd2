/*
 * Shows one small video tile per meeting member, with each tile a FrameLayout that is refilled at
 * every bind. When the member's camera is off, the tile holds a name card. Otherwise it holds a
 * render surface created by AgoraRtcDelegate and bound to that member's stream. Members are
 * identified by numeric ids parsed from their string ids, and comparing with the local user's id
 * decides whether the surface gets local or remote video. As in the other meeting adapters, rows
 * carry their position as a tag for the shared click handler.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.MeetingMember;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import io.agora.rtc.AgoraRtcDelegate;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class VideoMeetingViewAdapter extends RecyclerView.Adapter<VideoMeetingViewAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<MeetingMember> data;

    public VideoMeetingViewAdapter(Context context, List<MeetingMember> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one layout and holder class.
        return super.getItemViewType(position);
    }

    @Override
    public VideoMeetingViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_meeting_view, parent, false);
        VideoMeetingViewAdapter.ViewHolder holder = new VideoMeetingViewAdapter.ViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks are ignored while no listener is set; the tag is the position stored at the row's
        // last bind.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onBindViewHolder(VideoMeetingViewAdapter.ViewHolder holder, int position) {
        MeetingMember info = data.get(position);
        // Integer.parseInt throws NumberFormatException unless the member id is a decimal number
        // in int range, so ids shown here must be numeric.
        int uid = Integer.parseInt(info.getuserId());
        setupSmallVideoView(uid, holder.fl_meeting_view, info.getCloseCamera());

        holder.itemView.setTag(position);
    }


    private void setupSmallVideoView(int uid, FrameLayout container, boolean closeCamera) {
        if (closeCamera) {
            View muteView = LayoutInflater.from(context).inflate(R.layout.video_meeting_in_mute, container, false);
            TextView textView = (TextView) muteView.findViewById(R.id.tv_video_meeting_user_name);
            textView.setTextColor(Color.WHITE);
            textView.setText(MeetingHelper.showUserName(uid + "", context));
            // Clearing first matters because a recycled holder's container still holds the
            // previous member's card or surface.
            container.removeAllViews();
            container.addView(muteView);
        } else {
            // 视频渲染视图，置于其他媒体层之上
            SurfaceView surface = AgoraRtcDelegate.createRendererView(context);
            surface.setZOrderMediaOverlay(true);
            container.removeAllViews();
            container.addView(surface);

            // Added after the surface, so the FrameLayout draws this name label over the video,
            // placed at the bottom with 10 px of padding.
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setText(MeetingHelper.showUserName(uid + "", context));
            tv.setPadding(0, 0, 0, 10);
            container.addView(tv);

            // The local user's id is parsed the same way; a match means this tile shows the own
            // camera, otherwise it shows the remote stream for uid.
            if (uid == Integer.parseInt(VoiceUtils.getMyUserId())) {
                AgoraRtcDelegate.getSingleton().setupLocalVideo(surface, uid);
            } else {
                AgoraRtcDelegate.getSingleton().setupRemoteVideo(surface, uid);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout fl_meeting_view;

        public ViewHolder(View itemView) {
            super(itemView);
            fl_meeting_view = (FrameLayout) itemView.findViewById(R.id.fl_meeting_view);
        }
    }

    public void addItem(int position,List<MeetingMember> list){
        // Rebinding from position onward after the insert refreshes the position tags of the
        // shifted tiles and rebuilds their video containers.
        data.addAll(position,list);
        notifyItemRangeInserted(position, list.size());
        notifyItemRangeChanged(position, data.size());
    }

    public void notifyOneItem(int position,MeetingMember user){
        // This method also rebinds every tile from position onward, so each of them recreates its
        // surface or name card.
        data.set(position,user);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, data.size());
    }

    //移除一条item
    public void removeOneItem(int position, MeetingMember user){
        // The member is removed by equality while position is announced, so position must be the
        // index user held.
        data.remove(user);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Null until setItemClickListener is called.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
