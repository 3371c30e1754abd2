package com.nj.wellsign.young.wellsignsdk.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nj.wellsign.young.wellsignsdk.R;

import java.util.List;
import java.util.Map;

/** The album list: cover picture ("filePath"), folder name ("fileName") and count ("fileNum"). */
public class AlbumAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    private final Context context;

    public AlbumAdapter(Context context, int layoutResId, List<Map<String, String>> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_album_name, item.get("fileName"));
        helper.setText(R.id.tv_album_count, item.get("fileNum"));
        ImageView cover = helper.getView(R.id.img_album_cover);
        Glide.with(context).load(item.get("filePath")).into(cover);
    }
}
