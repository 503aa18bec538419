/*
 * Robolectric tests of the login screen against a local ApiServer whose data is reset before each
 * test. Each test opens LoginScreen with an optional "redirect" extra, fills the form or taps the
 * Facebook button, and pumps the looper through Api.await until a toast, a dialog or a started
 * activity shows the outcome. The checks then cover the global token, the saved preferences, the
 * Customer singleton and the users stored on the server.
 */
package com.fenvivel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;

import datamodels.Area;
import lorviro.Customer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * Its data is read back after login to see what the server stored.
     */
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        app = RuntimeEnvironment.getApplication();
        // loadCustomerDetails puts this city id into the addresses URL.
        GlobalDataModel.SelectedCityId = 1;
        // Clears any Facebook session left by an earlier test, so only the tests that set one have
        // it.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * A null redirect leaves the extra out, and those tests expect login to end on the home
     * screen.
     */
    private LoginScreen open(String redirect) {
        Intent intent = new Intent(app, LoginScreen.class);
        if (redirect != null) {
            intent.putExtra("redirect", redirect);
        }
        // setup runs create, start and resume, so the views are ready before the test touches
        // them.
        return Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
    }

    private void signIn(LoginScreen login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        // The click only queues the request; the responses are handled once the main looper idles.
        login.findViewById(R.id.btnSingin).performClick();
    }

    private static String opened(Activity activity) {
        // peek leaves the intent in place for the following get, and the wait allows up to ten
        // seconds for the whole login chain.
        Api.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void emptyFieldShowsToastAndSendsNothing() {
        LoginScreen login = open(null);
        signIn(login, "sara@example.com", "");
        // The toast is checked right after the click, so validation runs before any request is
        // queued.
        assertEquals(app.getString(R.string.please_enter_mandatory_info), ShadowToast.getTextOfLatestToast());
        // Lets any queued response run; a token that is still null shows no login reply arrived.
        shadowOf(getMainLooper()).idle();
        assertNull(GlobalDataModel.token);
    }

    @Test
    public void goodCredentialsSaveTokenLoadCustomerAndGoHome() {
        LoginScreen login = open(null);
        signIn(login, "sara@example.com", "secret1");
        // Reaching home requires the token, the customer details and an area to all be in place.
        assertEquals(".FocHome", opened(login));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Login_Success)));
        // The saved value is Gson JSON of the token, so it contains the access token string.
        assertTrue(app.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), 0).getString("TOKEN", "").contains(GlobalDataModel.token.access_token));
        // The server data gives this user one address.
        assertEquals(1, Customer.getInstance().getCustomerAddress().size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void redirectExtraDecidesWhereLoginEnds() {
        LoginScreen self = open("self");
        signIn(self, "sara@example.com", "secret1");
        Api.await(self::isFinishing);
        // With "self", the screen returns RESULT_OK to its caller and opens no screen.
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
        // Both the checkout redirect and the cart redirect end on the checkout screen.
        for (String redirect : new String[]{"Checkout Screen", "Cart Screen"}) {
            LoginScreen login = open(redirect);
            signIn(login, "sara@example.com", "secret1");
            assertEquals(".CheckOutScreen", opened(login));
        }
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        signIn(open(null), "sara@example.com", "wrong");
        Api.await(() -> ShadowToast.getLatestToast() != null);
        // This text is the server's error_description passed through onLoginFailed, not an app
        // string.
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(GlobalDataModel.token);
    }

    @Test
    public void customerWithoutAreaChoosesOneBeforeLoginEnds() {
        // Loaded from the server data, so the area screen has entries to pick from.
        GlobalDataModel.areas = new Gson().fromJson(server.data().get("areas"), Area[].class);
        LoginScreen login = open(null);
        signIn(login, "noarea@example.com", "secret2");
        Api.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent areaRequest = shadowOf(login).getNextStartedActivity();
        // Login starts area selection with selectArea set and does not finish yet.
        assertTrue(areaRequest.getBooleanExtra("selectArea", false));
        AreaSelectionScreen areas = Robolectric.buildActivity(AreaSelectionScreen.class, areaRequest).setup().get();
        ListView list = (ListView) ((ViewGroup) areas.findViewById(android.R.id.content)).getChildAt(0);
        // Picks position 1, the second entry, whose id the final check expects to be 11.
        list.performItemClick(null, 1, 1);
        // The area screen's result is handed back by hand to the login screen's result handler.
        shadowOf(login).receiveResult(areaRequest, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals(".FocHome", opened(login));
        // The server kept the chosen area for this user, so updateCustomerArea reached it.
        assertEquals(11, user("noarea@example.com").getAsJsonObject("customer").get("areaId").getAsInt());
    }

    /**
     * Returns null for an unknown email, so a caller chaining on the result would throw.
     */
    private JsonObject user(String email) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so waits stop only on a dialog that is showing.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void facebookProfileWithoutEmailIsAskedForOneThenLogsIn() throws Exception {
        // The profile JSON has no email field, so login has to ask for one.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-1", new JSONObject().put("id", "fb-1").put("name", "Sara")));
        LoginScreen login = open(null);
        login.findViewById(R.id.facebook_login_button).performClick();
        Api.await(() -> app.getString(R.string.enter_an_email).equals(dialogMessage()));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(" sara@example.com ");
        ask.findViewById(android.R.id.button1).performClick();
        assertEquals(".FocHome", opened(login));
        // The Facebook user id was stored as the account's providerKey.
        assertEquals("fb-1", user("sara@example.com").get("providerKey").getAsString());
        // The Facebook session is cleared once login completes.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void blockedFacebookCustomerIsNotAuthorised() throws Exception {
        // The server refuses this profile's customer, so the not-authorised popup must show and no
        // token may be kept.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-2", new JSONObject().put("email", "blocked@example.com")));
        open(null).findViewById(R.id.facebook_login_button).performClick();
        Api.await(() -> app.getString(R.string.you_are_not_authorised_to_use_app).equals(dialogMessage()));
        assertNull(GlobalDataModel.token);
    }

    @Test
    public void forgotPasswordAndRegisterLinksOpenTheirScreens() {
        LoginScreen login = open("self");
        login.findViewById(R.id.lnkForgotPassword).performClick();
        assertEquals(".ForgotPasswordScreen", opened(login));
        login.findViewById(R.id.btnRegisterNow).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(".Registration", register.getComponent().getShortClassName());
        // The redirect extra is passed on to registration, so registration can end the same way.
        assertEquals("self", register.getStringExtra("redirect"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void returnFromBackgroundRedirectsOnce() {
        // With this country and the redirect flag set, a pause and resume sends the screen to
        // RedirectionActivity.
        GlobalDataModel.SelectedCountryId = 6;
        GlobalDataModel.FOCREDIRECTION.redirectApplication = true;
        ActivityController<LoginScreen> foc = Robolectric.buildActivity(LoginScreen.class).setup();
        foc.pause().resume();
        assertEquals(".RedirectionActivity", opened(foc.get()));
        foc.pause().resume();
        // A second pause and resume starts nothing more.
        assertNull(shadowOf(foc.get()).getNextStartedActivity());

        ActivityController<LoginScreen> back = Robolectric.buildActivity(LoginScreen.class).setup();
        // After back is pressed, resuming does not redirect.
        back.get().onBackPressed();
        back.pause().resume();
        assertNull(shadowOf(back.get()).getNextStartedActivity());

        // App 3 switches the check to the iFOOD flag and its own redirection screen.
        GlobalDataModel.App = 3;
        GlobalDataModel.iFOODREDIRECTION.redirectIFood = true;
        ActivityController<LoginScreen> ifood = Robolectric.buildActivity(LoginScreen.class).setup();
        ifood.pause().resume();
        assertEquals(".ifoodRedirectionScreen", opened(ifood.get()));
    }
}
