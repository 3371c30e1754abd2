/*
 * Lets the user pick a chat text size on a five-tick slider, previews it live on three sample
 * texts and saves the choice. initView binds the views and the back arrow. initSlideBar reads the
 * stored index and font scale from TextFontUtil, works out unscaled base sizes and sets up the
 * slider, whose changes call setTextSize. The back arrow and the back key both go through
 * saveCurrentIndex, which finishes at once if the index is unchanged and otherwise asks for
 * confirmation. Confirming stores the index, posts a RefreshPage event and finishes two seconds
 * later.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.widget.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.fontsliderbar.FontSliderBar;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class SetTextSizeActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private FontSliderBar fontSliderBar;
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvContent3;
    /**
     * Slider index stored when the screen opened; saveCurrentIndex compares it with the slider's
     * index on leaving.
     */
    private int currentIndex;

    /**
     * Sizes in px with the current font scale divided out, so a preview factor multiplies from an
     * unscaled base.
     */
    private float textsize1;
    private float textsize2;
    private float textsize3;

    /**
     * Font scale factor for the stored index, read from TextFontUtil.
     */
    private float textSizef;
    /**
     * Lets refresh run at most once, since the screen stays open for two seconds after confirming.
     */
    private boolean isClickable = true;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SetTextSizeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_textsize);
        // initView must run first, because initSlideBar and initMultiLanguage use the views it
        // binds.
        initView();
        initSlideBar();
        initMultiLanguage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initMultiLanguage() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(LanguageUtil.getText(this, "text_font_size"));
        tvContent1.setText(LanguageUtil.getText(this, "preview_text_font_size"));
        tvContent2.setText(LanguageUtil.getText(this, "slide_text_font_size"));
        tvContent3.setText(LanguageUtil.getText(this, "text_font_feed_back"));
    }

    private void initView() {
        fontSliderBar = findViewById(R.id.fontSliderBar);
        tvContent1 = findViewById(R.id.tv_chatcontent1);
        tvContent2 = findViewById(R.id.tv_chatcontent2);
        tvContent3 = findViewById(R.id.tv_chatcontent3);
        fontSliderBar = findViewById(R.id.fontSliderBar);
        fontSliderBar = findViewById(R.id.fontSliderBar);
        // The back arrow takes the same confirm-or-finish path as the back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveCurrentIndex();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initSlideBar() {
        // Both values must be read before the base sizes below are computed.
        currentIndex = TextFontUtil.getCurrentIndex();
        textSizef = TextFontUtil.getFontScale();

        // Dividing out the applied scale gives the size at factor 1.0; for example, 33px at scale
        // 1.1 gives 30px.
        textsize1 = tvContent1.getTextSize() / textSizef;
        textsize2 = tvContent1.getTextSize() / textSizef;
        textsize3 = tvContent1.getTextSize() / textSizef;

        // Five ticks give indices 0 to 4.
        fontSliderBar.setTickCount(5)
                //间隔的个数
                .setTickHeight(SizeUtils.dp2px(15))
                //刻度的高度
                .setBarColor(Color.GRAY)//正常刻度颜色
                .setTextColor(Color.BLACK)
                .setTextPadding(SizeUtils.dp2px(10))//字体与刻度间的间隔
                .setTextSize(SizeUtils.dp2px(14))//刻度下的字体大小
                .setThumbRadius(SizeUtils.dp2px(10))//滑块大小
                .setThumbColorNormal(Color.GRAY)//滑块的常规颜色
                .setThumbColorPressed(Color.GRAY)//滑块的触摸颜色
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar SliderBar, int index) {
                        // Ignores any index above the last tick.
                        if (index > 4) return;
                        // The index maps linearly to a factor: 0 gives 0.9, 1 gives 1.0, 2 gives
                        // 1.1, 3 gives 1.2 and 4 gives 1.3.
                        float val = 1 + (index - 1) * 0.1f;
                        setTextSize(val);
                    }
                })
                .setThumbIndex(currentIndex)//index是你当前默认的index
                .withAnimation(false)//是否有滑动动画
                .applay();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so leaving by key always passes through saveCurrentIndex.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveCurrentIndex();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void saveCurrentIndex() {
        // An unchanged index finishes without a dialog.
        if (currentIndex != fontSliderBar.getCurrentIndex()) {
            AlertDialog dialog = new AlertDialog(this).builder();
            dialog.setTitle(LanguageUtil.getText(this, "change_font_size"));
            // Cancel runs no app logic and finish is not called, so the screen stays open.
            dialog.setNegativeButton(LanguageUtil.getText(this, "cancel"),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setPositiveButton(LanguageUtil.getText(this, "sure"),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (isClickable) {
                        isClickable = false;
                        refresh();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Sets raw px, matching the px base values from getTextSize, so no unit conversion takes
     * place; a 30px base at factor 1.2 gives 36px.
     */
    private void setTextSize(float val) {
        tvContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize1 * val);
        tvContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2 * val);
        tvContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3 * val);
    }


    /**
     * Stores the slider's index through TextFontUtil and posts RefreshPage on the default EventBus
     * for its subscribers; setThirdChangeSymb is called first.
     */
    private void refresh() {
        PatternLockUtils.setThirdChangeSymb();
        TextFontUtil.setCurrentIndex(fontSliderBar.getCurrentIndex());
        EventBus.getDefault().post(new RefreshPage());
        // The Handler is created on the click's thread, so finish runs there two seconds after
        // confirming.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SetTextSizeActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
