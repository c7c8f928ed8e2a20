// Stand-in for the Facebook SDK's GraphResponse: a page of the in-memory Graph, or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final JSONObject jsonObject;
    private final FacebookException error;
    private final GraphRequest nextPage;

    GraphResponse(JSONObject jsonObject, FacebookException error, GraphRequest nextPage) {
        this.jsonObject = jsonObject;
        this.error = error;
        this.nextPage = nextPage;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The next page's request, without a callback, or null after the last page. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return nextPage;
    }
}
