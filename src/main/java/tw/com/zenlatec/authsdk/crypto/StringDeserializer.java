/*
 * Strict Gson deserializer for String values. It rejects JSON booleans and numbers with
 * JsonParseException, so only JSON strings can fill String fields.
 */
package tw.com.zenlatec.authsdk.crypto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class StringDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type,
                              JsonDeserializationContext jsonDeserializationContext) {

        JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
        // For example, true or 5 are rejected and "abc" passes. A JSON object or array fails
        // earlier in getAsJsonPrimitive.
        if (primitive.isBoolean() || primitive.isNumber()) {
            throw new JsonParseException("parsing String error json : " + jsonElement);
        }
        return jsonElement.getAsString();
    }
}
