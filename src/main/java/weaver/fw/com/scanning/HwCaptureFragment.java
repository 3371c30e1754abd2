/*
 * Shows a live camera scanner from the HMS scan kit inside a fragment and reports decoded text
 * through the analyzeCallback inherited from BaseScanFragment. onCreateView inflates either a
 * caller-chosen layout or the default one, builds a RemoteView and adds it to the frl_root
 * container. It then registers a result listener that filters out empty results and drops results
 * arriving within 800 ms of the last accepted one. For each accepted result it vibrates, pauses
 * continuous scanning and calls the callback. The RemoteView is a plain View, so each fragment
 * lifecycle step and each activity result is forwarded to it by hand after the fragment's own
 * super call.
 */
package weaver.fw.com.scanning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class HwCaptureFragment extends BaseScanFragment{

    public NBSTraceUnit _nbs_trace;
    private RemoteView remoteView;
    /**
     * Time in milliseconds of the last result handed to analyzeCallback; it starts at 0, so the
     * first decoded code passes the 800 ms gap check.
     */
    private long lastResultTime = 0;

    /**
     * Container the scanner view is added to, taken from whichever layout was inflated.
     */
    private FrameLayout frl_root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment", container);
        View view = null;

        // A layout_id argument selects a custom layout in place of fragment_hw_scan; whichever
        // layout is used needs a FrameLayout with id frl_root.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int id = arguments.getInt("layout_id");
            if (id != -1) {
                view =  inflater.inflate(id, null);
            }
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hw_scan,null);
        }

        frl_root = (FrameLayout)view.findViewById(R.id.frl_root);

        // A failure while building or attaching the scanner is caught and printed, and the view is
        // still returned; remoteView stays null if the builder itself threw, which is why every
        // lifecycle forward checks it for null.
        try {
            // 设置扫描区域的上下边界
            int topOffset = 500;
            int height = 1500;
            Rect rect = new Rect();
            rect.top = topOffset;
            rect.bottom = topOffset+height;

            //3.初始化RemoteView对象，传入Context并设置扫描区域
            remoteView = new RemoteView.Builder().setContext(getActivity())
                    .setBoundingBox(rect)
                    .setIsCustomView(true).build();

            //4.生命周期回调函数调用，必须实施
            remoteView.onCreate(bundle);
            //5.由于RemoteView为一个原生View，仅可以通过addView的方式将其放置到界面中显示
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            frl_root.addView(remoteView, params);

            remoteView.setOnResultCallback(new OnResultCallback() {
                @Override
                public void onResult(HmsScan[] result) {
                    //判断扫码结果，以便RemoteView是否连续扫码
                    if (result != null && result.length > 0 && result[0] != null
                            && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                        try {
                            String string = result[0].getOriginalValue();
                            LogUtils.showErrorLog("ryt", string);
                            //结果回调
                            if (analyzeCallback != null && (System.currentTimeMillis() - lastResultTime) > 800) {
                                // The timestamp is set first and scanning is paused before the
                                // callback runs, so no further results are delivered while this
                                // one is handled; callers can resume scanning through
                                // getRemoteView.
                                lastResultTime = System.currentTimeMillis();
                                vibrate();
                                pauseScan();
                                analyzeCallback.onAnalyzeSuccess(null, string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment");
        return view;
    }

    public RemoteView getRemoteView(){
        return remoteView;
    }

    private void pauseScan(){
        try {
            if(remoteView != null){
                remoteView.pauseContinuouslyScan();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resumeScan(){
        try {
            if(remoteView != null){
                remoteView.resumeContinuouslyScan();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs the view's pause, stop and destroy steps in lifecycle order; any exception, including
     * one from a null remoteView, is caught and printed.
     */
    private void release(){
        try {
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void vibrate(){
        // Uses the application context, so it works even when the fragment is detached; vibrates
        // for 200 ms.
        Vibrator vibrator = (Vibrator) WeaverApplication.application.getSystemService(Context.VIBRATOR_SERVICE);

        // 震动 200ms
        vibrator.vibrate(200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (remoteView != null) {
            // Forwarded so the scanner view gets the results of activities it starts.
            remoteView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        // The performance tracing calls bracket each lifecycle method; new work belongs between
        // the begin and end calls.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment");
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment");
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "weaver.fw.com.scanning.HwCaptureFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
