/*
 * Wraps a Volley request so that Gson parses its answer into clazz and hands it to the listener.
 * The public constructors pick one of three payloads: a JSON body, form parameters, or none for a
 * GET. All of them funnel into one private constructor, which leaves the unused payload null.
 * Headers are rebuilt on each call from the given map plus a bearer token read from
 * GlobalDataModel.token at that moment.
 */
package com.talabat.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Volley request whose answer Gson reads into clazz. It sends a JSON body or form parameters,
 * and the saved token as Authorization when there is one.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final JSONObject body;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, JSONObject body,
                        Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.body = body;
        this.params = params;
        this.listener = listener;
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, JSONObject body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, body, null, listener, errorListener);
    }

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, headers, null, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, null, params, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map each time, so the caller's headers map is never modified; a null map is
        // allowed.
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (GlobalDataModel.token != null) {
            // Overrides any Authorization the caller passed, e.g. "Bearer abc" when access_token
            // is abc.
            all.put("Authorization", "Bearer " + GlobalDataModel.token.access_token);
        }
        return all;
    }

    @Override
    protected Map<String, String> getParams() {
        // Null for JSON-body and GET requests, so Volley builds no form body from it.
        return params;
    }

    @Override
    public String getBodyContentType() {
        // JSON content type only when a body exists; otherwise Volley's form-encoded default
        // applies.
        return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encodes the JSON as UTF-8 to match the declared charset; without a body it falls back to
        // Volley's encoding of getParams.
        return body != null ? body.toString().getBytes(Charset.forName("UTF-8")) : super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the response headers, defaulting to UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding or Gson failure becomes a ParseError, which reaches the error listener
            // instead of the success one.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
