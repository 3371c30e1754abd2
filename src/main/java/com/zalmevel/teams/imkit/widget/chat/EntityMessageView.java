/*
 * Row for an entity card message, showing an icon URI, a type and a name inside a white content
 * bubble.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.FrescoView;

public class EntityMessageView extends AbstractMessageView {

    protected FrescoView entityIcon;
    protected TextView tvEntityName;
    protected TextView tvEntityType;
    protected View entityContent;

    public EntityMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        entityIcon = (FrescoView) findViewById(R.id.et_entity_icon);
        tvEntityName = (TextView) findViewById(R.id.et_tv_entity_name);
        // Clears the movement method, so the name text does no link or scroll handling of its own.
        tvEntityName.setMovementMethod(null);
        tvEntityType = (TextView) findViewById(R.id.et_tv_entity_type);
        entityContent = findViewById(R.id.et_entity_content);
        entityContent.setVisibility(VISIBLE);
        // The bubble is made white once here for both sides, instead of being tinted through
        // tintBubbleView on every refresh.
        entityContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected View getContentView() {
        return entityContent;
    }

    @Override
    public void refreshUI() {
        // All three fields are written on every full refresh, so a rebound row shows the new
        // message's entity.
        super.refreshUI();
        entityIcon.setImageURI(message.entityIcon);
        tvEntityType.setText(message.entityType);
        tvEntityName.setText(message.entityName);
    }
}
