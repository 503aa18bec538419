package com.talabat.helpers;

import com.android.volley.VolleyError;

/**
 * What every screen offers its presenters: the loading popup and the three kinds of request
 * failure.
 */
public interface Talabat {
    void startLodingPopup();
    void stopLodingPopup();
    void onNetworkError();
    void onServerError(VolleyError error);
    void onDataError();
}
