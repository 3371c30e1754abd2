package com.talrilia.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.talrilia.imkit.fragment.ConversationListFragment;

import io.rong.imlib.model.Conversation;

/** The list of the app accounts' ("private_…") conversations, opened from the message tab. */
public class MiConversationListActivity extends FragmentActivity {
    private static final int CONTAINER = android.R.id.content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ConversationListFragment fragment = new ConversationListFragment();
            fragment.setUri(Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter("prefix", "private_")
                    .build());
            getSupportFragmentManager().beginTransaction().replace(CONTAINER, fragment).commit();
        }
    }
}
