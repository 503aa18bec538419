/*
 * Robolectric tests of the order confirmation screen. open() starts it for a transaction id and
 * waits until the thank-you message has text, since the details arrive from the server after
 * creation. Guest and signed-in transactions show different sections and popups. The quick
 * registration form checks its input locally and then reports the server's answer, and the survey,
 * order-items, read-more and home buttons each reach the server or another screen. setUp fixes the
 * money format so amounts read like "KD 4.250".
 */
package com.fenvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;

import datamodels.Token;
import lorviro.Cart;
import lorviro.Customer;
import lorviro.TalabatFormatter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ThankyouScreenTest {
    private ApiServer server;
    private SharedPreferences prefs;
    private Context app;
    private ThankyouScreen screen;

    @Before
    public void setUp() {
        server = Api.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE);
        // Currency "KD" with 3 decimals makes the amount in the order details render as "KD
        // 4.250".
        TalabatFormatter.getInstance().setFormat("KD", 3);
    }

    /** Opens the page for a transaction and waits until its details are shown. */
    private void open(String transactionId) {
        Intent intent = new Intent(app, ThankyouScreen.class).putExtra("transactionId", transactionId);
        screen = Robolectric.buildActivity(ThankyouScreen.class, intent).setup().get();
        // Details are filled after the server responds, so an empty message means the screen is
        // not ready yet.
        Api.await(() -> text(R.id.txtThankyouMessage).length() > 0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String s(int id) {
        return app.getString(id);
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Checks both that the view is visible and that its text matches exactly.
     */
    private void shows(int id, String expected) {
        assertTrue(shown(id));
        assertEquals(expected, text(id));
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * Fills both registration fields and submits, leaving any errors on the fields for error() to
     * read.
     */
    private void register(String email, String password) {
        field(R.id.edtRegisterEmail).setText(email);
        field(R.id.edtRegisterPassword).setText(password);
        screen.findViewById(R.id.btnQuickRegister).performClick();
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", so an unset error fails the comparison
        // with a readable message instead of throwing.
        return String.valueOf(field(id).getError());
    }

    @Test
    public void guestSeesFullTransactionTrackedAndCartEmptied() {
        prefs.edit().putString("CART", "{\"items\":[\"Burger\"]}").apply();
        // One saved item before opening; after the screen loads, the count is 0 and the CART key
        // is gone.
        assertEquals(1, Cart.getSavedCart(app).getCartCount());
        open("T100");
        shows(R.id.txtThankyouMessage, "Thank you for your order!");
        shows(R.id.txtFirstOrderMessage, "Welcome! This is your first order.");
        shows(R.id.txtPrayerTimeMessage, "Delivery may be late during prayer time.");
        // Details are joined with newlines: restaurant, time, order number, formatted amount and
        // payment method.
        shows(R.id.txtOrderDetails, "Burger Barn\n2026-12-01 19:30\n#5001\nKD 4.250\nKNET");
        shows(R.id.txtPaymentId, "P-77");
        shows(R.id.txtReferenceId, "R-88");
        shows(R.id.txtTransactionResult, "CAPTURED");
        shows(R.id.txtCampaign, "You earned a free dessert on your next order.");
        shows(R.id.txtDeliveryTime, "45 mins");
        assertTrue(shown(R.id.edtRegisterEmail) && shown(R.id.edtRegisterPassword) && shown(R.id.btnQuickRegister));
        // For this guest transaction the latest dialog is the survey, with "Social media" at list
        // position 1.
        AlertDialog survey = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(survey.isShowing());
        assertEquals("Social media", survey.getListView().getAdapter().getItem(1));
        // Opening the screen logs the order under the AppTracker tag with its order number 5001.
        assertTrue(ShadowLog.getLogsForTag("AppTracker").stream().anyMatch(l -> l.msg.contains("transaction 5001")));
        assertEquals(0, Cart.getInstance().getCartCount());
        assertFalse(prefs.contains("CART"));
    }

    @Test
    public void loggedInPlainTransactionHasNoExtrasAndRatePopupOnlyWhenEnabled() {
        // Signs in by setting the global token directly; for T200 the registration form, payment
        // id, campaign and delivery time are all hidden.
        GlobalDataModel.token = new Token();
        GlobalDataModel.token.access_token = "tok-sara";
        open("T200");
        for (int id : new int[]{R.id.edtRegisterEmail, R.id.btnQuickRegister, R.id.txtPaymentId, R.id.txtCampaign, R.id.txtDeliveryTime}) {
            assertFalse(shown(id));
        }
        // No rating popup appears while showRatingPopup is false; the screen is reopened after
        // setting it, and then the popup shows the rate_app text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GlobalDataModel.APPPROPERTY.showRatingPopup = true;
        open("T200");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(s(R.string.rate_app), ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void quickRegisterReportsBadInput() {
        open("T100");
        // Empty input sets both errors; a malformed email sets only the email error; a 5-character
        // password is rejected, while the 7-character passwords used here pass.
        register("", "");
        assertEquals(s(R.string.enter_email), error(R.id.edtRegisterEmail));
        assertEquals(s(R.string.enter_password), error(R.id.edtRegisterPassword));
        register("not-an-email", "secret9");
        assertEquals(s(R.string.invalid_email), error(R.id.edtRegisterEmail));
        register("new@example.com", "abcde");
        assertEquals(s(R.string.password_too_short), error(R.id.edtRegisterPassword));
    }

    @Test
    public void quickRegisterCreatesUserAndLogsInOrShowsRefusal() {
        open("T100");
        // An email the server already holds produces the refusal toast and leaves the form shown.
        register("sara@example.com", "secret1");
        Api.await(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        register("new@example.com", "secret9");
        // Success hides the button and both fields, shows registration_completed and signs the new
        // user in.
        Api.await(() -> !shown(R.id.btnQuickRegister));
        assertFalse(shown(R.id.edtRegisterEmail) || shown(R.id.edtRegisterPassword));
        assertEquals(s(R.string.registration_completed), ShadowToast.getTextOfLatestToast());
        // The new account is read from index 3 of the server's users array, with the email and
        // password as typed.
        JsonObject user = server.data().getAsJsonArray("users").get(3).getAsJsonObject();
        assertEquals("new@example.com secret9", user.get("email").getAsString() + " " + user.get("password").getAsString());
        // The token saved in preferences maps to the new email in the server's token table.
        String token = new com.google.gson.Gson().fromJson(prefs.getString("TOKEN", null), Token.class).access_token;
        assertEquals("new@example.com", server.data().getAsJsonObject("tokens").get(token).getAsString());
        assertEquals("new@example.com", Customer.getInstance().getCustomerInfo().email);
    }

    @Test
    public void surveyOrderItemsReadMoreAndHome() {
        open("T100");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Api.await(() -> server.data().getAsJsonArray("surveyAnswers").size() == 1);
        JsonObject answer = server.data().getAsJsonArray("surveyAnswers").get(0).getAsJsonObject();
        assertEquals("T100 2", answer.get("transactionId").getAsString() + " " + answer.get("optionId").getAsInt());
        // The image base URL is cleared so the order-details request is seen setting it again from
        // the server.
        GlobalDataModel.imageBaseUrl = "";
        screen.findViewById(R.id.btnOrderDetails).performClick();
        Api.await(() -> text(R.id.txtOrderItems).length() > 0);
        assertEquals("Burger Barn\n2 x Burger\n1 x Fries", text(R.id.txtOrderItems));
        assertEquals("http://127.0.0.1/images/", GlobalDataModel.imageBaseUrl);
        // Read more shows the web view and loads the charity page from the same host.
        screen.findViewById(R.id.btnReadMore).performClick();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1/charity", shadowOf(web).getLastLoadedUrl());
        // Home starts the home screen and finishes this one.
        screen.findViewById(R.id.btnHome).performClick();
        assertEquals(".FocHome", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(screen.isFinishing());
    }
}
