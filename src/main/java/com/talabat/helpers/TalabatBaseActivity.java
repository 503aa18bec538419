/*
 * Gives each screen one lazily created, non-cancelable loading dialog and a shared way to react to
 * failed Volley requests. The error listener from onRequestError always closes the dialog first.
 * It then routes server, network and auth failures to three overridable hooks, which by default
 * show toasts. Subclasses must name themselves through getScreenName, and destroying the activity
 * closes any dialog still showing.
 */
package com.talabat.helpers;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.fenvivel.R;

/**
 * Base of the app's screens: the slide menu, the toolbar, the loading popup and the handling of
 * failed requests.
 */
public abstract class TalabatBaseActivity extends AppCompatActivity implements Talabat {
    private ProgressDialog loadingPopup;

    protected abstract String getScreenName();

    /** Adds the menu layout beside the content and puts the menu fragment into its frame. */
    public void includeSlideMenu(int menuLayout, int frameId, Fragment menuFragment) {
        // Inflated with no parent, so the layout's own root parameters are replaced here by
        // wrap-width, full-height ones.
        View menu = getLayoutInflater().inflate(menuLayout, null);
        addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getSupportFragmentManager().beginTransaction().replace(frameId, menuFragment).commit();
    }

    public void setFocToolBar(int logo, String title, String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing when the theme gives no action bar.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logo);
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    public Response.ErrorListener onRequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLodingPopup();
                // Any other error, e.g. a ParseError from GsonRequest or a TimeoutError, is only
                // printed, with no message shown.
                if (error instanceof ServerError) {
                    onServerError(error);
                } else if (error instanceof NetworkError) {
                    onNetworkError();
                } else if (error instanceof AuthFailureError) {
                    onDataError();
                } else {
                    error.printStackTrace();
                }
            }
        };
    }

    @Override
    public void startLodingPopup() {
        // Created once and reused, so repeated starts show the same dialog rather than stacking
        // new ones.
        if (loadingPopup == null) {
            loadingPopup = new ProgressDialog(this);
            loadingPopup.setMessage(getString(R.string.loading));
            loadingPopup.setCancelable(false);
        }
        loadingPopup.show();
    }

    @Override
    public void stopLodingPopup() {
        // Does nothing if the popup was never created or is already hidden.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServerError(VolleyError error) {
        // The error itself is not shown; every server failure gets the same text.
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataError() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, since a dialog left showing on a destroyed
        // activity leaks its window.
        stopLodingPopup();
        super.onDestroy();
    }
}
