package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;

import com.zalmevel.teams.imkit.fragment.ChatGroupFragment;

/**
 * The demo's list of my group chats.
 */
public class ChatGroupActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群组列表");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, ChatGroupFragment.newInstance(true))
                    .commit();
        }
    }
}
