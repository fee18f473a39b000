// Stand-in for the unavailable Facebook login SDK (sign-in service): the "me" request. It reaches no
// server: executeAsync() answers on the main thread from the token's own user id, {"id":"<userId>"}.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.getUserId() == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("No access token"), null));
                return;
            }
            try {
                // Parameters such as fields are ignored and only the id comes back, unlike the
                // Facebook SDK, whose me request returns the fields asked for.
                JSONObject me = new JSONObject().put("id", accessToken.getUserId());
                callback.onCompleted(me, new GraphResponse(null, me.toString()));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookException(e.getMessage()), null));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }
}
