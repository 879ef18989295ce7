/*
 * Builds one shared Gson whose naming and exclusion hooks read annotations on each field. toJson
 * serializes through it and reparses the text as a JsonObject2; fromJson goes straight from text
 * to the given class.
 */
package app.sdk.core.json;

import app.sdk.core.json.annotation.JsonField;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;

import java.lang.reflect.Field;

/**
 * Maps objects to JSON and back by their fields. The key of a field is the name of its JsonField
 * (or JSONField) annotation, else the field name; JsonField(serialize = false) leaves it out.
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JsonField jsonField = f.getAnnotation(JsonField.class);
                    // An annotation with no name set is passed over, so a JsonField without a name
                    // falls through to the JSONField check and then to the plain field name.
                    if (jsonField != null && jsonField.name().length() > 0) {
                        return jsonField.name();
                    }
                    JSONField field = f.getAnnotation(JSONField.class);
                    if (field != null && field.name().length() > 0) {
                        return field.name();
                    }
                    return f.getName();
                }
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    JsonField jsonField = f.getAnnotation(JsonField.class);
                    // Only JsonField can leave a field out; a JSONField annotation never does, and
                    // shouldSkipClass never skips a whole class.
                    return jsonField != null && !jsonField.serialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static JsonObject2 toJson(Object object) {
        try {
            // The Gson text is reparsed by org.json, so an argument that does not serialize to a
            // JSON object, such as null, a string or a list, throws JSONException, rethrown
            // unchecked.
            return new JsonObject2(GSON.toJson(object));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Unlike toJson, a parse error here stays a checked JSONException.
     */
    public static JsonObject2 parse(String json) throws JSONException {
        return new JsonObject2(json);
    }
}
