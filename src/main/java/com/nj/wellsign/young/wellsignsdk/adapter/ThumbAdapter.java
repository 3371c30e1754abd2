package com.nj.wellsign.young.wellsignsdk.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;

import java.util.List;

/** The page thumbnails: picture, page number, a frame on the selected page and a mark on pages with signatures. */
public class ThumbAdapter extends BaseQuickAdapter<VerticalThumbnailInfo, BaseViewHolder> {
    public ThumbAdapter(int layoutResId, List<VerticalThumbnailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerticalThumbnailInfo item) {
        helper.setImageBitmap(R.id.iv_thumb, item.showBitmap);
        helper.setText(R.id.tv_thumb_page, String.valueOf(item.pageNum));
        helper.setBackgroundRes(R.id.iv_thumb, item.isSelected ? R.drawable.bg_thumb_selected : R.drawable.bg_thumb_normal);
        helper.setVisible(R.id.iv_thumb_signed, item.haveSavedData);
    }
}
