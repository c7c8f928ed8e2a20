// Stand-in for the Facebook SDK's access token: the signed-in user's id and the token's expiry.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String userId, long expiresAtMillis) {
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
