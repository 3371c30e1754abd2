/*
 * Adds a voice input entry to the input panel's plugin list, with the drawable resource id as a
 * string for its icon and localized text for its title. Clicking it shows the voice-to-text layout
 * of the primary input provider.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.RongContext;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VoiceInputExtendProvider extends InputProvider.ExtendProvider {

    /**
     * 实现类的构造函数提供一个RongContext参数。
     *
     * @param context RongContext
     */
    public VoiceInputExtendProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return "" + R.drawable.voice_input_icon;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context,"voice_input");
    }

    @Override
    public void onPluginClick(View view) {
        // Assumes the primary input provider is a TextInputProvider; any other type throws
        // ClassCastException here.
        TextInputProvider primaryInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
        primaryInputProvider.setVoice2TextLayoutVisiable(View.VISIBLE);
    }
}
