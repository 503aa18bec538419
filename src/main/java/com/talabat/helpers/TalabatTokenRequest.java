package com.talabat.helpers;

import com.android.volley.Response;

import datamodels.LoginRM;
import datamodels.Token;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the token URL for a token with a form-encoded grant (user name, password, grant type).
 */
public class TalabatTokenRequest extends GsonRequest<Token> {
    public TalabatTokenRequest(LoginRM login, Response.Listener<Token> listener, Response.ErrorListener errorListener) {
        super(Method.POST, AppUrls.TOKEN, Token.class, null, grant(login), listener, errorListener);
    }

    private static Map<String, String> grant(LoginRM login) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", login.GrantType);
        params.put("username", login.UserName);
        params.put("password", login.Password);
        return params;
    }
}
