package com.calvivik.view.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs a Callable off the main thread, shows an optional progress dialog while it runs, and hands the
 * result, or the exception it threw, to the callbacks on the main thread.
 */
public class EMobileTask<T> extends AsyncTask<Void, Void, T> {

    private static final String TAG = "EMobileTask";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final CharSequence title;
    private final CharSequence message;
    private final Callable<T> callable;
    private final ProgressCallable<T> progressCallable;
    private final Callback<T> resultHandler;
    private final Callback<Exception> errHandler;
    private final boolean cancelable;
    private final boolean showDialog;
    private ProgressDialog dialog;
    private Exception error;

    private EMobileTask(Context context, CharSequence title, CharSequence message, Callable<T> callable,
                        ProgressCallable<T> progressCallable, Callback<T> resultHandler,
                        Callback<Exception> errHandler, boolean cancelable, boolean showDialog) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.callable = callable;
        this.progressCallable = progressCallable;
        this.resultHandler = resultHandler;
        this.errHandler = errHandler;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
    }

    // ---- Callable with title and message: the dialog shows when either text is given ----

    public static <T> AsyncTask<Void, Void, T> doAsync(Context context, CharSequence title, CharSequence message,
                                                          Callable<T> callable, Callback<T> resultHandler) {
        return doAsync(context, title, message, callable, resultHandler, null);
    }

    public static <T> AsyncTask<Void, Void, T> doAsync(Context context, CharSequence title, CharSequence message,
                                                          Callable<T> callable, Callback<T> resultHandler,
                                                          Callback<Exception> errHandler) {
        return start(new EMobileTask<T>(context, title, message, callable, null, resultHandler, errHandler,
                false, hasText(title, message)));
    }

    public static <T> AsyncTask<Void, Void, T> doAsync(Context context, CharSequence title, CharSequence message,
                                                          Callable<T> callable, Callback<T> resultHandler,
                                                          boolean cancelable) {
        return start(new EMobileTask<T>(context, title, message, callable, null, resultHandler, null,
                cancelable, hasText(title, message)));
    }

    /** The dialog shows when showDialog is set; a cancelable dialog cancels the task when dismissed. */
    public static <T> AsyncTask<Void, Void, T> doAsync(Context context, CharSequence title, CharSequence message,
                                                          Callable<T> callable, Callback<T> resultHandler,
                                                          Callback<Exception> errHandler, boolean cancelable,
                                                          boolean showDialog) {
        return start(new EMobileTask<T>(context, title, message, callable, null, resultHandler, errHandler,
                cancelable, showDialog));
    }

    public static <T> AsyncTask<Void, Void, T> doAsync(Context context, int title, int message,
                                                          Callable<T> callable, Callback<T> resultHandler,
                                                          Callback<Exception> errHandler) {
        return doAsync(context, text(context, title), text(context, message), callable, resultHandler, errHandler);
    }

    public static <T> AsyncTask<Void, Void, T> doAsyncReturnAsyTask(Context context, CharSequence title,
                                                                       CharSequence message, Callable<T> callable,
                                                                       Callback<T> resultHandler,
                                                                       Callback<Exception> errHandler) {
        return doAsync(context, title, message, callable, resultHandler, errHandler);
    }

    public static <T> AsyncTask<Void, Void, T> doAsyncReturnAsyTask(Context context, CharSequence title,
                                                                       CharSequence message, Callable<T> callable,
                                                                       Callback<T> resultHandler,
                                                                       Callback<Exception> errHandler,
                                                                       boolean cancelable, boolean showDialog) {
        return doAsync(context, title, message, callable, resultHandler, errHandler, cancelable, showDialog);
    }

    public static <T> AsyncTask<Void, Void, T> doAsyncWithMessage(Context context, CharSequence title,
                                                                     CharSequence message, Callable<T> callable,
                                                                     Callback<T> resultHandler,
                                                                     Callback<Exception> errHandler,
                                                                     boolean cancelable, boolean showDialog) {
        return doAsync(context, title, message, callable, resultHandler, errHandler, cancelable, showDialog);
    }

    /** Shows a horizontal progress dialog (0-100) fed by the ProgressCallable's listener. */
    public static <T> AsyncTask<Void, Void, T> doProgressAsync(Context context, int title,
                                                                  ProgressCallable<T> callable,
                                                                  Callback<T> resultHandler,
                                                                  Callback<Exception> errHandler,
                                                                  boolean cancelable) {
        return start(new EMobileTask<T>(context, text(context, title), null, null, callable, resultHandler,
                errHandler, cancelable, true));
    }

    private static boolean hasText(CharSequence title, CharSequence message) {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message);
    }

    private static CharSequence text(Context context, int resId) {
        return resId == 0 || context == null ? null : context.getText(resId);
    }

    private static <T> AsyncTask<Void, Void, T> start(final EMobileTask<T> task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!task.isCancelled()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        }
        return task;
    }

    @Override
    protected void onPreExecute() {
        if (!showDialog || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (progressCallable != null) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
        } else {
            dialog.setIndeterminate(true);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancel(true);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            if (progressCallable != null) {
                return progressCallable.call(new IProgressListener() {
                    @Override
                    public void onProgressChanged(final int progress) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.setProgress(progress);
                                }
                            }
                        });
                    }
                });
            }
            return callable.call();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        dismissDialog();
        if (error != null) {
            if (errHandler != null) {
                errHandler.onCallback(error);
            } else {
                Log.e(TAG, "task failed", error);
            }
        } else if (resultHandler != null) {
            resultHandler.onCallback(result);
        }
    }

    @Override
    protected void onCancelled(T result) {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // The window of a destroyed activity is gone already.
                Log.w(TAG, "dismiss", e);
            }
        }
        dialog = null;
    }
}
