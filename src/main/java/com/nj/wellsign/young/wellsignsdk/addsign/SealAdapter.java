package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nj.wellsign.young.wellsignsdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The seal grid. Item 0 is null and shows the add cell. In manage mode (picking) one seal is
 * selected at a time; otherwise (deleting) each tap toggles its seal in a multi-selection. While
 * selectable is set, a changed selection mark fades in.
 */
public class SealAdapter extends BaseAdapter {
    private final Context context;
    private final List<File> files;
    private boolean selectable;
    private boolean manageMode = true;
    private int selectedPosition = -1;
    private final Set<File> selectedFiles = new LinkedHashSet<>();

    public SealAdapter(Context context, List<File> files, boolean selectable) {
        this.context = context;
        this.files = files;
        this.selectable = selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Manage mode: selects the position (-1 for none). Delete mode: toggles that seal. */
    public void setSelectedPosition(int position) {
        if (manageMode) {
            selectedPosition = position;
            return;
        }
        if (position > 0 && position < files.size() && files.get(position) != null) {
            File f = files.get(position);
            if (!selectedFiles.remove(f)) {
                selectedFiles.add(f);
            }
        }
    }

    public void selectAll() {
        for (File f : files) {
            if (f != null) {
                selectedFiles.add(f);
            }
        }
    }

    public void clearSelection() {
        selectedFiles.clear();
        selectedPosition = -1;
    }

    public int getSelectedCount() {
        return selectedFiles.size();
    }

    public List<File> getSelectedFiles() {
        return new ArrayList<>(selectedFiles);
    }

    public void removeItem(File file) {
        selectedFiles.remove(file);
        files.remove(file);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seal_grid, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.img_seal);
        ImageView mark = convertView.findViewById(R.id.img_seal_check);
        File file = files.get(position);
        if (file == null) {
            image.setImageResource(R.mipmap.icon_add_seal);
            mark.setVisibility(View.GONE);
            return convertView;
        }
        Glide.with(context).load(file).into(image);
        boolean checked = manageMode ? position == selectedPosition : selectedFiles.contains(file);
        boolean wasVisible = mark.getVisibility() == View.VISIBLE;
        mark.setImageResource(checked ? R.mipmap.icon_sign_selected : R.mipmap.icon_sign_unselected);
        // In manage mode only the selected seal shows a mark; in delete mode every seal does.
        mark.setVisibility(checked || !manageMode ? View.VISIBLE : View.GONE);
        if (selectable && checked && !wasVisible) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(100);
            mark.startAnimation(fade);
        }
        return convertView;
    }
}
