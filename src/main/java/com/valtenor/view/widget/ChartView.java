package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtenor.bean.CanvasBean;
import com.valtenor.bean.Group;
import com.valtenor.bean.Line;
import com.valtenor.bean.NodeChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a workflow chart from the server's layout: groups as framed areas, nodes as boxes with their
 * names, and the links as polylines ("x,y,x,y,..." in points or newPoints; passed links in green).
 * A tap on a node is reported to the node click listener.
 */
public class ChartView extends View {

    public interface onClickNodeListener {
        void onClickNode(NodeChart node);
    }

    private List<NodeChart> nodes = new ArrayList<>();
    private List<Line> lines = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();
    private CanvasBean canvasBean;
    private onClickNodeListener nodeClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    public void setNodes(List<NodeChart> nodes) {
        this.nodes = nodes == null ? new ArrayList<NodeChart>() : nodes;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups == null ? new ArrayList<Group>() : groups;
    }

    public void setCanvasBean(CanvasBean canvasBean) {
        this.canvasBean = canvasBean;
        requestLayout();
    }

    public void setNodeClickListener(onClickNodeListener listener) {
        this.nodeClickListener = listener;
    }

    private static float num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static RectF rect(String x, String y, String w, String h) {
        float left = num(x), top = num(y);
        return new RectF(left, top, left + num(w), top + num(h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (canvasBean == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = (int) num(canvasBean.getMaxWidth());
        int h = (int) num(canvasBean.getMaxHeight());
        setMeasuredDimension(Math.max(w, getSuggestedMinimumWidth()), Math.max(h, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        for (Group g : groups) {
            RectF r = rect(g.getX(), g.getY(), g.getWidth(), g.getHeight());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#BDBDBD"));
            canvas.drawRect(r, paint);
            if (g.getText() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#757575"));
                canvas.drawText(g.getText(), r.left + 8, r.top + paint.getTextSize() + 4, paint);
            }
        }
        for (Line line : lines) {
            String pts = line.getNewPoints() != null && !line.getNewPoints().isEmpty() ? line.getNewPoints() : line.getPoints();
            if (pts == null) continue;
            String[] parts = pts.trim().split("[^0-9.\\-]+");
            Path path = new Path();
            int n = 0;
            for (int i = 0; i + 1 < parts.length; i += 2) {
                if (parts[i].isEmpty()) {
                    i--;
                    continue;
                }
                float x = num(parts[i]), y = num(parts[i + 1]);
                if (n++ == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor("1".equals(line.getIspass()) ? Color.parseColor("#43A047") : Color.parseColor("#9E9E9E"));
            canvas.drawPath(path, paint);
        }
        for (NodeChart node : nodes) {
            RectF r = rect(node.getX(), node.getY(), node.getWidth(), node.getHeight());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#E3F2FD"));
            canvas.drawRoundRect(r, 8, 8, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawRoundRect(r, 8, 8, paint);
            if (node.getNodeName() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#212121"));
                float tw = paint.measureText(node.getNodeName());
                canvas.drawText(node.getNodeName(), r.centerX() - tw / 2, r.centerY() + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && nodeClickListener != null) {
            for (NodeChart node : nodes) {
                if (rect(node.getX(), node.getY(), node.getWidth(), node.getHeight()).contains(event.getX(), event.getY())) {
                    nodeClickListener.onClickNode(node);
                    return true;
                }
            }
        }
        return true;
    }
}
