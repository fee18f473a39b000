// Stand-in for the unavailable Facebook login SDK (sign-in service): a Graph request's answer
// (its error, or null, and its raw JSON body).
package com.facebook;

public class GraphResponse {
    private final FacebookException error;
    private final String rawResponse;

    public GraphResponse(FacebookException error, String rawResponse) {
        this.error = error;
        this.rawResponse = rawResponse;
    }

    public FacebookException getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
