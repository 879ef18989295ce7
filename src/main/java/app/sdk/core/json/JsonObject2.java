/*
 * Wraps org.json's JSONObject so that put calls chain and their checked JSONException is turned
 * into an unchecked one. Every typed put funnels into the Object put, which holds the only error
 * handling.
 */
package app.sdk.core.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose put methods throw no checked exception and return this.
 */
public class JsonObject2 extends JSONObject {

    public JsonObject2() {
    }

    public JsonObject2(int capacity) {
    }

    public JsonObject2(String json) throws JSONException {
        super(json);
    }

    @Override
    public JsonObject2 put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // JSONObject rejects a null name or a non-finite number such as NaN; the error is
            // rethrown unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public JsonObject2 put(String name, int value) {
        // Boxing sends each primitive overload through the Object put above, so they all share its
        // error handling and return this.
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, double value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, boolean value) {
        return put(name, (Object) value);
    }

    public JsonObject2 putString(String name, String value) {
        return put(name, value);
    }

    public String toJsonString() {
        return toString();
    }

    public String build() {
        return toString();
    }
}
