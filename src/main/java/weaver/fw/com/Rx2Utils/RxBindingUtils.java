package weaver.fw.com.Rx2Utils;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

/**
 * Click listeners that let through only the first click of each interval, so a quick double tap
 * does not run an action twice.
 */
public class RxBindingUtils {

    /** The interval of setViewClicks(view, consumer): one second. */
    private static final long DEFAULT_WINDOW_SECONDS = 1;

    public static Disposable setViewClicks(View view, Consumer<Object> consumer) {
        return setViewClicks(view, DEFAULT_WINDOW_SECONDS, TimeUnit.SECONDS, consumer);
    }

    public static Disposable setViewClicks(final View view, long windowDuration, TimeUnit unit, Consumer<Object> consumer) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(v);
                        }
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        view.setOnClickListener(null);
                    }
                });
            }
        }).throttleFirst(windowDuration, unit, AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
