/*
 * Shows the ways this code base issues the scanConvert and getsetting requests, then builds a JSON
 * request body and runs a Completable. The first two calls use RetrofitManager's create with
 * CommonService and enqueue a RetrofitCallback, which reports onSuccess, onFail with a message, or
 * onError with a Throwable. The next two use createRx with RxCommonService, pass a parameter map
 * instead of a ConverBean, compose the RxThreadUtils transformer and subscribe BaseObserver
 * subclasses. None of the calls depends on another's result.
 */
package weaver.fw.com.request;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.LogUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.request.base.RetrofitCallback;
import weaver.fw.com.request.bean.ConverBean;
import weaver.fw.com.scanning.ScanResultBean;

/**
 * Examples of making requests with Retrofit callbacks and with RxJava observers.
 */
public class Retrofit_rx_net_demo {
    public static void main(String[] args) {
        // ConverBean carries the same two fields, content and em_client_type, that the Rx version
        // below puts into a map; each request here sends client type 3.
        ConverBean converBean = new ConverBean();
        converBean.setContent("测试");
        converBean.setEm_client_type(3);

        RetrofitManager.getInstance()
                .create(CommonService.class)
                .scanConvert(converBean)
                .enqueue(new RetrofitCallback<ScanResultBean>() {
                    @Override
                    public void onSuccess(ScanResultBean response) {
                    }

                    @Override
                    public void onFail(String msg) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtils.showErrorLog("LoginActivity", "onFailure");
                    }
                });
        RetrofitManager.getInstance()
                .create(CommonService.class)
                .getsetting(3)
                .enqueue(new RetrofitCallback<ResponseBody>() {
                    @Override
                    public void onFail(String msg) {
                        if (msg != null) {
                            try {
                                String res = msg.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseBody response) {
                        try {
                            if (response != null) {
                                // ResponseBody.string() reads the whole body into memory and can
                                // be called only once; an IOException from the read is absorbed by
                                // the catch below.
                                String res = response.string();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });

        // Object values let one map hold both the String content and the int client type.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("content", "测试环境");
        paramsMap.put("em_client_type", 3);
        RetrofitManager.getInstance()
                .createRx(RxCommonService.class)
                .scanConvert(paramsMap)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<ScanResultBean>() {
                    @Override
                    public void onSuccess(ScanResultBean response) {
                        LogUtils.showErrorLog("LoginActivity", "onNext");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        LogUtils.showErrorLog("LoginActivity", "onNext");
                    }
                });

        RetrofitManager.getInstance()
                .createRx(RxCommonService.class)
                .getsetting(3)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {

                        try {
                            if (response != null) {
                                String res = response.string();

                            }
                            // This log runs whether or not the body was null, because only the
                            // read is guarded.
                            LogUtils.showErrorLog("LoginActivity", "onNext");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Throwable error) {
                        LogUtils.showErrorLog("LoginActivity", "onNext");
                    }
                });

        // JSONObject.put declares the checked JSONException, so building the object sits in a try
        // block.
        JSONObject jsonObjectbody = null;
        try {
            jsonObjectbody = new JSONObject();
            jsonObjectbody.put("content", "测试环境");
            jsonObjectbody.put("em_client_type", 3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text becomes a UTF-8 application/json RequestBody; because the object here is a
        // JSONObject, the conditional takes the NBSJSONObjectInstrumentation.toString branch.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), !(jsonObjectbody instanceof JSONObject) ? jsonObjectbody.toString() : NBSJSONObjectInstrumentation.toString(jsonObjectbody));

        // The block passed to create runs on subscription and must call onComplete or onError on
        // the emitter, or the observer below never gets a terminal event.
        Completable
                .create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        //可以在这里做一些复杂操作 示例代码，请自行优化
                        Log.d("test", "线程");
                        emitter.onComplete();
                    }
                })
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    // The Disposable is not kept, so this subscription cannot be cancelled from
                    // outside.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Log.d("test", "线程");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
