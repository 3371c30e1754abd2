/*
 * Shows an image message in a box sized from the message's stated image dimensions and filled
 * through Fresco from a server URL, a local file or a default drawable. init fixes the width
 * bounds once and picks how progress is drawn: either a provider's drawable on a separate
 * ImageView or Fresco's own progress bar in the drawee hierarchy. refreshUI resizes the box, sets
 * the cover and renders progress, while refreshUI(String) applies progress or failure updates
 * without reloading the image. Clicks on the image go to the listener's onImageClick.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;

public class ImageMessageView extends AbstractMessageView implements View.OnClickListener {

    protected View imgLayout;
    protected FrescoView imgContent;
    protected ImageView imageProgress;

    protected Drawable progressDrawable;

    protected int maxImgWidth;
    protected int minImgWidth;
    /**
     * True when no ProgressDrawableProvider was registered, so the drawee hierarchy draws progress
     * instead of imageProgress.
     */
    private boolean useDefaultProgress;

    public ImageMessageView(Context context, boolean my) {
        super(context, my);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        imgLayout = findViewById(R.id.et_img_layout);
        imgContent = (FrescoView) findViewById(R.id.et_img_content);
        imgLayout.setVisibility(View.VISIBLE);
        imageProgress = (ImageView) findViewById(R.id.et_image_progress);

        // Caps the width at half of the screen width minus 65 dp; for example, a 1080 px screen
        // with dp2px(65) returning 195 gives (1080 - 195) / 2 = 442 px.
        maxImgWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65)) / 2;
        minImgWidth = DensityUtils.dp2px(40);

        GenericDraweeHierarchy hierarchy = imgContent.getHierarchy();
        // A hierarchy is built when the view has none, so the default progress bar set below has a
        // hierarchy to attach to.
        if (hierarchy == null) {
            hierarchy = (new GenericDraweeHierarchyBuilder(context.getResources())).build();
            imgContent.setHierarchy(hierarchy);
        }
        ProgressDrawableProvider provider = TalriLia.getProgressDrawableProvider();
        // With a provider, progress appears on imageProgress and renderProgress drives its level;
        // without one, Fresco shows its own bar while the image loads.
        if (provider != null) {
            progressDrawable = provider.newProgressDrawable();
            imageProgress.setImageDrawable(progressDrawable);
        } else {
            useDefaultProgress = true;
            hierarchy.setProgressBarImage(new ProgressBarDrawable());
        }
    }

    @Override
    protected View getContentView() {
        return imgContent;
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        imageProgress.setClickable(touchable);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        ViewGroup.LayoutParams params = imgContent.getLayoutParams();
        // Width is the message width in dp converted to px and clamped between minImgWidth and
        // maxImgWidth, and height keeps the original aspect ratio; e.g. imgWidth 100, imgHeight
        // 200 and a clamped width of 300 px give a height of 200 * 300 / 100 = 600 px.
        params.width = Math.min(maxImgWidth, Math.max(DensityUtils.dp2px(message.imgWidth), minImgWidth));
        params.height = (int) (message.imgHeight * params.width / message.imgWidth);
        imgContent.setLayoutParams(params);
        // The listener is always attached, while clickability follows touchable, so a
        // non-touchable view ignores taps.
        imgContent.setOnClickListener(this);
        imgContent.setClickable(touchable);

        setCover();
        renderProgress(message.progress);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mListener != null) {
            mListener.onImageClick(v, message);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void setCover() {
        if (!TextUtils.isEmpty(message.fileId)) {
            //显示svg静态图片为默认图片
            if (!TextUtils.isEmpty(message.entityName) && message.entityName.toLowerCase().endsWith(".svg")) {
                TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
                imgContent.setImageResource(R.drawable.et_ic_image_default);
            } else {
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setOldController(imgContent.getController());
                String url;
                // GIF and WebP names load the original file with auto-play so the animation is
                // kept; all other images load the thumbnail URL.
                if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif")
                        || message.entityName.toLowerCase().endsWith(".webp"))) {
                    url = TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
                    controllerBuilder.setAutoPlayAnimations(true);
                } else {
                    url = TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId);
                }
                AbstractDraweeController controller = controllerBuilder
                        .setUri(url)
                        .build();
                imgContent.setController(controller);
            }
        } else if (message.file != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri("file://" + message.file.toString())
                    .setAutoPlayAnimations(true)
                    .build();
            imgContent.setController(controller);
        } else {
            // With neither a file id nor a local file, the default image is shown.
            imgContent.setImageResource(R.drawable.et_ic_image_default);
        }
    }

    @Override
    public void refreshUI(String body) {
        super.refreshUI(body);
        // Partial refreshes: a FILE_PROGRESS body redraws only the progress overlay and FAILED_MSG
        // hides it; other bodies do nothing beyond the superclass.
        if ("FILE_PROGRESS".equals(body)) {
            renderProgress(message.progress);
        } else if ("FAILED_MSG".equals(body)) {
            imageProgress.setVisibility(View.GONE);
        }
    }

    protected void renderProgress(int value) {

        // Only values strictly between 0 and 100 show the overlay, so 0, 100 and anything out of
        // range hide it; the value is passed on as the drawable level unchanged.
        if (value > 0 && value < 100) {
            imageProgress.setVisibility(View.VISIBLE);
            // without a provider the drawee hierarchy shows the progress itself
            if (progressDrawable != null) {
                progressDrawable.setLevel(value);
            }
        } else {
            imageProgress.setVisibility(View.GONE);
        }
    }
}
