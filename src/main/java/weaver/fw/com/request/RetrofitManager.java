package weaver.fw.com.request;

import com.zalmevel.platform.OkHttp.OkHttpHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import weaver.fw.com.WeaverApplication;

/**
 * Retrofit services on the app's server address ("<host>/emp/") and the app's OkHttp client, with
 * Gson answers: create gives services of Retrofit calls, createRx services of RxJava 2 observables.
 */
public class RetrofitManager {

    private static RetrofitManager instance;

    private final Retrofit retrofit;
    private final Retrofit rxRetrofit;

    private RetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(WeaverApplication.application.getServerAddress() + "/")
                .client(OkHttpHelper.getInstance(WeaverApplication.application).getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        rxRetrofit = retrofit.newBuilder().addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createRx(Class<T> service) {
        return rxRetrofit.create(service);
    }
}
