package com.valtenor.view.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** A vertical number wheel; the current item is the index into its adapter's range. */
public class WheelView extends NumberPicker {
    private int minValue;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        minValue = adapter.getMinValue();
        setMinValue(adapter.getMinValue());
        setMaxValue(adapter.getMaxValue());
        setWrapSelectorWheel(true);
    }

    public void setCurrentItem(int index) {
        setValue(minValue + index);
    }

    public int getCurrentItem() {
        return getValue() - minValue;
    }
}
