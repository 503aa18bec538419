/*
 * Fills in the hooks of the shared splash model. When loading ends, it maps the returned screen
 * name to an activity and opens it. A failed load shows a toast, and forced and optional updates
 * show blocking dialogs. The optional-update dialog continues through the same routing as a normal
 * finish.
 */
package com.fenvivel;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import library.talabat.com.talabatlib.SplashScreenModel;

/**
 * The launcher: loads the start-up data, then opens the screen it names.
 */
public class SplashScreen extends SplashScreenModel {

    @Override
    protected void initialiseMarkettingTools() {
        // No marketing SDK is part of this build.
    }

    @Override
    protected void onLoadingCompleted(String shouldOpen) {
        // Only the three names shown are routed; any other string, e.g. "Splash Screen", leaves
        // screen null and the splash stays open.
        Class<?> screen = shouldOpen.equals("City Selection Screen") ? CitySelectionScreen.class
                : shouldOpen.equals("Area Selection Screen") ? AreaSelectionScreen.class
                : shouldOpen.equals("Home Screen") ? FocHome.class : null;
        if (screen != null) {
            startActivity(new Intent(this, screen));
            finish();
        }
    }

    @Override
    protected void onLoadingFailed() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onForceUpdatePopup(String message) {
        // Not cancelable and with no buttons, so the user cannot get past this dialog.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).show();
    }

    @Override
    protected void setVersion() {
        // The splash has no version label.
    }

    @Override
    protected void showNormalUpdate(String message, final String shouldOpen) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.continue_to_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLoadingCompleted(shouldOpen);
                    }
                }).show();
    }

    @Override
    protected String getScreenName() {
        return "Splash Screen";
    }
}
