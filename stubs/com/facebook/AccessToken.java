// Stand-in for the Facebook SDK's AccessToken (sign-in can't be had here): no token until
// LoginManager's stand-in grants one.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken[" + token + "]";
    }
}
