/*
 * Robolectric tests of where the launch screen sends the user. launch() starts the activity from
 * the package's launcher intent, waits until it finishes, and returns the short name of the screen
 * it started. Saved COUNTRY, CITY and TOKEN preferences decide that screen and what gets loaded
 * first. setUp keeps the handle returned by Api.start() so a test can change the JSON the server
 * serves before launching.
 */
package com.fenvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;

import lorviro.Customer;
import lorviro.TalabatFormatter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Handle whose data() JSON can be edited to change server responses for the current test.
     */
    private ApiServer server;
    private SharedPreferences prefs;
    /**
     * Intent from the last launch, kept so a test can start the next screen with it.
     */
    private Intent next;
    /**
     * Activity from the last launch, read by later waits in the same test.
     */
    private SplashScreen splash;

    @Before
    public void setUp() {
        server = Api.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE);
    }

    /** Starts the app from its launcher intent and returns the screen it opens. */
    private String launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // The splash finishes only after its loading completes, so the started activity is read
        // only after waiting for that.
        Api.await(() -> splash.isFinishing());
        next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getShortClassName();
    }

    @Test
    public void firstTimeUserGoesToCitySelection() {
        assertEquals(".CitySelectionScreen", launch());
        // Two countries are loaded from the server data during the launch.
        assertEquals(2, GlobalDataModel.countries.length);
    }

    @Test
    public void guestWithSavedCityLoadsAreasAndGoesToAreaSelection() {
        // apply updates the in-memory preferences at once, so the launch below reads the saved
        // country and city.
        prefs.edit().putString("COUNTRY", "1").putString("CITY", "2").apply();
        assertEquals(".AreaSelectionScreen", launch());
        assertEquals("Jabriya", GlobalDataModel.areas[0].name);
        assertEquals(1, GlobalDataModel.areas.length);
        assertEquals("Hawalli", GlobalDataModel.SelectedCityName);
        // The launch configures the shared formatter so 4.25 prints with the currency and three
        // decimals.
        assertEquals("KD 4.250", TalabatFormatter.getInstance().format(4.25f));
        // The intent the splash started is reused to open area selection; clicking row 0 of the
        // list, the content's first child, picks that area and opens the order flow tab.
        AreaSelectionScreen areas = Robolectric.buildActivity(AreaSelectionScreen.class, next).setup().get();
        ((ListView) ((ViewGroup) areas.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(".OrderFlowTab", shadowOf(areas).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals("Jabriya", GlobalDataModel.SelectedAreaName);
    }

    @Test
    public void savedTokenLoadsAddressesAndGoesHome() {
        // A saved token sends the launch to the home screen and loads one address and the
        // customer's details.
        prefs.edit().putString("COUNTRY", "1").putString("CITY", "1").putString("TOKEN", "{\"access_token\":\"tok-sara\"}").apply();
        assertEquals(".FocHome", launch());
        assertEquals(1, Customer.getInstance().getCustomerAddress().size());
        assertEquals("sara@example.com", Customer.getInstance().getCustomerInfo().email);
    }

    @Test
    public void savedTokenWithoutCityOpensCitySelectionOnce() {
        prefs.edit().putString("TOKEN", "{\"access_token\":\"tok-sara\"}").apply();
        // Countries are cleared so the test can wait until both customer info and countries have
        // loaded, then check that no second screen was started.
        GlobalDataModel.countries = null;
        assertEquals(".CitySelectionScreen", launch());
        Api.await(() -> Customer.getInstance().getCustomerInfo().email != null && GlobalDataModel.countries != null);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updatesAreOfferedBeforeTheScreenOpens() {
        // Editing the served landing JSON changes the next launch: updateAvailable alone leaves a
        // continue button, and adding forceUpdate removes it so the screen never proceeds.
        JsonObject version = server.data().getAsJsonObject("landing").getAsJsonObject("dversion");
        version.addProperty("updateAvailable", true);
        assertEquals(".CitySelectionScreen", launchThroughUpdatePopup(true));
        version.addProperty("forceUpdate", true);
        assertNull(launchThroughUpdatePopup(false));
    }

    /**
     * Uses its own local activity, not the field, and returns null when the popup offers no way
     * forward.
     */
    private String launchThroughUpdatePopup(boolean canContinue) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Api.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("A new version is available.", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // The popup cannot be dismissed in either case.
        assertFalse(shadowOf(popup).isCancelable());
        android.view.View next = popup.findViewById(android.R.id.button1);
        // button1 is the dialog's positive button; it must be present and visible exactly when
        // continuing is allowed.
        assertEquals(canContinue, next != null && next.getVisibility() == android.view.View.VISIBLE);
        if (!canContinue) {
            return null;
        }
        next.performClick();
        Api.await(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void refusedTokenIsCleared() {
        // A token the server refuses is removed from preferences, the global token is cleared, and
        // a server_error toast is shown.
        prefs.edit().putString("COUNTRY", "1").putString("CITY", "1").putString("TOKEN", "{\"access_token\":\"stolen\"}").apply();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Api.await(() -> !prefs.contains("TOKEN"));
        assertNull(GlobalDataModel.token);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }
}
