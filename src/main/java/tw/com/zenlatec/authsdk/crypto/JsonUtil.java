/*
 * Routes all JSON conversion through one shared Gson whose String, Long and Integer deserializers
 * reject mismatched JSON types. Any parse failure reaches callers as InvalidArgumentException
 * carrying the input text, while serialization goes straight to Gson.
 */
package tw.com.zenlatec.authsdk.crypto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

/**
 * JsonUtil
 */
public class JsonUtil {
    /**
     * The adapters are registered for the boxed classes only, so primitive int and long fields
     * keep Gson's default handling.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringDeserializer())
            .registerTypeAdapter(Long.class, new LongDeserializer())
            .registerTypeAdapter(Integer.class, new IntegerDeserializer())
            .create();

    /**
     * json to Object
     *
     * @throws InvalidArgumentException
     */
    public static <T> T fromJson(String jsonStr, Class<T> classOfT) throws InvalidArgumentException {
        try {
            return gson.fromJson(jsonStr, classOfT);
        } catch (Exception e) {
            throw new InvalidArgumentException("invalid jsonStr : " + jsonStr);
        }
    }

    /**
     * json to Object
     *
     * @throws InvalidArgumentException
     */
    public static <T> T fromJson(String jsonStr, Type tType) throws InvalidArgumentException {
        try {
            return gson.fromJson(jsonStr, tType);
        } catch (Exception e) {
            throw new InvalidArgumentException("invalid jsonStr : " + jsonStr);
        }
    }

    /**
     * object to json
     */
    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
