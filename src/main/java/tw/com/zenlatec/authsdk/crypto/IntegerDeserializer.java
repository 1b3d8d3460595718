/*
 * Strict Gson deserializer for boxed Integer values. It accepts only JSON numbers and throws
 * JsonParseException for anything else, so values are never coerced from strings.
 */
package tw.com.zenlatec.authsdk.crypto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class IntegerDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type,
                              JsonDeserializationContext jsonDeserializationContext) {

        JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
        // A quoted "5" is a string primitive, so isNumber is false and it is rejected here.
        // Objects and arrays already fail in getAsJsonPrimitive.
        if (primitive.isNumber()) {
            return jsonElement.getAsInt();
        }
        throw new JsonParseException("parsing Integer error json : " + jsonElement);
    }
}
