/*
 * Runs three asynchronous payment-gateway requests on the Volley queue and reports each outcome to
 * one TokenistaionApiListener. initialise posts the device id to obtain an SDK token.
 * updatePaymentCompletionInfo turns the key/value result of a card payment into a save-card
 * request and posts it. placeOrderWithExistingToken posts a purchase that uses a stored token.
 * getParametersForPayment builds the request map for a new purchase from an order, the selected
 * country and the app language. Results arrive only through listener callbacks, so setListener
 * must run before any request is queued.
 */
package lorviro.tokenisation;

import JsonModels.Request.PayfortRequest.SaveCardRequest;
import JsonModels.Request.PayfortRequest.TokenPurchaseReq;
import JsonModels.Response.PayfortResponse.TokenPurchaseResponse;
import JsonModels.Response.PayfortResponse.TokenResponse;

import android.content.Context;

import lorviro.Customer;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talabat.helpers.BASEURLS;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.GsonRequest;
import com.talabat.helpers.TalabatUtils;
import com.talabat.helpers.TalabatVolley;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tokenisation {
    /**
     * Single receiver for every callback; a later setListener call also redirects replies to
     * requests already in flight.
     */
    private TokenistaionApiListener listener;
    private String eci = "";
    /**
     * Written by updatePaymentCompletionInfo and read only when its reply reports isValid false,
     * so a second call before the first reply arrives replaces the values that reply will pass on.
     */
    private String errorMessage = "";
    private String errorStatus = "";

    public Tokenisation() {
    }

    public void setListener(TokenistaionApiListener listener) {
        this.listener = listener;
    }

    /**
     * The device id is sent as a form parameter; context is not used. The result arrives later
     * through onRequestResponse or onTokenRequestError.
     */
    public void initialise(Context context, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        // The .com/api segment of the base URL becomes .com/payfortApi and sdk/token is appended;
        // a base URL without that segment is used unchanged.
        String apiUrl = BASEURLS.getBaseurl().replace(".com/api", ".com/payfortApi") + "sdk/token";
        GsonRequest<TokenResponse> myReq = new GsonRequest<TokenResponse>(
                Request.Method.POST,apiUrl,
                TokenResponse.class,
                null,
                params,
                onRequestResponse(),
                onTokenRequestError());
        TalabatVolley.addToRequestQueue(myReq);
    }


    private Response.Listener<TokenResponse> onRequestResponse() {
        return new Response.Listener<TokenResponse>() {
            @Override
            public void onResponse(TokenResponse response) {
                // A null response and a response without sdk_token both count as failure, so
                // success is reported only when a token string is present.
                if (response != null) {
                    if (response.sdk_token != null) {
                        listener.onSdkInitailisationCompleted(response.sdk_token);
                    } else {
                        listener.onSdkInitialisationFailed();
                    }
                } else {
                    listener.onSdkInitialisationFailed();
                }
            }
        };
    }

    /**
     * The listener is invoked here without a null check, so a listener must already be set.
     */
    private Response.ErrorListener onTokenRequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure is reported the same way for every VolleyError type.
                listener.onSdkInitialisationFailed();
                if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof AuthFailureError) {

                }
            }
        };
    }


    /**
     * Each known result key is copied only if present, so missing keys leave the request field at
     * its default. A null map sends a request built from the defaults alone.
     */
    public void updatePaymentCompletionInfo(Map<String, String> map, String etranIdFromWebservice) {
        SaveCardRequest saveCardRequest = new SaveCardRequest();
        if (map != null) {
            if (map.containsKey("eci")) {
                saveCardRequest.eci = map.get("eci");
            }
            if (map.containsKey("card_number")) {
                saveCardRequest.card_number = map.get("card_number");
            }
            if (map.containsKey("status")) {
                saveCardRequest.status = map.get("status");
            }
            if (map.containsKey("fort_id")) {
                saveCardRequest.fort_id = map.get("fort_id");
            }
            if (map.containsKey("response_code")) {
                saveCardRequest.response_code = map.get("response_code");
            }
            if (map.containsKey("token_name")) {
                saveCardRequest.token_name = map.get("token_name");
                // Presence of token_name is what marks the card to be remembered: with it
                // remember_me is YES, without it NO.
                saveCardRequest.remember_me = "YES";
            } else {
                saveCardRequest.remember_me = "NO";
            }
            if (map.containsKey("customer_email")) {
                saveCardRequest.customer_email = map.get("customer_email");
            }
            if (map.containsKey("customer_ip")) {
                saveCardRequest.customer_ip = map.get("customer_ip");
            }
            if (map.containsKey("currency")) {
                saveCardRequest.currency = map.get("currency");
            }
            if (map.containsKey("amount")) {
                saveCardRequest.amount = map.get("amount");
            }
            if (map.containsKey("merchant_reference")) {
                saveCardRequest.merchant_reference = map.get("merchant_reference");
            }
            if (map.containsKey("sdk_token")) {
                saveCardRequest.sdk_token = map.get("sdk_token");
            }
            if (map.containsKey("response_message")) {
                saveCardRequest.response_message = map.get("response_message");
            }
            if (map.containsKey("command")) {
                saveCardRequest.command = map.get("command");
            }
            if (map.containsKey("payment_option")) {
                saveCardRequest.payment_option = map.get("payment_option");
            }
            if (map.containsKey("authorization_code")) {
                saveCardRequest.authorization_code = map.get("authorization_code");
            }
            if (map.containsKey("expiry_date")) {
                saveCardRequest.expiry_date = map.get("expiry_date");
            }
            // The transaction id is attached only when it is neither null nor empty.
            if (!TalabatUtils.isNullOrEmpty(etranIdFromWebservice)) {
                saveCardRequest.etranId = etranIdFromWebservice;
            }
            // These are saved to the instance rather than sent, so the failure callback can report
            // the gateway message and code later.
            if (map.containsKey("response_message")) {
                errorMessage = map.get("response_message");
            }
            if (map.containsKey("response_code")) {
                errorStatus = map.get("response_code");
            }
        }

        Gson gson = new Gson();
        JSONObject params = null;
        String json = gson.toJson(saveCardRequest);
        try {
            // The request object is serialised with Gson and re-parsed into a JSONObject for the
            // request body; on a JSONException params stays null and the request is still queued.
            params = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is built by the same replacement as in initialise, but under payfortApi/v1 with
        // purchase/complete appended.
        String apiUrl =   BASEURLS.getBaseurl().replace(".com/api", ".com/payfortApi/v1") + "purchase/complete";
        GsonRequest<TokenPurchaseResponse> myReq = new GsonRequest<TokenPurchaseResponse>(
                Request.Method.POST,apiUrl,
                TokenPurchaseResponse.class,
                null,
                params,
                onPaymentUpdationResponse(),
                onInfoUpdationError());
        TalabatVolley.addToRequestQueue(myReq);
    }

    private Response.Listener<TokenPurchaseResponse> onPaymentUpdationResponse() {
        return new Response.Listener<TokenPurchaseResponse>() {
            @Override
            public void onResponse(TokenPurchaseResponse response) {
                if (listener != null) {
                    // isValid comes from this service's reply, while the message and status passed
                    // on come from the gateway map given earlier.
                    if (response.isValid) {
                        listener.onPaymentInfoUpdationCompleted();
                    } else {
                        listener.onPaymentInfoUpdationCompletedFail(errorMessage, errorStatus);
                    }
                }
            }
        };
    }

    private Response.ErrorListener onInfoUpdationError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onPaymentInfoUpdationFailed();
                if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof AuthFailureError) {

                }
            }
        };
    }


    /**
     * Builds the body from the transaction id, the stored token and the current language code;
     * context is not used.
     */
    public void placeOrderWithExistingToken(Context context, String transactionId, String token) {
        TokenPurchaseReq req = new TokenPurchaseReq(transactionId,token,getLanguage());
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            params = new JSONObject(gson.toJson(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes to purchase/exist, the same v1 prefix used by the completion call.
        String apiUrl =   BASEURLS.getBaseurl().replace(".com/api", ".com/payfortApi/v1") + "purchase/exist";
        GsonRequest<TokenPurchaseResponse> myReq = new GsonRequest<TokenPurchaseResponse>(
                Request.Method.POST,apiUrl,
                TokenPurchaseResponse.class,
                null,
                params,
                onTokenPurchaseResponse(),
                onRecurringTransactionError());
        TalabatVolley.addToRequestQueue(myReq);
    }


    private Response.Listener<TokenPurchaseResponse> onTokenPurchaseResponse() {
        return new Response.Listener<TokenPurchaseResponse>() {
            @Override
            public void onResponse(TokenPurchaseResponse response) {
                if (listener != null) {

                    // The response is passed on unchanged, whether valid or not; the listener must
                    // inspect it.
                    listener.onPaymentCompletedWithExistingToken(response);
                }
            }
        };
    }

    /**
     * Any transport or HTTP error for the existing-token purchase ends in
     * onRecurringTransactionFailed.
     */
    private Response.ErrorListener onRecurringTransactionError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onRecurringTransactionFailed();
                if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof AuthFailureError) {

                }
            }
        };
    }


    /**
     * command is fixed to PURCHASE and sdk_token is read straight from the order. For a country id
     * of 3, currency is BHD; for an unmapped id it is an empty string.
     */
    public Map<String, String> getParametersForPayment(TokenistaionOrder orderInfo) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("amount", orderInfo.getAmount());
        requestMap.put("command", "PURCHASE");
        requestMap.put("currency", getCurrencyForPayfort());
        requestMap.put("customer_email", orderInfo.getEmail());
        requestMap.put("language", getLanguage());
        requestMap.put("merchant_reference", orderInfo.getOrderId());
        requestMap.put("sdk_token", orderInfo.sdkToken);
        requestMap.put("customer_name", orderInfo.getName());
        requestMap.put("payment_option",orderInfo.getPaymentOption());

        // token_name is added only when the customer has a non-empty selected token, so a purchase
        // without it does not name a stored card.
        String selectedToken = Customer.getInstance().getSelectedToken();
        if (!TalabatUtils.isNullOrEmpty(selectedToken)) {
            requestMap.put("token_name", selectedToken);
        }
        return requestMap;
    }

    /**
     * Maps the global selected country id to a currency code: 1 KWD, 2 SAR, 3 BHD, 4 AED, 5 OMR, 6
     * QAR, and any other id gives an empty string.
     */
    private String getCurrencyForPayfort() {
        int countryId = GlobalDataModel.SelectedCountryId;
        return (countryId == 1) ? "KWD" : (countryId == 2) ? "SAR" : (countryId == 3) ? "BHD" : (countryId == 4) ? "AED" : (countryId == 5) ? "OMR" : (countryId == 6)?"QAR":"";
    }

    // SHA-256 over the sorted key=value pairs, wrapped in the passphrase on both ends
    private String getSignature(Map<String, String> requestMap) {
        // HashMap key order is arbitrary, so keys are copied and sorted to give the same string
        // every time. For {b=2, a=1} the body between the two passphrases is a=1b=2.
        ArrayList<String> keys = new ArrayList<>();
        for (String key :
                requestMap.keySet()) {
            keys.add(key);
        }
        Collections.sort(keys);
        StringBuilder stringToGenerateSignature = new StringBuilder();
        stringToGenerateSignature.append("YOUR_SHA_PASSPHRASE");
        for (String key :
                keys) {
            stringToGenerateSignature.append(key);
            stringToGenerateSignature.append("=");
            // A null value is appended as the text null.
            stringToGenerateSignature.append(requestMap.get(key));
        }
        stringToGenerateSignature.append("YOUR_SHA_PASSPHRASE");
        return generateSHA256(stringToGenerateSignature.toString());
    }

    /**
     * The text is encoded as UTF-8 before hashing and the 32-byte digest becomes 64 hex
     * characters.
     */
    private String generateSHA256(String text) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            result = bytesToHex(bytes);
        } catch (Exception e) {
            // Any failure, such as a missing algorithm, is printed and the empty string is
            // returned instead of a hash.
            e.printStackTrace();
        }
        return result;
    }

    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : in) {
            // %02x turns each byte into two lowercase hex digits, so byte 10 gives 0a and byte -1
            // gives ff.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Only two codes occur: ar when the app is in Arabic, otherwise en.
     */
    private String getLanguage(){
        return TalabatUtils.isArabic()?"ar":"en";
    }
}
