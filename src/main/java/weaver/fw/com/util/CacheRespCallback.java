package weaver.fw.com.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A cache callback that answers on the main thread: onResponse with the value, onError with the
 * reason it could not be read.
 */
public abstract class CacheRespCallback<T> extends CacheCallback<T> {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CacheRespCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onSuccess(final T data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onResponse(data);
            }
        });
    }

    @Override
    public void onFail(final String errorMsg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public abstract void onResponse(T data);

    public abstract void onError(String errorMsg);
}
