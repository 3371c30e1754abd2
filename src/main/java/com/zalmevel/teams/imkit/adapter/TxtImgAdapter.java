/*
 * Binds text-and-image entries to rows with a title and an optional picture, and registers a child
 * click on the row container for the caller's item-child-click handler.
 */
package com.zalmevel.teams.imkit.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;

public class TxtImgAdapter extends BaseQuickAdapter<UITxtImgMessage, BaseViewHolder> {

    public TxtImgAdapter() {
        super(R.layout.et_list_item_txt_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, UITxtImgMessage item) {
        FrescoView imgBg =
                helper
                        .setText(R.id.et_txt_img_list_title, item.title)
                        .addOnClickListener(R.id.et_txt_img_list_item)
                        .setGone(R.id.et_txt_img_list_icon, !TextUtils.isEmpty(item.fileId))
                        .getView(R.id.et_txt_img_list_icon);

        if (!TextUtils.isEmpty(item.fileId)) {
            // The value is lower-cased before the check, so a fileId starting with "HTTPS" is used
            // directly. Any other value is resolved to a URL through the client's file URL
            // generator.
            if (item.fileId.toLowerCase().startsWith("http")) {
                imgBg.setImageURI(item.fileId);
            } else {
                String url =
                        TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(item.fileId);
                imgBg.setImageURI(Uri.parse(url));
            }
        }

    }

}
