package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be reached here). It knows
 * only "me": the signed-in stand-in account, answered as {"id": its user id, "name": a name made
 * from that id}. Any other path is answered with no JSON object. The answer comes on the main
 * thread, as the SDK's does.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        if (!"me".equals(graphPath) || accessToken == null) {
            return null;
        }
        String id = accessToken.getUserId();
        try {
            return new JSONObject()
                    .put("id", id)
                    .put("name", "Facebook user " + id.substring(id.length() - 4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
