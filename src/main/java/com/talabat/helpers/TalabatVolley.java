/*
 * Keeps one static Volley RequestQueue. initializeRequestQeue must run before addToRequestQueue,
 * and calling it again stops the old queue before building a new one from the application context.
 */
package com.talabat.helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class TalabatVolley {
    private static RequestQueue requestQueue;

    public static void initializeRequestQeue(Context context) {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
