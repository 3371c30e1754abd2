/*
 * Shows a dialog that cannot be dismissed by touch or back, uploads a log zip file and then
 * reports the upload to the server. The caller sets the path with setFilePath before the view
 * exists, because onViewCreated starts the upload at once. startUploadFile sends the file on an io
 * thread and, once it succeeds, posts a report that carries the returned media_id. The report
 * result becomes the stream's completion or error, which the main-thread observer turns into a
 * toast and a dismiss. Progress is shown through updateView, and the cancel button aborts a
 * transfer that is still running and silences the failure toast.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.request.base.BaseSubscriber;
import weaver.fw.com.task.TaskInfoUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 客户端日志上传框
 */

public class UploadLogDialogFragment extends DialogFragment {

    public NBSTraceUnit _nbs_trace;
    private String zipPath;
    private Activity mActivity;

    private TextView tev_upload_progress;
    private ProgressBar bar_upload;

    /**
     * Both flags are volatile because upload callbacks write them off the main thread while the
     * cancel button and the observer read them on it.
     */
    private volatile boolean isUploadCompleted = false;
    /**
     * Set only by cancelUploadFile; when true, onFail dismisses without a toast.
     */
    private volatile boolean isSelfCancelled = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for texts, toasts and the HTTP helper, including calls made from the background
        // upload.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before DialogFragment builds its dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment", container);
        View view = inflater.inflate(R.layout.upload_log_dialog, container, false);
        TextView tev_upload_log_hint = view.findViewById(R.id.tev_upload_log_hint);
        tev_upload_log_hint.setText(LanguageUtil.getText(mActivity, "uploading_log_to_server"));
        tev_upload_progress = view.findViewById(R.id.tev_upload_progress);
        bar_upload = view.findViewById(R.id.bar_upload);
        TextView tev_cancle = view.findViewById(R.id.tev_cancle);
        tev_cancle.setText(LanguageUtil.getText(mActivity, "rc_cancel"));
        // Cancelling first flags the cancel and then dismisses, so the failure that the cancel
        // causes shows no toast.
        tev_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelUploadFile();
                UploadLogDialogFragment.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // getDialog() is non-null only when the fragment is shown as a dialog.
        // requestWindowFeature works here because DialogFragment sets the dialog's content only
        // after onCreateView returns.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Only the back key is consumed; every other key goes on to normal handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;//true后将不会关闭是dialog
                    }
                    return false;
                }
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each time the view is created a new upload starts, so zipPath must be set beforehand.
        startUploadFile();
    }

    /**
     * Returns this so the setter can be chained with the other calls that return the fragment.
     */
    public UploadLogDialogFragment setFilePath(String path) {
        this.zipPath = path;
        return this;
    }

    /**
     * Exceptions thrown inside subscribe, such as the NullPointerException from new File(null)
     * when no path was set, reach onFail and show the generic message.
     */
    public UploadLogDialogFragment startUploadFile() {
        isUploadCompleted = false;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=file&from=clientlog";
                OkHttpHelper.getInstance(mActivity).uploadFile(url, new File(zipPath), new DownLoadListener() {
                    @Override
                    public void success(Object object) {
                        try {
                            LogUtils.showErrorLog("startUploadFile", "success");
                            // Marked complete before the report is sent, so a cancel from here on
                            // no longer aborts the transfer.
                            isUploadCompleted = true;
                            String reportUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/log/client/report";
                            // The report body is the client info plus user id, user name, the
                            // uploaded file's media_id and the device IP.
                            JSONObject jsonObject = TaskInfoUtil.setClient_info();
                            jsonObject.put("baseUserId", WeaverApplication.application.getBaseUserId());
                            jsonObject.put("baseUserName", WeaverApplication.config.contacts.userName);
                            // A result that is not a JSONObject throws ClassCastException, which
                            // the catch below passes to onError.
                            jsonObject.put("logFileId", ((JSONObject) object).optString("media_id", ""));
                            jsonObject.put("ip", ActivityUtil.getIPAddress());
                            JSONObject reportResultObject = OkHttpHelper.getInstance(mActivity).postJsonObjectAndGetJson(reportUrl, jsonObject);
                            if (reportResultObject != null) {
                                // A report with no errcode counts as success because the default
                                // is "0".
                                String errorCode = reportResultObject.optString("errcode", "0");
                                LogUtils.showErrorLog("reportResult", NBSJSONObjectInstrumentation.toString(reportResultObject));
                                if ("0".equals(errorCode)) {
                                    e.onNext(new Object());
                                    e.onComplete();
                                } else {
                                    // The server's errmsg is wrapped in ServerMessageException so
                                    // onFail can show it to the user.
                                    String errorMsg = reportResultObject.optString("errmsg", "");
                                    ServerMessageException exception = new ServerMessageException(errorMsg);
                                    e.onError(exception);
                                }
                            } else {
                                // A null report result gives a plain Exception, which onFail shows
                                // with the generic message.
                                e.onError(new Exception());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            e.onError(e1);
                        }
                    }

                    @Override
                    public void failed(Exception exception) {
                        e.onError(exception);
                    }

                    @Override
                    public void onDownLoading(long progress) {
                        // Progress values go straight to updateView, which moves them to the main
                        // thread.
                        updateView(progress);
                        LogUtils.showErrorLog("startUploadFile", "progress" + progress);
                    }
                }, null);


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            // observeOn(mainThread) puts these callbacks on the UI thread.
            // dismissAllowingStateLoss avoids an exception if the result arrives after the
            // activity has saved its state.
            @Override
            public void onSuccess(Object o) {
                Log.d("onSuccess", "success");
                ActivityUtil.DisplayShortToast(mActivity, LanguageUtil.getText(mActivity, "upload_log_success"));
                UploadLogDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onFail(Throwable e) {
                Log.d("onFail", "fail");
                // For example, errmsg "quota" is put into the "upload_log_fail" format; other
                // errors use "文件上传失败" instead.
                if (!isSelfCancelled) {
                    String format;
                    if (e instanceof ServerMessageException) {
                        String errorMsg = e.getMessage();
                        format = String.format(LanguageUtil.getText(mActivity, "upload_log_fail"), errorMsg);
                        ActivityUtil.DisplayShortToast(mActivity, format);
                    } else {
                        format = String.format(LanguageUtil.getText(mActivity, "upload_log_fail"), "文件上传失败");
                        ActivityUtil.DisplayShortToast(mActivity, format);
                    }
                }
                UploadLogDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        return this;
    }

    /**
     * Each progress value goes through a one-item Flowable that the composed transformer delivers
     * for display. A value of 42 shows "42%" in the "complete_progress" text and sets the bar to
     * 42, and errors are ignored.
     */
    private void updateView(long prog) {
        Flowable.just(prog).compose(RxThreadUtils.<Long>flowableToMain())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        LogUtils.showErrorLog("updateView", aLong + "");
                        String progress = String.format(LanguageUtil.getText(mActivity, "complete_progress"), aLong.intValue() + "%");
                        tev_upload_progress.setText(progress);
                        bar_upload.setProgress(aLong.intValue());
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    /**
     * The helper's cancelUploadFile is called only while the transfer is still running. The flag
     * is always set, so a failure arriving afterwards shows no toast.
     */
    public UploadLogDialogFragment cancelUploadFile() {
        this.isSelfCancelled = true;
        if (!isUploadCompleted) {
            OkHttpHelper.getInstance(mActivity).cancelUploadFile();
        }
        return this;
    }

    /**
     * This and the lifecycle overrides below only add tracing calls around the base behaviour.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "weaver.fw.com.fragment.UploadLogDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
