package com.fenvivel;

import static org.junit.Assert.*;

import android.content.Context;

import com.talabat.helpers.GlobalDataModel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import JsonModels.AddAddressResponse;
import JsonModels.Response.PayfortResponse.TokenPurchaseResponse;
import datamodels.Address;
import datamodels.Token;
import lorviro.Customer;
import lorviro.tokenisation.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TokenisationTest {
    private final Tokenisation tk = new Tokenisation();
    private Context app;
    private ApiServer server;
    private String event;
    private Object[] args;

    @Before
    public void setUp() {
        server = Api.start();
        app = RuntimeEnvironment.getApplication();
        GlobalDataModel.token = new Token(); // signed in as sara
        GlobalDataModel.token.access_token = "tok-sara";
        // Stands in for the checkout's listener.
        tk.setListener((TokenistaionApiListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TokenistaionApiListener.class}, (p, m, a) -> {
                    args = a;
                    event = m.getName();
                    return null;
                }));
    }

    @After
    public void restoreLanguage() {
        GlobalDataModel.SelectedLanguage = "en";
    }

    /** Runs a call, checks which callback it reached, returns its arguments. */
    private Object[] expect(String callback, Runnable call) {
        event = null;
        call.run();
        Api.await(() -> event != null);
        assertEquals(callback, event);
        return args;
    }

    /** expect, answered 404. */
    private void expectOn404(String callback, Runnable call) {
        String url = System.getProperty("api.baseurl");
        expect(callback, () -> {
            System.setProperty("api.baseurl", url.replace("fenvivel.com", "nowhere.com"));
            call.run();
            System.setProperty("api.baseurl", url);
        });
    }

    @Test
    public void initialiseReportsIssuedToken() {
        assertEquals(expect("onSdkInitailisationCompleted", () -> tk.initialise(app, "dev-1"))[0],
                server.data().getAsJsonObject("sdkTokens").get("dev-1").getAsString());
        expect("onSdkInitialisationFailed", () -> tk.initialise(app, ""));
        expectOn404("onSdkInitialisationFailed", () -> tk.initialise(app, "dev-2"));
    }

    @Test
    public void parametersFollowCountryLanguageAndCard() {
        TokenistaionOrder order = new TokenistaionOrder("1", "a@b.c", "5", "S", "VISA");
        String[] currencies = {"", "KWD", "SAR", "BHD", "AED", "OMR", "QAR", ""};
        for (int id = 0; id < currencies.length; id++) {
            GlobalDataModel.SelectedCountryId = id;
            assertEquals(currencies[id], tk.getParametersForPayment(order).get("currency"));
        }
        assertEquals("en", tk.getParametersForPayment(order).get("language"));
        GlobalDataModel.SelectedLanguage = "ar";
        TokenisationCreditCard card = new TokenisationCreditCard();
        card.tokenName = "tok_b";
        Customer.getInstance().setSavedCreditCards(new TokenisationCreditCard[] {card});
        Map<String, String> params = tk.getParametersForPayment(order);
        assertEquals("ar", params.get("language"));
        assertFalse(params.containsKey("token_name"));
        card.selected = true;
        assertEquals("tok_b", tk.getParametersForPayment(order).get("token_name"));
    }

    @Test
    public void completionIsCheckedAndCardSaved() {
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", (String) expect("onSdkInitailisationCompleted", () -> tk.initialise(app, "d"))[0]);
        map.put("response_code", "14000");
        map.put("token_name", "tok_new");
        Runnable complete = () -> tk.updatePaymentCompletionInfo(map, "T100");
        expect("onPaymentInfoUpdationCompleted", complete);
        String sara = server.data().getAsJsonArray("users").get(0).toString();
        assertTrue(sara, sara.contains("\"tokenName\":\"tok_new\""));
        map.put("response_code", "00072");
        map.put("response_message", "Declined");
        assertArrayEquals(new Object[] {"Declined", "00072"}, expect("onPaymentInfoUpdationCompletedFail", complete));
        expectOn404("onPaymentInfoUpdationFailed", complete);
    }

    @Test
    public void savedCardPaymentReportsValidity() {
        assertTrue(paidWith("tok_visa_1"));
        assertFalse(paidWith("tok_unknown"));
        GlobalDataModel.token = null;
        expect("onRecurringTransactionFailed", () -> tk.placeOrderWithExistingToken(app, "T200", "tok_visa_1"));
    }

    private boolean paidWith(String token) {
        Runnable pay = () -> tk.placeOrderWithExistingToken(app, "T200", token);
        return ((TokenPurchaseResponse) expect("onPaymentCompletedWithExistingToken", pay)[0]).isValid;
    }

    @Test
    public void addressObjCopiesEveryField() throws Exception {
        AddAddressResponse response = new AddAddressResponse();
        Field[] fields = Address.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].set(response, distinct(fields[i].getType(), i));
        }
        Address copy = response.getAddressObj();
        for (Field f : fields) {
            assertEquals(f.getName(), f.get(response), f.get(copy));
        }
    }

    private static Object distinct(Class<?> t, int i) {
        if (t == String.class) return "s" + i;
        if (t == int.class) return i + 1;
        if (t == double.class) return i + 0.5;
        if (t == boolean.class) return true;
        throw new AssertionError("no value for " + t);
    }
}
