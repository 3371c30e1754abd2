/*
 * Adapts an RxJava Observer so subclasses see only onSuccess per value and onFail for an error,
 * with an optional loading dialog shown from subscription until completion or error. When built
 * with a context, each delivery first checks through needCallback that the context is still
 * usable; the context is held weakly so a pending request does not keep it reachable. The dialog
 * exists only when that context is an Activity.
 */
package weaver.fw.com.request.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zalmevel.platform.util.ActivityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Stored in onSubscribe so the terminal callbacks can dispose the stream.
     */
    private Disposable disposable;

    private Dialog loadingDialog;

    private WeakReference<Context> weakReference;

    public BaseObserver() {

    }

    public BaseObserver(Context context, String loaddingMsg) {
        this.weakReference = new WeakReference<Context>(context);
        if (context instanceof Activity) {
            loadingDialog = ActivityUtil.createLoadingDialog(context, loaddingMsg);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            this.disposable = d;
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(T value) {
        // Values arriving after the context is gone or destroyed are dropped silently.
        if (!needCallback()) {
            return;
        }
        onSuccess(value);
    }

    @Override
    public void onComplete() {
        try {
            // The observer disposes its own subscription before dismissing the dialog.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (needCallback()) {
                // onFail runs before the dialog is dismissed, and an exception from it skips the
                // dismissal and disposal.
                onFail(e);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(Throwable error);

    /**
     * Returns true with no context, the Activity's liveness for an Activity, otherwise whether the
     * context is still referenced; any exception yields false.
     */
    private boolean needCallback() {
        try {
            if (this.weakReference == null) {
                return true;
            } else {
                if (this.weakReference.get() instanceof Activity) {
                    return !ActivityUtil.isActivityDestory((Activity) this.weakReference.get());
                } else {
                    return weakReference.get() != null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
