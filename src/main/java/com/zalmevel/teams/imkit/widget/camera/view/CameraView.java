/*
 * Camera screen contract: play or stop a video, reset or confirm state by type, show a picture or
 * tip, start preview callbacks, focus at a point.
 */
package com.zalmevel.teams.imkit.widget.camera.view;

import android.graphics.Bitmap;

public interface CameraView {
    void playVideo(Bitmap firstFrame, final String url);

    void stopVideo();

    void resetState(int type);

    void confirmState(int type);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void setTip(String tip);

    void startPreviewCallback();

    boolean handlerFocus(float x, float y);
}
