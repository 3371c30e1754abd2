/*
 * Gives Reactive Streams subscribers the same callback shape as BaseObserver: onSuccess for each
 * item and onFail for an error, gated by whether the supplied context is still usable. It requests
 * an unbounded number of items as soon as it subscribes, so subclasses never deal with
 * backpressure. A loading dialog is created only for an Activity context, shown on subscribe and
 * dismissed on error or completion. The no-argument constructor leaves the reference null, so
 * every item and error is delivered.
 */
package weaver.fw.com.request.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zalmevel.platform.util.ActivityUtil;

import java.lang.ref.WeakReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements Subscriber<T> {


    /**
     * Kept so the terminal callbacks can cancel it.
     */
    private Subscription subscription;

    private Dialog loadingDialog;

    private WeakReference<Context> weakReference;

    public BaseSubscriber() {

    }

    /**
     * The context is held weakly so an outstanding subscription does not keep it reachable.
     */
    public BaseSubscriber(Context context, String loaddingMsg) {
        this.weakReference = new WeakReference<Context>(context);
        if (context instanceof Activity) {
            loadingDialog = ActivityUtil.createLoadingDialog(context, loaddingMsg);
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        try {
            // A Subscriber receives nothing until it requests items, and Long.MAX_VALUE asks for
            // everything at once. A synchronous source may emit during this call, so the
            // subscription is stored and the dialog shown before it.
            this.subscription = subscription;
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            subscription.request(Long.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(T t) {
        // Items that arrive after the context is collected or the Activity is destroyed are
        // dropped without notice.
        if (!needCallback()) {
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (needCallback()) {
                // onFail runs first; if it throws, the dialog stays shown and the subscription is
                // not cancelled.
                onFail(e);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (subscription != null) {
                subscription.cancel();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public void onComplete() {
        try {
            if (subscription != null) {
                // Completion cancels before dismissing, the reverse of the order used on error.
                subscription.cancel();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(Throwable error);

    /**
     * With no context this returns true; for an Activity it returns whether the Activity is not
     * destroyed, and for any other context whether it is still referenced. An exception in the
     * check yields false, so the item is dropped.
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
