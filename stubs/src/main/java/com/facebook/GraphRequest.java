// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the "me" request answers with the id and name of the signed-in user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No Graph API call is made: the SDK fetches the user over the network, but here
                // the answer is built from the id and name held in the AccessToken.
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mAccessToken.getUserId());
                    object.put("name", mAccessToken.getUserName());
                } catch (JSONException e) {
                    object = null;
                }
                mCallback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
