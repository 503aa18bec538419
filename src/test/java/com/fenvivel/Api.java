package com.fenvivel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.TalabatVolley;

import java.util.function.BooleanSupplier;

import JsonModels.LandingResponse;
import lorviro.Cart;
import lorviro.Customer;
import org.robolectric.RuntimeEnvironment;
import standin.ApiServer;

/** Starts the API stand-in for a test and waits for Volley's answers. */
final class Api {
    /** The stand-in with its data reloaded, the app pointed at it, and the app's state as on a new install. */
    static ApiServer start() {
        ApiServer server = ApiServer.start(0);
        server.reset();
        System.setProperty("api.baseurl", server.baseUrl());
        GlobalDataModel.App = 2;
        GlobalDataModel.token = null;
        GlobalDataModel.SelectedCountryId = -1;
        GlobalDataModel.SelectedCityId = -1;
        GlobalDataModel.FOCREDIRECTION = new LandingResponse();
        GlobalDataModel.iFOODREDIRECTION = new LandingResponse();
        GlobalDataModel.SELECTED.restaurant = null;
        GlobalDataModel.APPPROPERTY.showRatingPopup = false;
        Customer.createInstanceFormSharedPreference(RuntimeEnvironment.getApplication());
        Cart.resign(RuntimeEnvironment.getApplication());
        TalabatVolley.initializeRequestQeue(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
