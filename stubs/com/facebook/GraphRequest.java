// Stand-in for the Facebook SDK's GraphRequest, answered by the in-memory Graph. Callbacks run on
// the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    final int offset;
    HttpMethod httpMethod = HttpMethod.GET;
    private Callback callback;

    GraphRequest(AccessToken accessToken, String graphPath, int offset, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.offset = offset;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", 0, response -> {
            JSONObject page = response.getJSONObject();
            callback.onCompleted(page == null ? null : page.optJSONArray("data"), response);
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, 0, callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK, which returns a GraphRequestAsyncTask; here the Graph
     * lookup itself runs on the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = Graph.execute(this);
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }
}
