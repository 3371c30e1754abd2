package weaver.fw.com.request;

/**
 * The outcome of a common request: onSuccess with the result or onFail with the error.
 */
public interface CommonRequestCallback<T, E> {

    void onSuccess(T result);

    void onFail(E error);
}
