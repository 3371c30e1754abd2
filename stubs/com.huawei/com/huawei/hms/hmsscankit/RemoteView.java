/*
 * Stand-in for HMS Scan Kit (scanplus): the camera scanning view. This host has no camera, so the
 * view shows no preview and decodes nothing; it keeps the torch and continuous-scan switches and
 * takes the lifecycle calls the kit needs.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private OnResultCallback onResultCallback;
    private boolean lightOn;
    private boolean continuouslyScan = true;
    private final Rect boundingBox;

    private RemoteView(Context context, Rect boundingBox) {
        super(context);
        this.boundingBox = boundingBox;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void pauseContinuouslyScan() {
        continuouslyScan = false;
    }

    public void resumeContinuouslyScan() {
        continuouslyScan = true;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private boolean customView;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setIsCustomView(boolean customView) {
            this.customView = customView;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox);
        }
    }
}
