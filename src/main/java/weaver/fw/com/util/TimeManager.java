/*
 * Estimates server time from the HTTP Date header returned by the server address and keeps it as
 * an offset against SystemClock.elapsedRealtime(). getServiceTimeBackground fetches the header
 * through an RxJava chain and passes the result to initServerTime, which sets the offset. Until
 * that succeeds, getServiceTimeSync returns the device clock; afterwards it returns offset-based
 * time. The shared instance holds this state, and its time methods synchronize on it.
 */
package weaver.fw.com.util;

import android.os.SystemClock;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.base.BaseObserver;

/**
 * 类描述 服务端时间管理类
 */
public class TimeManager {

    private static TimeManager instance;

    private boolean isServerTime = false;
    /**
     * Holds server time minus elapsedRealtime at the moment of sync; elapsedRealtime counts from
     * boot and ignores changes to the device clock.
     */
    private long differenceTime;

    private TimeManager() {

    }

    @SuppressWarnings("unused")
    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (TimeManager.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取服务端时间的有效性；
     * 因为时间的有效性，所以这里加了同步
     *
     * @return ms
     */
    public synchronized long getServiceTimeSync() {
        if (!isServerTime) {
            return System.currentTimeMillis();
        }
        // For example, server time 5,000,000 ms at elapsed 50,000 gives an offset of 4,950,000; at
        // elapsed 60,000 this returns 5,010,000.
        return differenceTime + SystemClock.elapsedRealtime();
    }

    /**
     * 后台异步获取服务端时间
     */
    public synchronized  void getServiceTimeBackground() {
        try {
            // If no value arrives within 1500 ms the stream errors; onFail ignores it, so the
            // previous time source stays in use.
            Observable.create(new ObservableOnSubscribe<Long>() {
                @Override
                public void subscribe(ObservableEmitter<Long> e) throws Exception {
                    URL url = new URL(WeaverApplication.application.getServerAddress());
                    URLConnection uc = NBSInstrumentation.openConnection(url.openConnection());
                    long serverTime;
                    try {
                        uc.connect();
                        // getDate() returns 0 when the response has no Date header, and
                        // initServerTime then rejects that value.
                        serverTime = uc.getDate();
                    } finally {
                        if (uc instanceof HttpURLConnection) {
                            ((HttpURLConnection) uc).disconnect();
                        }
                    }
                    e.onNext(serverTime);
                    e.onComplete();
                }
            }).timeout(1500L, TimeUnit.MILLISECONDS)
                    .compose(RxThreadUtils.<Long>observableToMain())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onSuccess(Long serverTime) {
                            initServerTime(serverTime);
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化服务端时间
     *
     * @param serverTime 服务器时间
     * @return
     */
    public synchronized long initServerTime(long serverTime) {
        try {
            // Only values larger than elapsedRealtime are accepted, so 0 leaves the previous state
            // unchanged; the input is returned either way.
            if (serverTime > SystemClock.elapsedRealtime()) {
                differenceTime = serverTime - SystemClock.elapsedRealtime();
                isServerTime = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverTime;
    }


}
