package com.nj.wellsign.young.wellsignsdk.addsign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes a new handwritten signature. Saving stores "<time>.png" (the picture) and "<time>" (the
 * strokes as JSON: "bornRectSize" "w,h" and a "lineArray" of lines, each with its "color"
 * "0xRRGGBB" and a "gridArray" of segment outlines of twelve "(x,y)" points: four cubic curves
 * around the segment) in the signature folder, and returns the picture as extra_file_uri and the
 * JSON file as extra_date; extra_uuid is handed back.
 */
public class AddSignActivity extends Activity implements View.OnClickListener {
    private SignPadView padView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign);
        padView = findViewById(R.id.sign_pad);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_clear_sign).setOnClickListener(this);
        findViewById(R.id.tv_save_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_uuid", getIntent().getStringExtra("extra_uuid")));
            finish();
        } else if (id == R.id.tv_clear_sign) {
            padView.clear();
        } else if (id == R.id.tv_save_sign) {
            if (padView.isEmpty()) {
                Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
                return;
            }
            File dir = new File(SignState.baseDir, "addsigndata");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            File data = new File(dir, name);
            try (FileWriter writer = new FileWriter(data)) {
                writer.write(padView.toJson().toString());
            } catch (IOException | JSONException e) {
                Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapUtils.savePng(padView.toBitmap(), data.getAbsolutePath(), "png");
            Intent result = new Intent();
            result.putExtra("extra_uuid", getIntent().getStringExtra("extra_uuid"));
            result.putExtra("extra_file_uri", data.getAbsolutePath() + ".png");
            result.putExtra("extra_date", data.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** The writing pad: strokes of points in view pixels, drawn with a fixed pen. */
    public static class SignPadView extends View {
        private static final float HALF_WIDTH = 4f;
        private final List<List<PointF>> strokes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int color = Color.BLACK;

        public SignPadView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(HALF_WIDTH * 2);
        }

        public boolean isEmpty() {
            return strokes.isEmpty();
        }

        public void clear() {
            strokes.clear();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    strokes.add(new ArrayList<PointF>());
                    strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
                    }
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(color);
            for (List<PointF> s : strokes) {
                Path path = new Path();
                for (int i = 0; i < s.size(); i++) {
                    if (i == 0) path.moveTo(s.get(i).x, s.get(i).y); else path.lineTo(s.get(i).x, s.get(i).y);
                }
                canvas.drawPath(path, paint);
            }
        }

        public Bitmap toBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }

        /** The strokes in the signature JSON: each segment as a closed outline of twelve points. */
        public JSONObject toJson() throws JSONException {
            JSONObject root = new JSONObject();
            root.put("bornRectSize", getWidth() + "," + getHeight());
            JSONArray lines = new JSONArray();
            for (List<PointF> s : strokes) {
                JSONObject line = new JSONObject();
                line.put("color", String.format(Locale.US, "0x%06X", color & 0xFFFFFF));
                JSONArray grid = new JSONArray();
                for (int i = 1; i < s.size(); i++) {
                    String outline = outline(s.get(i - 1), s.get(i));
                    if (outline != null) {
                        grid.put(outline);
                    }
                }
                line.put("gridArray", grid);
                lines.put(line);
            }
            root.put("lineArray", lines);
            return root;
        }

        private static String outline(PointF a, PointF b) {
            float dx = b.x - a.x, dy = b.y - a.y;
            float len = (float) Math.hypot(dx, dy);
            if (len == 0) {
                return null;
            }
            float ux = dx / len, uy = dy / len;
            float nx = -uy * HALF_WIDTH, ny = ux * HALF_WIDTH;
            float cap = HALF_WIDTH * 1.33f;
            float[][] p = {
                    {a.x + nx, a.y + ny},
                    {a.x + nx + dx / 3, a.y + ny + dy / 3}, {a.x + nx + dx * 2 / 3, a.y + ny + dy * 2 / 3}, {b.x + nx, b.y + ny},
                    {b.x + nx + ux * cap, b.y + ny + uy * cap}, {b.x - nx + ux * cap, b.y - ny + uy * cap}, {b.x - nx, b.y - ny},
                    {b.x - nx - dx / 3, b.y - ny - dy / 3}, {b.x - nx - dx * 2 / 3, b.y - ny - dy * 2 / 3}, {a.x - nx, a.y - ny},
                    {a.x - nx - ux * cap, a.y - ny - uy * cap}, {a.x + nx - ux * cap, a.y + ny - uy * cap}};
            StringBuilder sb = new StringBuilder();
            for (float[] q : p) {
                sb.append('(').append(q[0]).append(',').append(q[1]).append(')');
            }
            return sb.toString();
        }
    }
}
