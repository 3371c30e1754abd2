package com.nj.wellsign.young.wellsignsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nj.wellsign.young.wellsignsdk.R;

import java.util.List;

/**
 * The photo grid of one album. A tap reports its position to the listener, which decides the
 * selection (one photo, -1 for none). While selectable is set, a new selection mark fades in.
 */
public class PhotoAdapter extends BaseAdapter {
    public interface OnSelectChangeListener {
        void onSelectChange(int position);
    }

    private final Context context;
    private final List<String> paths;
    private int selectedPosition = -1;
    private boolean selectable;
    private OnSelectChangeListener listener;

    public PhotoAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.img_photo);
        ImageView mark = convertView.findViewById(R.id.img_photo_check);
        Glide.with(context).load(paths.get(position)).into(image);
        boolean checked = position == selectedPosition;
        boolean wasVisible = mark.getVisibility() == View.VISIBLE;
        mark.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (selectable && checked && !wasVisible) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(100);
            mark.startAnimation(fade);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectChange(position);
                }
            }
        });
        return convertView;
    }
}
