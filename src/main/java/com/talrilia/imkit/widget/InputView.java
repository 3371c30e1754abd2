package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.InputProvider;

import java.util.List;

/**
 * The input bar of a conversation: the main input (text, or the voice provider) and, below it, one of the panels —
 * the emoji board (extend layout), the plugins of the conversation type, the common phrases, voice input or voice to text.
 */
public class InputView extends LinearLayout {
    /** posted on the event bus when a panel is opened (CLICK) or all are closed (INACTION) */
    public enum Event {
        CLICK, ACTION, INACTION, DESTROY
    }

    public InputProvider.MainInputProvider mMainProvider;
    public InputProvider.MainInputProvider mSlaveProvider;
    private final FrameLayout mMainLayout;
    private final FrameLayout mExtendLayout;
    public final GridLayout mPluginsLayout;
    public final LinearLayout phase_layout;
    public final FrameLayout input_voice_layout;
    /** the text input's voice-to-text panel: the volume of the speech recognised into the input */
    public final FrameLayout voice2text_layout;
    public final ImageView voice2text_volume;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMainLayout = new FrameLayout(context);
        mExtendLayout = new FrameLayout(context);
        mPluginsLayout = new GridLayout(context);
        mPluginsLayout.setColumnCount(4);
        phase_layout = new LinearLayout(context);
        phase_layout.setOrientation(VERTICAL);
        input_voice_layout = new FrameLayout(context);
        voice2text_layout = new FrameLayout(context);
        voice2text_volume = new ImageView(context);
        voice2text_volume.setImageResource(weaver.fw.com.weaverlibrary.R.drawable.voice_volume0);
        voice2text_layout.addView(voice2text_volume, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        addView(mMainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (View panel : new View[]{mExtendLayout, mPluginsLayout, phase_layout, input_voice_layout, voice2text_layout}) {
            panel.setVisibility(GONE);
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** shows main's view in the bar; slave is the one a switch brings in */
    public void setInputProvider(InputProvider.MainInputProvider main, InputProvider.MainInputProvider slave) {
        if (mMainProvider != null && mMainProvider != main) mMainProvider.onInactive(getContext());
        mMainProvider = main;
        mSlaveProvider = slave;
        mMainLayout.removeAllViews();
        if (main != null) {
            View view = main.onCreateView(LayoutInflater.from(getContext()), mMainLayout, this);
            if (view != null && view.getParent() == null) mMainLayout.addView(view);
            main.onActive(getContext());
        }
    }

    /** fills the plugin board: icon and title of each plugin; a tap runs it */
    public void setExtendProvider(List<InputProvider.ExtendProvider> providers) {
        mPluginsLayout.removeAllViews();
        if (providers == null) return;
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (final InputProvider.ExtendProvider p : providers) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            ImageView icon = new ImageView(getContext());
            String drawable = p.obtainPluginDrawable(getContext());
            // the plugins hand their drawable's resource id on as decimal text
            int res = drawable == null ? 0 : drawable.matches("\\d+") ? Integer.parseInt(drawable)
                    : getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
            if (res != 0) icon.setImageResource(res);
            TextView title = new TextView(getContext());
            title.setText(p.obtainPluginTitle(getContext()));
            item.addView(icon, new LayoutParams(size, size));
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.onPluginClick(v);
                }
            });
            mPluginsLayout.addView(item);
        }
    }

    public ViewGroup getExtendLayout() {
        return mExtendLayout;
    }

    private void showOnly(View panel) {
        for (View v : new View[]{mExtendLayout, mPluginsLayout, phase_layout, input_voice_layout, voice2text_layout}) {
            v.setVisibility(v == panel ? VISIBLE : GONE);
        }
    }

    /** the keyboard (main input) is active: every panel closes */
    public void onProviderActive(Context context) {
        showOnly(null);
        if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().post(Event.INACTION);
    }

    public void onProviderInactive(Context context) {
        showOnly(null);
    }

    public void onEmojiProviderActive(Context context) {
        showOnly(mExtendLayout);
    }

    public void onExtendProviderActive(Context context) {
        showOnly(mPluginsLayout);
    }

    public void onPhaseProvideActive(Context context) {
        showOnly(phase_layout);
    }

    public void onInputVoiceProvideActive(Context context) {
        showOnly(input_voice_layout);
    }

    public void setExtendLayoutVisibility(int visibility) {
        mExtendLayout.setVisibility(visibility);
    }

    /** shows or hides every panel below the bar */
    public void setExtendInputsVisibility(int visibility) {
        if (visibility != VISIBLE) showOnly(null);
        else mPluginsLayout.setVisibility(VISIBLE);
    }

    public void setPhaseLayoutVisibility(int visibility) {
        phase_layout.setVisibility(visibility);
    }

    /** the phrases panel */
    public LinearLayout getPhaseLayoutVisibility() {
        return phase_layout;
    }

    public void setInputVoiceLayoutVisible(int visibility) {
        input_voice_layout.setVisibility(visibility);
    }
}
