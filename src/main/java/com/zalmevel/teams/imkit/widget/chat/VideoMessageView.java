/*
 * Shows a video message as an image bubble with a play button and a media overlay, reusing the
 * image message layout. setCover picks the thumbnail, and renderProgress hides the play button
 * while a transfer is under way. Clicks on the view go to onVideoClick with the current message,
 * and setTouchable and refreshUI both keep the play button's clickable state matched to touchable.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imlib.TalriLiaClient;

public class VideoMessageView extends ImageMessageView {
    protected ImageView ivVideoPlayer;

    public VideoMessageView(Context context, boolean send) {
        super(context, send);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivVideoPlayer = findViewById(R.id.et_video_play);
        ivVideoPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The overlay drawable and play-button visibility are set again on every refresh, after
        // the superclass has redrawn the image.
        imgContent.getHierarchy().setOverlayImage(getResources().getDrawable(R.drawable.et_media_overlay));
        ivVideoPlayer.setVisibility(VISIBLE);
        // Reuses this view's onClick, so tapping the play button reports the same video click as
        // the rest of the view.
        ivVideoPlayer.setOnClickListener(this);
        ivVideoPlayer.setClickable(touchable);
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        ivVideoPlayer.setClickable(touchable);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mListener != null) {
            mListener.onVideoClick(v, message);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void setCover() {
        // Cover priority: a server file id gives a thumbnail URL, then a local file, and with
        // neither a fixed 200dp square default image.
        if (!TextUtils.isEmpty(message.fileId)) {
            imgContent.setImageURI(Uri.parse(TalriLiaClient.getFileUrlGenerator().getVideoThumbnail(message.fileId)));
        } else if (message.file != null) {
            imgContent.setImageURI(message.file);
        } else {
            ViewGroup.LayoutParams lp = imgContent.getLayoutParams();
            lp.width = DensityUtils.dp2px(200f);
            lp.height = DensityUtils.dp2px(200f);
            imgContent.setImageResource(R.drawable.et_ic_image_default);
        }
    }

    @Override
    protected void renderProgress(int progress) {
        super.renderProgress(progress);
        // The play button is hidden only strictly between 0 and 100: progress 50 hides it, while 0
        // and 100 show it.
        if (progress > 0 && progress < 100) {
            ivVideoPlayer.setVisibility(GONE);
        } else {
            ivVideoPlayer.setVisibility(VISIBLE);
        }
    }

}
