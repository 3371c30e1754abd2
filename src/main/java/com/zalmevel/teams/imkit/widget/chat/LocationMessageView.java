/*
 * Shows a location message as a title, a detail line and a map image whose URI comes from the
 * message, all inside a content block whose background is tinted white once in init.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.FrescoView;

public class LocationMessageView extends AbstractMessageView {

    protected TextView tvLocationTitle;
    protected TextView tvLocationDetail;
    protected View locationContent;
    protected FrescoView imgLocation;

    public LocationMessageView(Context context, boolean my) {
        super(context, my);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        tvLocationTitle = (TextView) findViewById(R.id.et_tv_location_title);
        tvLocationDetail = (TextView) findViewById(R.id.et_tv_location_detail);
        locationContent = findViewById(R.id.et_location_content);
        imgLocation = (FrescoView) findViewById(R.id.et_location_img);
        locationContent.setVisibility(View.VISIBLE);
        // SRC_IN with opaque white repaints every visible pixel of the background white while
        // keeping its shape and transparency.
        locationContent.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected View getContentView() {
        return locationContent;
    }

    @Override
    public void refreshUI() {
        // The superclass refresh runs first, then the three fields are copied straight from the
        // message with no empty checks.
        super.refreshUI();
        tvLocationTitle.setText(message.locationTitle);
        tvLocationDetail.setText(message.locationContent);
        imgLocation.setImageURI(message.locationImg);
    }
}
