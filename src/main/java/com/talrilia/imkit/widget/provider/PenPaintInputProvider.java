/*
 * Adds a drawing-board entry to the chat input plugin panel. obtainPluginDrawable stores the
 * Context and returns the icon resource id as a decimal string. onPluginClick clears the shared
 * handwriting manager's history and contents, then opens the handwriting screen flagged as started
 * from a conversation.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalmevel.platform.delegate.ebook.HandWritingActivity;
import com.zalmevel.platform.util.HandSighManager;
import com.talrilia.imkit.RongContext;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class PenPaintInputProvider extends InputProvider.ExtendProvider {
    /**
     * Assigned only in obtainPluginDrawable, so onPluginClick relies on that call having run
     * first.
     */
    private Context context;
    public PenPaintInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public  String obtainPluginDrawable(Context context) {
        this.context=context;
        return "" + R.drawable.rc_ic_drawing_board;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context,"drawing_board");
    }

    @Override
    public void onPluginClick(View view) {
        HandSighManager hmanager = HandSighManager.getInstance();
        hmanager.clearHishtory();
        hmanager.removeAll();
        Intent intent = new Intent(context, HandWritingActivity.class);
        intent.putExtra("IsConversationTag", true);
        context.startActivity(intent);
    }
}
