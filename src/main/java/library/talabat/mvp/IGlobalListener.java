/*
 * Callbacks for the three ways a request can fail: network, server or data.
 */
package library.talabat.mvp;

import com.android.volley.VolleyError;

public interface IGlobalListener {
    void onNetworkError();
    void onServerError(VolleyError error);
    void onDataError();
}
