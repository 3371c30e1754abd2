package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The A–Z index at the side of a contacts list: touching a letter shows it large and scrolls the list to it. */
public class LetterIndexView extends View {
    public interface UpdateListView {
        void updateListView(String letter);
    }

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView dialog;
    private UpdateListView listener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setTextViewDialog(TextView dialog) { this.dialog = dialog; }
    public void setUpdateListViewListener(UpdateListView listener) { this.listener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) return;
        float h = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) canvas.drawText(letters[i], getWidth() / 2f, h * (i + 0.75f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) return false;
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dialog != null) dialog.setVisibility(View.GONE);
            return true;
        }
        if (dialog != null) {
            dialog.setText(letters[index]);
            dialog.setVisibility(View.VISIBLE);
        }
        if (listener != null) listener.updateListView(letters[index]);
        return true;
    }
}
