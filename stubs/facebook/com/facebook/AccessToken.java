// Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt here): only the members
// the app calls. Nobody is signed in until a test's own call sets the current token.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    final JSONObject profile;

    /** profile: the account's Graph fields (id, name, email...) that a me-request may read. */
    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
