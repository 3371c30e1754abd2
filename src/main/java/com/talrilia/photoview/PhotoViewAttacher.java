package com.talrilia.photoview;

import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView (PhotoView 1.2.4's PhotoViewAttacher) whose photo-tap listener is also told about
 * taps outside the photo (PhotoView reports those as view taps).
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
        super.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (photoTapListener != null) photoTapListener.onOutsidePhotoTap();
                if (viewTapListener != null) viewTapListener.onViewTap(view, x, y);
            }
        });
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        photoTapListener = listener;
        super.setOnPhotoTapListener(listener == null ? null : new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onPhotoTap(view, x, y);
            }
        });
    }

    @Override
    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }
}
