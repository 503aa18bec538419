/*
 * Robolectric tests of checkout payments and of the helpers behind them. Each payment test opens
 * the checkout for a transaction and clicks either the card button or the saved-card button. The
 * outcome then shows either as a toast or as a finished checkout that starts the thank-you screen.
 * CardPaymentSdk.outcome is a static map that sets the simulated card result; the initial map is
 * captured in a field so restore can put it back, together with the language, after each test.
 * setUp signs in one customer through a token and customer info and sets a device id.
 */
package com.fenvivel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cardpayment.CardPaymentSdk;

import com.talabat.helpers.GlobalDataModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import JsonModels.AddAddressResponse;
import datamodels.Address;
import datamodels.CustomerInfo;
import datamodels.Token;
import lorviro.Customer;
import lorviro.tokenisation.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TokenisationTest {
    /**
     * Captured when the test instance is built, before any test replaces the static outcome.
     */
    private final Map<String, String> unpaid = CardPaymentSdk.outcome;
    private Context app;
    private ApiServer server;
    private CheckOutScreen checkout;

    @Before
    public void setUp() {
        server = Api.start();
        app = RuntimeEnvironment.getApplication();
        GlobalDataModel.token = new Token(); // signed in as sara
        GlobalDataModel.token.access_token = "tok-sara";
        CustomerInfo sara = new CustomerInfo();
        sara.email = "sara@example.com";
        sara.firstName = "Sara";
        Customer.getInstance().setCustomerInfo(sara);
        // Writes the device id into secure settings so code reading ANDROID_ID gets a fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    @After
    public void restore() {
        CardPaymentSdk.outcome = unpaid;
        GlobalDataModel.SelectedLanguage = "en";
    }

    /** Opens checkout for a transaction and clicks one of its buttons. */
    private void pay(String transactionId, int button) {
        Intent intent = new Intent(app, CheckOutScreen.class).putExtra("transactionId", transactionId).putExtra("amount", "4.250");
        checkout = Robolectric.buildActivity(CheckOutScreen.class, intent).setup().get();
        // Clears toasts raised while the screen was built, so toast() waits for one caused by this
        // click.
        ShadowToast.reset();
        checkout.findViewById(button).performClick();
    }

    private String toast() {
        Api.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void endsOnThankyou(String transactionId) {
        // peek does not consume the intent, so the test waits with it and then takes the intent
        // with get.
        Api.await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ThankyouScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(transactionId, next.getStringExtra("transactionId"));
        assertTrue(checkout.isFinishing());
    }

    /**
     * Stores a single saved card and marks it selected, which the saved-card button pays with.
     */
    private void selectCard(String tokenName) {
        TokenisationCreditCard card = new TokenisationCreditCard();
        card.tokenName = tokenName;
        card.selected = true;
        Customer.getInstance().setSavedCreditCards(new TokenisationCreditCard[] {card});
    }

    @Test
    public void unpaidCardPaymentShowsTheRefusal() {
        pay("T100", R.id.btnPayByCard);
        // With no saved cards the saved-card button is hidden, and the unpaid outcome's
        // response_message reaches the toast.
        assertEquals(View.GONE, checkout.findViewById(R.id.btnPayWithSavedCard).getVisibility());
        assertEquals(unpaid.get("response_message"), toast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void paidCardPaymentOpensThankyouAndKeepsTheCard() {
        // A response_code of "14000" counts as paid here, and the returned token_name is stored on
        // the first user.
        CardPaymentSdk.outcome = new HashMap<>();
        CardPaymentSdk.outcome.put("response_code", "14000");
        CardPaymentSdk.outcome.put("token_name", "tok_new");
        pay("T100", R.id.btnPayByCard);
        endsOnThankyou("T100");
        String sara = server.data().getAsJsonArray("users").get(0).toString();
        assertTrue(sara, sara.contains("\"tokenName\":\"tok_new\""));
    }

    @Test
    public void savedCardPaysOnlyWhenTheServerHoldsIt() {
        selectCard("tok_visa_1");
        pay("T200", R.id.btnPayWithSavedCard);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.btnPayWithSavedCard).getVisibility());
        endsOnThankyou("T200");
        selectCard("tok_unknown");
        pay("T200", R.id.btnPayWithSavedCard);
        assertEquals(app.getString(R.string.payment_failed), toast());
    }

    @Test
    public void requestErrorsReachTheToast() {
        String url = System.getProperty("api.baseurl");
        // Pointing the base URL at another host yields a 404 and a missing token a 401; both are
        // reported as payment_failed, and the URL is restored before the second payment.
        System.setProperty("api.baseurl", url.replace("fenvivel.com", "nowhere.com"));
        pay("T100", R.id.btnPayByCard); // 404
        assertEquals(app.getString(R.string.payment_failed), toast());
        System.setProperty("api.baseurl", url);
        selectCard("tok_visa_1");
        GlobalDataModel.token = null; // 401
        pay("T200", R.id.btnPayWithSavedCard);
        assertEquals(app.getString(R.string.payment_failed), toast());
    }

    @Test
    public void parametersFollowCountryLanguageAndCard() {
        Tokenisation tk = new Tokenisation();
        TokenistaionOrder order = new TokenistaionOrder("1", "a@b.c", "5", "S", "VISA");
        // Currency follows the country id: for example id 2 gives "SAR", while ids 0 and 7 give an
        // empty string.
        String[] currencies = {"", "KWD", "SAR", "BHD", "AED", "OMR", "QAR", ""};
        for (int id = 0; id < currencies.length; id++) {
            GlobalDataModel.SelectedCountryId = id;
            assertEquals(currencies[id], tk.getParametersForPayment(order).get("currency"));
        }
        // Language follows SelectedLanguage, "en" by default and "ar" after switching.
        assertEquals("en", tk.getParametersForPayment(order).get("language"));
        GlobalDataModel.SelectedLanguage = "ar";
        TokenisationCreditCard card = new TokenisationCreditCard();
        card.tokenName = "tok_b";
        Customer.getInstance().setSavedCreditCards(new TokenisationCreditCard[] {card});
        Map<String, String> params = tk.getParametersForPayment(order);
        assertEquals("ar", params.get("language"));
        // token_name is added only for a selected saved card; setting selected on the same object
        // afterwards changes the next result, so the card is read on each call.
        assertFalse(params.containsKey("token_name"));
        card.selected = true;
        assertEquals("tok_b", tk.getParametersForPayment(order).get("token_name"));
    }

    @Test
    public void addressObjCopiesEveryField() throws Exception {
        AddAddressResponse response = new AddAddressResponse();
        // Every field declared on Address is set on the response by reflection, then compared with
        // the copy from getAddressObj.
        Field[] fields = Address.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].set(response, distinct(fields[i].getType(), i));
        }
        Address copy = response.getAddressObj();
        for (Field f : fields) {
            assertEquals(f.getName(), f.get(response), f.get(copy));
        }
    }

    /**
     * Gives each field a value built from its index, so a copy that swaps two String, int or
     * double fields fails; any other type stops the test with an AssertionError.
     */
    private static Object distinct(Class<?> t, int i) {
        if (t == String.class) return "s" + i;
        if (t == int.class) return i + 1;
        if (t == double.class) return i + 0.5;
        if (t == boolean.class) return true;
        throw new AssertionError("no value for " + t);
    }
}
