package com.zalmevel.teams.im.ettalk.network;

import com.google.gson.Gson;
import com.zalmevel.teams.im.ettalk.model.ServerEnum;
import com.zalmevel.teams.im.ettalk.network.api.result.LoginResult;
import com.zalmevel.teams.im.ettalk.network.api.result.UserListResult;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * HTTP access to the demo server chosen in ServerEnum: each call is an Observable that runs the
 * request when subscribed, sending the stored session id as the JSESSIONID cookie.
 */
public class RetrofitHelper {

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Gson sGson = new Gson();

    private static String sHost;

    /** The demo server all later calls go to. */
    public static void setHOST(String host) {
        sHost = host;
    }

    /** The host set with setHOST, else the one of the stored server choice. */
    public static String getHost() {
        if (sHost != null) {
            return sHost;
        }
        ServerEnum server = SharePreferenceUtils.getServerEnum();
        return server.host;
    }

    static String execute(String path, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(getHost() + path);
        String session = SharePreferenceUtils.getSessionId();
        if (session != null && !session.isEmpty()) {
            builder.header("Cookie", "JSESSIONID=" + session);
        }
        if (body != null) {
            builder.post(body);
        }
        try (Response response = sClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body().string();
        }
    }

    static <T> Observable<T> call(final String path, final RequestBody body, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                String text = execute(path, body);
                if (type == JSONObject.class) {
                    return type.cast(new JSONObject(text));
                }
                return sGson.fromJson(text, type);
            }
        });
    }

    /** A call whose reply is a JSON object. */
    public static Observable<JSONObject> request(String path, RequestBody body) {
        return call(path, body, JSONObject.class);
    }

    /** The API object of this class: an interface without calls, or a class with a no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T createApi(Class<T> api) {
        if (api.isInterface()) {
            if (api.getMethods().length > 0) {
                throw new IllegalArgumentException(api.getName() + " has calls and needs its own class");
            }
            return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                    (proxy, method, args) -> {
                        throw new UnsupportedOperationException(method.getName());
                    });
        }
        try {
            return api.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(api.getName(), e);
        }
    }

    public static LoginApi getLoginApi() {
        return new LoginApi();
    }

    public static UserApi getUserApi() {
        return new UserApi();
    }

    /** Login of the demo server. */
    public static class LoginApi {
        public Observable<LoginResult> doLogin(String account, String password, String model, String deviceId) {
            RequestBody body = new FormBody.Builder()
                    .add("loginid", account)
                    .add("password", password)
                    .add("model", model == null ? "" : model)
                    .add("deviceid", deviceId == null ? "" : deviceId)
                    .build();
            return call("mobile/login", body, LoginResult.class);
        }
    }

    /** Users of the logged-in company. */
    public static class UserApi {
        public Observable<UserListResult> getUserList(boolean includeLeft, int pageSize) {
            return call("api/user/list?includeLeft=" + includeLeft + "&pageSize=" + pageSize, null, UserListResult.class);
        }
    }
}
