// Stand-in for the Facebook SDK's com.facebook.GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJSONObject;

    public GraphResponse(JSONObject object) {
        mJSONObject = object;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
