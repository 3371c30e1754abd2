package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/** An avatar or picture loaded from an address (Glide), optionally round or with rounded corners. */
public class AsyncImageView extends androidx.appcompat.widget.AppCompatImageView {
    private boolean circle;
    private int cornerRadius;
    private final Path clip = new Path();

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /** in pixels */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    private boolean canLoad() {
        Context c = getContext();
        return !(c instanceof android.app.Activity) || !((android.app.Activity) c).isDestroyed();
    }

    /** loads url, showing defaultRes while loading, on failure, or for an empty url */
    public void setAvatar(String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            if (defaultRes != 0) setImageResource(defaultRes);
            return;
        }
        if (!canLoad()) return;
        if (defaultRes != 0) Glide.with(this).load(url).placeholder(defaultRes).error(defaultRes).into(this);
        else Glide.with(this).load(url).into(this);
    }

    public void setAvatar(Uri uri) {
        if (uri == null) return;
        if (!canLoad()) return;
        Glide.with(this).load(uri).into(this);
    }

    public void setResource(Uri uri) {
        setAvatar(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clip.addRoundRect(r, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
