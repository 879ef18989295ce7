/*
 * JSONArray subclass with a chaining add and a toString alias.
 */
package app.sdk.core.json;

import org.json.JSONArray;

public class JsonArray2 extends JSONArray {

    public JsonArray2() {
    }

    public JsonArray2(int capacity) {
    }

    public JsonArray2 add(Object value) {
        put(value);
        return this;
    }

    public String toJsonString() {
        return toString();
    }
}
