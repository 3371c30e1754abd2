/*
 * Holds one Gson instance, built when the class loads, and static helpers that parse a single
 * object, parse a JSON array into an ArrayList of a given class, or serialize any object. Each
 * helper goes through the NBS Gson instrumentation, because gson is always a Gson. The nested
 * adapter reads int and double values as strings, so quoted numbers, unquoted numbers and empty
 * strings all parse.
 */
package com.zalmevel.teams.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zalmevel.teams.utils.UriDeserializer;
import com.zalmevel.teams.utils.UriSerializer;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public class GsonUtil
{

    private static final Gson gson = createGson();

    // 1. 注册自己的类型转换适配器
    private static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(int.class, new EmptyStringToNumberTypeAdapter(Integer.class))
                .registerTypeAdapter(Integer.class, new EmptyStringToNumberTypeAdapter(Integer.class))
                .registerTypeAdapter(double.class, new EmptyStringToNumberTypeAdapter(Double.class))
                .registerTypeAdapter(Double.class, new EmptyStringToNumberTypeAdapter(Double.class))
                .registerTypeAdapter(Uri.class, new UriSerializer())
                .registerTypeAdapter(Uri.class, new UriDeserializer())
                .create();
    }

    public static <T> T getObject(String data, Class<T> clz)
    {
        return !(gson instanceof Gson) ? gson.fromJson(data, clz) : NBSGsonInstrumentation.fromJson(gson, data, clz);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getObjects(String data, Class<T> clz) {
        // Builds the runtime type ArrayList<clz> so Gson knows the element class; with a raw
        // ArrayList, object elements would come back as generic maps.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clz);
        return (ArrayList<T>) (!(gson instanceof Gson) ? gson.fromJson(data, type)
                : NBSGsonInstrumentation.fromJson(gson, data, type));
    }

    public static String toJson(Object src) {
        return !(gson instanceof Gson) ? gson.toJson(src) : NBSGsonInstrumentation.toJson(gson, src);
    }

    // 2. 定义自己的类型转换器
    public static class EmptyStringToNumberTypeAdapter extends TypeAdapter<Number> {
        private final Class<?> target;

        /**
         * A null target makes read return the parsed Number without converting it to Integer or
         * Double.
         */
        public EmptyStringToNumberTypeAdapter() {
            this(null);
        }

        private EmptyStringToNumberTypeAdapter(Class<?> target) {
            this.target = target;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            // Consumes the null token so the reader moves past it, then yields null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                String result = in.nextString();
                // An empty string becomes 0; other text is parsed by NumberUtils. For example "12"
                // gives an Integer and "1.5" gives a floating value.
                Number number = "".equals(result) ? Integer.valueOf(0) : NumberUtils.createNumber(result);
                if (target == Double.class) {
                    return number.doubleValue();
                }
                if (target == Integer.class) {
                    // Rejects values that are not whole ints: "2.5" has intValue 2 against
                    // doubleValue 2.5 and fails, "2.0" passes as 2, and "3000000000" fails because
                    // intValue overflows.
                    if (number.intValue() != number.doubleValue()) {
                        throw new JsonSyntaxException("Expected an int but was " + result);
                    }
                    return number.intValue();
                }
                return number;
            } catch (NumberFormatException e) {
                // Unparseable text such as "abc" is reported as a JsonSyntaxException, the same
                // way Gson reports other bad input.
                throw new JsonSyntaxException(e);
            }
        }
    }
}
