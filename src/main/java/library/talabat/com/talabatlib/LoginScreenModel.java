/*
 * Abstract activity base that runs the login requests on the shared Volley queue and leaves every
 * screen reaction to subclass callbacks. getLogin or faceBookLogin posts for a Token, and
 * onTokenReceived stores it in GlobalDataModel.token, saves it and passes it to
 * onRequestCompleted. loadCustomerDetails, a separate call, fills the Customer singleton and then
 * ends with onLoginSucess or asks for an area, which updateCustomerArea sends. A Facebook profile
 * with no email waits in pendingFaceBookLogin until updateEmailForFaceBookLogin supplies one.
 */
package library.talabat.com.talabatlib;

import JsonModels.Response.CustomerAddressInfoJsonResult;

import lorviro.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talabat.helpers.AppUrls;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.GsonRequest;
import com.talabat.helpers.TalabatBaseActivity;
import com.talabat.helpers.TalabatTokenRequest;
import com.talabat.helpers.TalabatUtils;
import com.talabat.helpers.TalabatVolley;

import datamodels.LoginRM;
import datamodels.RegistrationRM;
import datamodels.Token;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen's requests: a password or Facebook login gives a token, which is saved; the
 * customer's details follow, and a customer without an area is asked for one before login ends.
 */
public abstract class LoginScreenModel extends TalabatBaseActivity {
    /**
     * Holds the Facebook profile between showEmailPopup and updateEmailForFaceBookLogin; it stays
     * null until a profile without an email arrives.
     */
    private RegistrationRM pendingFaceBookLogin;

    public void getLogin(LoginRM loginRM) {
        startLodingPopup();
        // The success and error listeners are the same ones the Facebook route uses, so a token
        // from either route is handled identically.
        TalabatVolley.addToRequestQueue(new TalabatTokenRequest(loginRM, onTokenReceived(), onLoginError()));
    }

    /** A Facebook profile without an email asks for one first. */
    public void faceBookLogin(RegistrationRM registrationRM) {
        // An empty email counts as missing, the same as null.
        if (TalabatUtils.isNullOrEmpty(registrationRM.Email)) {
            pendingFaceBookLogin = registrationRM;
            showEmailPopup();
            return;
        }
        startLodingPopup();
        // The profile is sent as JSON built by toJson, so its field names (Email, FirstName,
        // ProviderKey, token) become the body keys.
        TalabatVolley.addToRequestQueue(new GsonRequest<>(Request.Method.POST, AppUrls.FACEBOOK_LOGIN, Token.class, null,
                toJson(registrationRM), onTokenReceived(), onLoginError()));
    }

    public void updateEmailForFaceBookLogin(String email) {
        // Must follow a faceBookLogin that stored a pending profile, or pendingFaceBookLogin is
        // null and this throws NullPointerException. If the email is still empty, faceBookLogin
        // shows the email popup again.
        pendingFaceBookLogin.Email = email;
        faceBookLogin(pendingFaceBookLogin);
    }

    public void loadCustomerDetails() {
        startLodingPopup();
        // Puts the selected city into the {cityid} placeholder; with SelectedCityId 1, "{cityid}"
        // becomes "1".
        String url = CreateApiUrl.createWithParameters(AppUrls.GETADDRESSES, new String[]{"{cityid}", GlobalDataModel.SelectedCityId + ""});
        TalabatVolley.addToRequestQueue(new GsonRequest<>(url, CustomerAddressInfoJsonResult.class, null, new Response.Listener<CustomerAddressInfoJsonResult>() {
            @Override
            public void onResponse(CustomerAddressInfoJsonResult response) {
                Customer customer = Customer.getInstance();
                // The singleton is updated before saveCustomerInfo, so the saved copy holds the
                // new details.
                customer.setCustomerAddress(response.result.addresses);
                customer.setCustomerInfo(response.result.customer);
                customer.setSavedCreditCards(response.result.tokens);
                Customer.saveCustomerInfo(LoginScreenModel.this);
                onCustomerInfoRecieved(response);
                // An areaId of 0 or less means no area is chosen yet, so login pauses on the area
                // popup and does not finish.
                if (response.result.customer.areaId > 0) {
                    onLoginSucess();
                } else {
                    showAreaSelectionPopup();
                }
            }
        }, onRequestError()));
    }

    public void updateCustomerArea(int areaId) {
        // put(String, int) declares JSONException, so it is caught here; the request is then sent
        // with whatever the body holds.
        JSONObject body = new JSONObject();
        try {
            body.put("areaId", areaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startLodingPopup();
        // The reply is parsed as a plain Object, since only its arrival matters.
        TalabatVolley.addToRequestQueue(new GsonRequest<>(Request.Method.POST, AppUrls.UPDATE_CUSTOMER_AREA, Object.class, null, body,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        stopLodingPopup();
                        onCustomerAreaUpdationCompleted();
                    }
                }, onRequestError()));
    }

    private Response.Listener<Token> onTokenReceived() {
        return new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                stopLodingPopup();
                // Set before saveToken, because saveToken reads GlobalDataModel.token and takes no
                // token argument.
                GlobalDataModel.token = token;
                Customer.saveToken(LoginScreenModel.this);
                onRequestCompleted(token);
            }
        };
    }

    /** A refused login shows the server's own message; a blocked customer (403) gets its popup. */
    private Response.ErrorListener onLoginError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLodingPopup();
                // A missing networkResponse means no HTTP reply came back, such as when there is
                // no connection or the request times out.
                if (error.networkResponse == null) {
                    onNetworkError();
                } else if (error.networkResponse.statusCode == 403) {
                    showBlockedCustomerPopup();
                } else {
                    try {
                        // The error body is read as JSON with an error_description. If the bytes
                        // are not JSON or lack that key, the server-error path runs. Example:
                        // {"error_description":"The user name or password is incorrect."} passes
                        // that sentence to onLoginFailed.
                        onLoginFailed(new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("error_description"));
                    } catch (Exception e) {
                        onServerError(error);
                    }
                }
            }
        };
    }

    private static JSONObject toJson(Object model) {
        try {
            // Round-trips through Gson's JSON text, so the model's fields become a JSONObject that
            // GsonRequest can send.
            return new JSONObject(new Gson().toJson(model));
        } catch (JSONException e) {
            // A model whose Gson text is not a JSON object ends up here as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public abstract void onLoginSucess();
    public abstract void onLoginFailed(String error);
    public abstract void onRequestCompleted(Token token);
    public abstract void onCustomerInfoRecieved(CustomerAddressInfoJsonResult customerAddressInfo);
    public abstract void showAreaSelectionPopup();
    public abstract void onCustomerAreaUpdationCompleted();
    public abstract void showEmailPopup();
    public abstract void showBlockedCustomerPopup();
}
