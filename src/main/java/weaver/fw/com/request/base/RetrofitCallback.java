package weaver.fw.com.request.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a successful answer's body to onSuccess, an HTTP error's message to
 * onFail, and a failed request's exception to onError.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFail(response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(String msg);

    public abstract void onError(Throwable error);
}
