package com.zalmevel.platform.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.bean.WebButton;

import weaver.fw.com.weaverlibrary.R;

/**
 * A button of the web page menu (layout button_webview): its picture and name.
 */
public class WebViewButtonViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ImageView image;
    private final TextView name;

    public WebViewButtonViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.button_image);
        name = (TextView) itemView.findViewById(R.id.button_name);
    }

    public void bindData(WebButton button) {
        if (button.getButtonImage() != 0) {
            image.setImageResource(button.getButtonImage());
        } else {
            image.setImageDrawable(null);
        }
        name.setText(button.getButtonName());
    }
}
