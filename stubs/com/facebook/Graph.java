// Stand-in for the Graph API server: an in-memory graph that a run fills with its own data.
// Each path ("me/friends", "me/apprequests") holds a list of items, JSON objects with an "id".
// A GET answers the path's items in pages of PAGE_SIZE ({"data": [...]}); a DELETE of an item's
// id removes that item; a request without a valid token answers an error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
    public static final int PAGE_SIZE = 25;

    private static final Map<String, List<JSONObject>> paths = new HashMap<>();

    public static void add(String path, JSONObject item) {
        paths.computeIfAbsent(path, p -> new ArrayList<>()).add(item);
    }

    public static void clear() {
        paths.clear();
    }

    static GraphResponse execute(GraphRequest request) {
        AccessToken token = request.accessToken;
        if (token == null || token.isExpired()) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"), null);
        }
        try {
            if (request.httpMethod == HttpMethod.DELETE) {
                boolean removed = false;
                for (List<JSONObject> items : paths.values()) {
                    removed |= items.removeIf(item -> request.graphPath.equals(item.optString("id")));
                }
                return new GraphResponse(new JSONObject().put("success", removed), null, null);
            }
            List<JSONObject> items = paths.getOrDefault(request.graphPath, new ArrayList<>());
            int end = Math.min(request.offset + PAGE_SIZE, items.size());
            JSONArray data = new JSONArray();
            for (int i = request.offset; i < end; i++) {
                data.put(items.get(i));
            }
            GraphRequest next = end < items.size()
                    ? new GraphRequest(token, request.graphPath, end, null) : null;
            return new GraphResponse(new JSONObject().put("data", data), null, next);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()), null);
        }
    }
}
