package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenor.view.MenuItemData;

/** The cells of the workflow "more operations" grid: icon i is level i of the item drawable. */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final MenuItemData data;

    public GridViewAdapter(Context context, MenuItemData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return Math.min(data.count, data.texts.length);
    }

    @Override
    public Object getItem(int position) {
        return data.texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            cell.setPadding(pad, pad, pad, pad);
            cell.addView(new ImageView(context));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            cell.addView(text);
        }
        ImageView icon = (ImageView) cell.getChildAt(0);
        if (data.drawable != null) {
            Drawable.ConstantState state = data.drawable.getConstantState();
            Drawable d = state == null ? data.drawable : state.newDrawable().mutate();
            icon.setImageDrawable(d);
            icon.setImageLevel(position);
        }
        ((TextView) cell.getChildAt(1)).setText(data.texts[position]);
        return cell;
    }
}
