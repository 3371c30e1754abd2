/*
 * Builds a two-tab file picker screen: a CustomViewPager holding AllMainFragment and
 * LocalMainFragment, switched by two radio buttons in the header. initViewAndEvent clears any
 * earlier file selection and applies the orientation lock, colors and labels kept as static
 * settings in SystemUtil. It then wires the pager adapter and the tab listener and opens on the
 * second tab. The lifecycle overrides surround the superclass calls with NBS instrumentation
 * hooks.
 */
package cwj.androidfilemanage.activity;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import cwj.androidfilemanage.R;
import cwj.androidfilemanage.adapter.TabPagerAdapter;
import cwj.androidfilemanage.base.BaseFragment;
import cwj.androidfilemanage.base.baseActivity;
import cwj.androidfilemanage.bean.EventCenter;
import cwj.androidfilemanage.fragment.AllMainFragment;
import cwj.androidfilemanage.fragment.LocalMainFragment;
import cwj.androidfilemanage.utils.FileUtil;
import cwj.androidfilemanage.utils.StatusBarUtil;
import cwj.androidfilemanage.utils.SystemUtil;
import cwj.androidfilemanage.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 文件管理器
 */

public class FileManageActivity extends baseActivity {

    public NBSTraceUnit _nbs_trace;

    CustomViewPager main_viewpager;
    RadioGroup main_top_rg;
    RadioButton top_rg_a, top_rg_b;
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    /**
     * Index 0 is AllMainFragment and index 1 is LocalMainFragment; the tab listener and the pager
     * positions depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Copied from SystemUtil.backGroundColor and used for the header, the status bar and the
     * checked tab's text.
     */
    public int backGroundColor;//状态栏 底色

    @Override
    public void initViewAndEvent() {


        //清空已经选中的文件列表
        FileUtil.clearSelectFileInfo();

        //屏幕方向
        if (!SystemUtil.enable_autogiration) {

            //禁止横向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The header and the status bar share backGroundColor, so one setting colors both.
        RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        backGroundColor = SystemUtil.backGroundColor;
        rl_head.setBackgroundColor(backGroundColor);

        StatusBarUtil.setStatusBarColor(this, backGroundColor);

        main_viewpager = (CustomViewPager) findViewById(R.id.main_viewpager);
        main_top_rg = (RadioGroup) findViewById(R.id.main_top_rg);
        top_rg_a = (RadioButton) findViewById(R.id.top_rg_a);
        top_rg_a.setText(SystemUtil.getTextString(this, "all_file"));

        top_rg_b = (RadioButton) findViewById(R.id.top_rg_b);
        top_rg_b.setText(SystemUtil.getTextString(this, "owner_mobile"));

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setText(SystemUtil.getTextString(this, "file_cancel"));
        tv_cancel.setTextColor(SystemUtil.titleTextColor);
        // Cancel only finishes the activity; the NBS enter and exit calls bracket the click.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        fragments.add(new AllMainFragment());
        fragments.add(new LocalMainFragment());

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        main_viewpager.setAdapter(tabPagerAdapter);

        main_top_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch restyles the buttons with the chosen one first, moves the pager to
                // the matching index, then has that page reload its selection view; the cast
                // requires both pages to extend BaseFragment.
                if (checkedId == top_rg_a.getId()) {

                    setTopRgButtonSelect(top_rg_a, top_rg_b);
                    main_viewpager.setCurrentItem(0);

                    BaseFragment baseFragment = (BaseFragment) fragments.get(0);
                    baseFragment.reloadSelectView();
                } else if (checkedId == top_rg_b.getId()) {

                    setTopRgButtonSelect(top_rg_b, top_rg_a);
                    main_viewpager.setCurrentItem(1);

                    BaseFragment baseFragment = (BaseFragment) fragments.get(1);
                    baseFragment.reloadSelectView();
                }
            }
        });

        //按钮文字颜色
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };
        // Colors pair by index with states: unchecked text uses titleTextColor, and checked text
        // uses backGroundColor, which stands out on the titleTextColor fill that
        // setTopRgButtonSelect gives the selected button.
        int[] colors = new int[]{
                SystemUtil.titleTextColor,
                backGroundColor,
        };
        ColorStateList colorList = new ColorStateList(states, colors);//创建ColorStateList
        top_rg_a.setTextColor(colorList);
        top_rg_b.setTextColor(colorList);


        // Starts on page 1 with top_rg_b checked; the explicit setTopRgButtonSelect call styles
        // both buttons whether or not checking raises a change event.
        main_viewpager.setCurrentItem(1);
        top_rg_b.setChecked(true);
        setTopRgButtonSelect(top_rg_b, top_rg_a);

    }

    //设置button
    private void setTopRgButtonSelect(RadioButton radioButtonA, RadioButton radioButtonB) {
        //创建默认的线性 GradientDrawable 对象
        GradientDrawable gradientDrawableUp = new GradientDrawable();
        // This is the outline style for the unselected button: no fill, radius 5 and a 1-pixel
        // titleTextColor border.
        gradientDrawableUp.setCornerRadius(5);//设置角度大小
        gradientDrawableUp.setStroke(1, SystemUtil.titleTextColor);//外围边框， 宽度，颜色

        //创建默认的线性 GradientDrawable 对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(SystemUtil.titleTextColor);//设置button背景色

        gradientDrawable.setCornerRadius(5);//设置角度大小

        // radioButtonA gets the filled background and radioButtonB the outline, so callers pass
        // the selected button first.
        radioButtonA.setBackgroundDrawable(gradientDrawable);
        radioButtonB.setBackgroundDrawable(gradientDrawableUp);
    }


    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public int getLayoutId() {
        // This layout must contain rl_head, main_viewpager, main_top_rg, top_rg_a, top_rg_b and
        // tv_cancel, since initViewAndEvent looks them all up and uses them without null checks.
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass creation falls inside the traced
        // span, and activityCreateEndIns runs after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and resume each call a begin hook, then the superclass, then an end hook, in
        // that order.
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
        // The monitor is told about the start or stop before the superclass runs.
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
