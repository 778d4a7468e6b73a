package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the stand-in account's user id and token, both
 * made up by the stand-in LoginManager.
 */
public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
