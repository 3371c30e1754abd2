/*
 * Image view that fills its whole area with a rounded rectangle in cicleColor instead of drawing
 * an image. The color can come from the ctvTextColor attribute of the ColorTextView styleable,
 * read in the three-argument constructor that the other constructors chain to. Without that
 * attribute the color stays #E4F2D9. setSelected records the state and requests a redraw.
 */
package weaver.fw.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import weaver.fw.com.weaverlibrary.R;

public class ConnerDrawImageView extends AppCompatImageView {

    private boolean isSelected;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public int cicleColor = Color.parseColor("#E4F2D9");
    private int bgColor = Color.parseColor("#d8d8d8");

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集合
     * @param defStyle 主题style
     */
    public ConnerDrawImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ColorTextView, defStyle, 0);
        int n = a.getIndexCount();
        // Only attributes actually set are visited, so without ctvTextColor the field keeps its
        // initial #E4F2D9.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ColorTextView_ctvTextColor) {
                cicleColor = a.getColor(attr, Color.parseColor("#d8d8d8"));
            }
        }
        a.recycle();
    }

    /**
     * 带参构造（主要用于在java中使用此类）
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public ConnerDrawImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint.setAntiAlias(true);
    }

    /**
     * 带参构造（主要用于在java中使用此类）
     *
     * @param context 上下文
     */
    public ConnerDrawImageView(Context context) {
        this(context, null);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(cicleColor);
        // super.onDraw is not called, so a drawable set on the view is not shown. The corners use
        // a fixed 30-pixel radius whatever the view's size.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 30, 30, paint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        isSelected = selected;
        invalidate();
    }
}
