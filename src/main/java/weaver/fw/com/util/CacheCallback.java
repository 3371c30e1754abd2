package weaver.fw.com.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives a value read from the cache. The type argument of the subclass tells CacheAPI what to
 * read and, by its class name, under which key.
 */
public abstract class CacheCallback<T> {

    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        while (!(superclass instanceof ParameterizedType) && superclass instanceof Class) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * The simple name of the class the callback reads, e.g. "HashMap" for HashMap&lt;String, Message&gt;;
     * CacheAPI.save keys the value with the same name.
     */
    public String getGenericClassName() {
        Type type = getType();
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (type instanceof Class) {
            return ((Class<?>) type).getSimpleName();
        }
        return type.toString();
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(String errorMsg);
}
