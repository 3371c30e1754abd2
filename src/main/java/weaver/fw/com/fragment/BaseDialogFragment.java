/*
 * Base dialog fragment whose subclasses supply a layout id and fill the inflated view in initView.
 * onCreateView inflates the layout and sets up the dialog window: no title, cancel rules taken
 * from isCancelable, the back key swallowed, and centred. It then calls initView and finally marks
 * the window secure when the app config forbids screenshots. The lifecycle overrides report timing
 * to the NBS agent around the superclass calls.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import weaver.fw.com.WeaverApplication;

public abstract class BaseDialogFragment extends DialogFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * The host activity, captured in onAttach; it is null before then.
     */
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment",
                container);
        View view = inflater.inflate(getLayoutResId(), container, false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window features must be requested before the dialog gets its content view, which
            // DialogFragment sets after onCreateView returns, so the request is made here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Both cancelling and cancelling by an outside touch follow isCancelable().
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCancelable());
            // 拦截返回键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true for the back key on both its down and up events, which consumes
                    // it, so back never closes the dialog even when it is cancelable. Other keys
                    // pass through.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        initView(view);
        if(dialog!=null&&WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
            // FLAG_SECURE keeps the dialog window out of screenshots and screen recordings. It is
            // added only when a dialog exists.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        };
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment");
        return view;
    }

    /**
     * Layout inflated for the dialog body, once per onCreateView call.
     */
    protected abstract int getLayoutResId();

    /**
     * Receives the freshly inflated view after the dialog window has been configured and before
     * the view is returned.
     */
    protected abstract void initView(View view);

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.fragment.BaseDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
