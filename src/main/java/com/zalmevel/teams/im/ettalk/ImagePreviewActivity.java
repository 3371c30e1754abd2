/*
 * Full-screen image viewer. A launcher packs a list of image Uris and a start index into the
 * Intent, and onCreate reads them back. A ViewPager then shows one FrescoView per Uri, with a page
 * label such as "3/5". The adapter creates and removes each page view itself and uses the view as
 * its own page key. Page-change events are handled only to keep the label in step with the
 * selected page.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * These extra keys are shared by both launch methods and onCreate; a launch without
     * EXTRA_CURRENT_INDEX opens at page 0.
     */
    public static final String EXTRA_URI_LIST = "EXTRA_URI_LIST";
    public static final String EXTRA_CURRENT_INDEX = "EXTRA_CURRENT_INDEX";
    public NBSTraceUnit _nbs_trace;
    private ViewPager imagePager;
    /**
     * Read once in onCreate and shared by the adapter and both label updates; its size is the page
     * count.
     */
    private List<Uri> uriList;
    private TextView tvPagerIndex;

    public static void launch(Context context, List<Uri> uriList, int currentIndex) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // An ArrayList is passed as it is and any other List is copied into one, so the extra is
        // always an ArrayList, the type that getParcelableArrayListExtra reads back in onCreate.
        if (uriList instanceof ArrayList) {
            intent.putExtra(EXTRA_URI_LIST, (ArrayList) uriList);
        } else {
            intent.putExtra(EXTRA_URI_LIST, new ArrayList<>(uriList));
        }
        intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
        context.startActivity(intent);
    }

    public static void launch(Context context, String localPath) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Set<Uri> uriList = Collections.singleton(Uri.parse("file://" + localPath));
        intent.putExtra(EXTRA_URI_LIST, new ArrayList<>(uriList));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imagePager = (ViewPager) findViewById(R.id.image_pager);
        tvPagerIndex = (TextView) findViewById(R.id.tv_page_index);

        Intent intent = getIntent();
        uriList = intent.getParcelableArrayListExtra(EXTRA_URI_LIST);
        final int currentIndex = intent.getIntExtra(EXTRA_CURRENT_INDEX, 0);
        // The label is 1-based: with currentIndex 2 and five Uris it reads 3/5. It is set here as
        // well as in onPageSelected, so it is correct before any page change is reported.
        tvPagerIndex.setText((currentIndex + 1) + "/" + uriList.size());
        imagePager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return uriList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new FrescoView is built for each page the pager asks for. It is added to the
                // container before it is returned, and destroyItem later removes that same object.
                FrescoView imageView = new FrescoView(container.getContext());
                container.addView(imageView);
                imageView.setImageURI(uriList.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });
        // The listener is added before the jump to currentIndex, so a selection change caused by
        // that jump also updates the label.
        imagePager.addOnPageChangeListener(this);

        // onCreate runs on the UI thread, so runOnUiThread runs this at once rather than later;
        // the adapter is already set when the index is applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imagePager.setCurrentItem(currentIndex);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Uses the same 1-based format as onCreate, so page position 0 of 4 shows 1/4.
        tvPagerIndex.setText((position + 1) + "/" + uriList.size());
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // As in the other lifecycle overrides, begin and end tracing hooks surround the super
        // call.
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
