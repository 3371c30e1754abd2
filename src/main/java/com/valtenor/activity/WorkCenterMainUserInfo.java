package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.bean.ContactItem;

import java.io.Serializable;

import weaver.fw.com.PersonCardActivity;

/**
 * A person's card opened from the work centre (workflow approvers, contact rows). It is the app's
 * PersonCardActivity; the work centre names the person by "userId" or by a "ContactItem", which are
 * handed on as the card's "baseUserId", with the current server as its "server".
 */
public class WorkCenterMainUserInfo extends PersonCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("baseUserId") == null) {
            String userId = intent.getStringExtra("userId");
            Serializable item = intent.getSerializableExtra("ContactItem");
            if (userId == null && item instanceof ContactItem) {
                userId = ((ContactItem) item).id;
            }
            if (userId != null) {
                intent.putExtra("baseUserId", userId);
            }
        }
        if (intent != null && intent.getStringExtra("server") == null) {
            intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
        }
        super.onCreate(savedInstanceState);
    }
}
