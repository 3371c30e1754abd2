package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrilia.common.DrawPath;
import com.talrilia.imkit.widget.BottomFingerView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weaver.fw.com.util.LanguageUtil;

/**
 * Writes by hand on a picture (the file at PATH): the picture is shown scaled to the screen with a writing zone on
 * it; what is written on the pad below (BottomFingerView) is placed into the zone at the cursor, line after line.
 * "Done" saves the written picture back to PATH and returns RESULT_OK.
 */
public class AnnotationWithZoneActivity extends Activity {
    /** the picture being annotated (set by the caller before starting) */
    public static String PATH;
    /** where screenshots to annotate are written */
    public static String PATH2;

    private Bitmap background;
    private Bitmap ink;
    private Canvas inkCanvas;
    private ImageArea area;
    private BottomFingerView pad;

    private float bgLeft, bgTop, bgRight, bgBottom;
    private float touchScale = 1f;
    private float zoneLeft, zoneTop, zoneRight, zoneBottom;
    private float cursorX;

    /** a new file name for an annotated picture */
    public static String getFileName() {
        return "annotation_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** the picture with the ink drawn over it */
    private class ImageArea extends View {
        private final Paint zonePaint = new Paint();

        ImageArea(Context context) {
            super(context);
            zonePaint.setStyle(Paint.Style.STROKE);
            zonePaint.setColor(Color.parseColor("#2F88FF"));
            zonePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            layoutImage(w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (background == null) return;
            RectF dst = new RectF(bgLeft, bgTop, bgRight, bgBottom);
            canvas.drawBitmap(background, null, dst, null);
            canvas.drawBitmap(ink, null, dst, null);
            canvas.drawRect(zoneLeft, zoneTop, zoneRight, zoneBottom, zonePaint);
            canvas.drawLine(cursorX, zoneTop, cursorX, zoneBottom, zonePaint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = PATH != null ? PATH : PATH2;
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (PATH == null) PATH = path;
        background = source;
        ink = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        inkCanvas = new Canvas(ink);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        area = new ImageArea(this);
        root.addView(area, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pad = new BottomFingerView(this, null);
        pad.setBackgroundColor(Color.parseColor("#F5F5F5"));
        root.addView(pad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (180 * getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(this);
        Button undo = new Button(this);
        undo.setText(LanguageUtil.getText(this, "undo"));
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.undo();
            }
        });
        Button done = new Button(this);
        done.setText(LanguageUtil.getText(this, "accomplish"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(undo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** fits the picture into the area and puts the writing zone in its upper part */
    private void layoutImage(int w, int h) {
        if (background == null || w == 0 || h == 0) return;
        touchScale = Math.min((float) w / background.getWidth(), (float) h / background.getHeight());
        float dw = background.getWidth() * touchScale, dh = background.getHeight() * touchScale;
        bgLeft = (w - dw) / 2;
        bgTop = (h - dh) / 2;
        bgRight = bgLeft + dw;
        bgBottom = bgTop + dh;
        float margin = dw * 0.05f;
        zoneLeft = bgLeft + margin;
        zoneRight = bgRight - margin;
        zoneTop = bgTop + margin;
        zoneBottom = Math.min(bgBottom, zoneTop + Math.max(dh / 8, 40 * getResources().getDisplayMetrics().density));
        cursorX = zoneLeft;
    }

    public float getZoneLeft() { return zoneLeft; }
    public float getZoneTop() { return zoneTop; }
    public float getZoneRight() { return zoneRight; }
    public float getZoneBottom() { return zoneBottom; }
    public float getBgBitmap_left() { return bgLeft; }
    public float getBgBitmap_top() { return bgTop; }
    public float getBgBitmap_right() { return bgRight; }
    public float getBgBitmap_bottom() { return bgBottom; }

    /** screen pixels per picture pixel */
    public float getTouchScalse() { return touchScale; }

    public float getCursorX() { return cursorX; }
    public void setCursorX(float x) { cursorX = x; }

    public void moveCursor(float width) {
        cursorX = Math.min(zoneRight, cursorX + width);
        area.invalidate();
    }

    /** whether another line fits below the zone */
    public boolean canLineFeed() {
        return zoneBottom + (zoneBottom - zoneTop) <= bgBottom;
    }

    /** the zone moves one line down (when there is room) and the cursor returns to its start */
    public void lineFeed() {
        if (canLineFeed()) {
            float height = zoneBottom - zoneTop;
            zoneTop += height;
            zoneBottom += height;
        }
        cursorX = zoneLeft;
        area.invalidate();
    }

    /** draws the pad's strokes (already in picture coordinates) into the ink layer */
    public void addBottomPath(List<DrawPath> paths) {
        for (DrawPath p : paths) {
            Paint paint = new Paint(p.getPaint());
            paint.setStrokeWidth(Math.max(1f, paint.getStrokeWidth() / touchScale));
            inkCanvas.drawPath(p.getPath(), paint);
        }
        area.invalidate();
    }

    private void save() {
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(ink, new Matrix(), null);
        try (FileOutputStream fos = new FileOutputStream(PATH)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
