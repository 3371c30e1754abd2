/*
 * Shows that another client of a given device type is logged in and lets the user sign it out.
 * initFragment reads the numeric "type" from the Uri, turns it into display text with IMUtils, and
 * fills the info label and the button. The button opens a confirm dialog; confirming sends
 * kickOfflineByType for the stored type. On success an ACTION_KICK_PC_SUCCESS broadcast is sent
 * and the activity finishes, while an error only shows its message. deviceType and typeTxt are the
 * state shared by initFragment, the dialog and the request.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.roundview.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.utils.ResourcesUtils;

/**
 * @desc 其他端登录信息 PC，WEB，其他 等
 */

public class OtherLoginClientFragment extends UriFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * Both fields are set in initFragment; until then the dialog title and the request use their
     * initial values.
     */
    private int deviceType;
    private String typeTxt = "";

    private TextView tvOtherLoginClientInfo;
    private RoundTextView tvKickOtherLoginClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment", container);
        View view = inflater.inflate(R.layout.et_fragment_other_login_client, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvOtherLoginClientInfo = (TextView) view.findViewById(R.id.et_tv_other_login_info);
        tvKickOtherLoginClient = (RoundTextView) view.findViewById(R.id.et_tv_kick_other_login_client);
        // The button background takes the theme's primary color through the RoundTextView delegate
        // and not through the plain view background.
        tvKickOtherLoginClient.getDelegate().setBackgroundColor(ThemeUtils.getPrimaryColor(mContext));

        tvKickOtherLoginClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showKickConfirmDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.et_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // overridePendingTransition is called right after finish so that the alpha fade
                // applies to this exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The view fields are assigned before super.onViewCreated runs, and initFragment writes to
        // them.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        // initFragment calls setText on the views found in onViewCreated, so it must not run
        // before them; a null Uri leaves both labels and deviceType unchanged.
        if (null != uri) {

            // A missing or non-numeric "type" parameter makes Integer.valueOf throw
            // NumberFormatException.
            deviceType = Integer.valueOf(uri.getQueryParameter("type"));

            typeTxt = IMUtils.getDeviceTypeTxt(deviceType);

            // Each label joins typeTxt with resource strings: the info line is typeTxt followed by
            // et_logged_in_client, and the button is et_exit, then typeTxt, then et_login_client.
            tvOtherLoginClientInfo.setText(typeTxt + ResourcesUtils.getString(R.string.et_logged_in_client));
            tvKickOtherLoginClient.setText(ResourcesUtils.getString(R.string.et_exit) + typeTxt + ResourcesUtils.getString(R.string.et_login_client));
        }
    }

    private void showKickConfirmDialog() {
        // The title is et_exit_confirm + typeTxt + et_login_client + "?". Only the positive button
        // has a callback, so cancel does nothing more than close the dialog.
        new MaterialDialog.Builder(mContext)
                .title(ResourcesUtils.getString(R.string.et_exit_confirm) + typeTxt + ResourcesUtils.getString(R.string.et_login_client) + "?")
                .positiveText(R.string.et_exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        kickPc();
                    }
                }).negativeText(R.string.et_cancel).show();
    }


    private void kickPc() {
        // Sends the stored deviceType and adds the returned handle to compositeCallbackWrapper.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance()
                .kickOfflineByType(deviceType, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The broadcast goes out before the activity finishes, so receivers hear
                        // of the sign-out even though this screen is closing.
                        mContext.sendBroadcast(new Intent(IntentActions.ACTION_KICK_PC_SUCCESS));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // On failure the screen stays open with the error text, so the user can
                        // try again.
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing start and create-end markers bracket super.onCreate, as in the other
        // fragments of this package.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported together with the current isVisible() state, before super.onPause
        // runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
