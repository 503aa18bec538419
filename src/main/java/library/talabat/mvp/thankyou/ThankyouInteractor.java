/*
 * Sends the thank-you screen's network requests through Volley and turns each reply into a
 * ThankyouListener callback. Request bodies are built by serialising models with Gson into a
 * JSONObject, and URLs are built by filling path placeholders. A token request chains into a
 * customer-details request, whose handler fills the Customer singleton and saves the token before
 * reporting registration complete. One error listener, shared by all requests, sorts Volley errors
 * into server, network and data errors. unregister() clears the listener, so any reply that
 * arrives later skips the callback, while shared global state is still updated.
 */
package library.talabat.mvp.thankyou;

import JsonModels.OrderDetailsRM;
import JsonModels.Request.SurveyReq;
import JsonModels.Response.CustomerAddressInfoJsonResult;
import JsonModels.Response.QuickRegisterRM;
import JsonModels.Response.TransactionDetailsRM;

import android.content.Context;

import lorviro.Customer;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talabat.helpers.AppUrls;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.GsonRequest;
import com.talabat.helpers.TalabatTokenRequest;
import com.talabat.helpers.TalabatVolley;

import datamodels.LoginRM;
import datamodels.QuickRegister;
import datamodels.Token;

import library.talabat.com.talabatlib.CreateApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class ThankyouInteractor implements IThankyouInteractor {

    //Listener; used to propagate the result to presenter
    private ThankyouListener thankyouListener;
    /**
     * Only needed by onAddressReceived, to persist the token through Customer.saveToken.
     */
    private Context context;

    public ThankyouInteractor(ThankyouListener listener,Context context) {
        this.thankyouListener = listener;
        this.context=context;
    }


    @Override
    public void register(QuickRegister registerModel) {
        Gson gson = new Gson();
        // If the model cannot be turned into a JSONObject, the exception is only printed and
        // request stays null, which is what then gets passed as the POST body.
        JSONObject request = null;
        try
        {
            request = new JSONObject(gson.toJson(registerModel));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        GsonRequest<QuickRegisterRM> myReq = new GsonRequest<>(Request.Method.POST,
                AppUrls.QUICK_USER_REGISTRATION,
                QuickRegisterRM.class, null,
                request, onQuickRegisterResultRecieved(), onRequestError());
        TalabatVolley.addToRequestQueue(myReq);
    }

    /**
     * The handler passes only the inner result on; the presenter decides success or failure from
     * its status code.
     */
    private Response.Listener onQuickRegisterResultRecieved()
    {
        return new Response.Listener<QuickRegisterRM>() {
            @Override
            public void onResponse(QuickRegisterRM customerJsonResult)
            {
                if (thankyouListener != null)
                {
                    thankyouListener.onQuickRegisterationResultRecieved(customerJsonResult.result);
                }
            }
        };
    }

    @Override
    public void getTransactionDetails(String transactionId) {
        // The array pairs the "{transactionId}" placeholder with its value. A successful reply is
        // handled by onThankyouResultRecieved.
        GsonRequest<TransactionDetailsRM> orderDetails = new GsonRequest<>(CreateApiUrl.createWithParameters(AppUrls.TRANSACTION, new String[]{"{transactionId}", transactionId}), TransactionDetailsRM.class, null, onThankyouResultRecieved(), onRequestError());
        TalabatVolley.addToRequestQueue(orderDetails);
    }

    @Override
    public void getOrderDetails(String orderid) {
        // The order id fills the same "{transactionId}" placeholder, in the order-details URL.
        GsonRequest<OrderDetailsRM> orderDetails = new GsonRequest<>(CreateApiUrl.createWithParameters(AppUrls.ORDERDETAILSTALABAT, new String[]{"{transactionId}", orderid}), OrderDetailsRM.class, null, onOrderDetailsResultRecieved(), onRequestError());
        TalabatVolley.addToRequestQueue(orderDetails);
    }

    /**
     * Writes the credentials and the "password" grant type into the caller's LoginRM object and
     * queues the token request directly. Success continues in onResultRecieved, which starts the
     * customer-details request.
     */
    @Override
    public void getToken(LoginRM loginModel, String email,String password) {
        loginModel.UserName = email;
        loginModel.Password = password;
        loginModel.GrantType = "password";

        RequestQueue requestQueue = TalabatVolley.getRequestQueue();

        TalabatTokenRequest myReq = new TalabatTokenRequest(loginModel,
                onResultRecieved(), onRequestError());
        requestQueue.add(myReq);
    }

    /**
     * Unlike register, a JSONException from parsing the serialised model is thrown to the caller.
     * The selected country id fills the "{countryId}" placeholder in the URL.
     */
    @Override
    public void submitPoll(String transactionId,int rating, String mobileNumber) throws JSONException {
        SurveyReq requestModel = new SurveyReq();
        requestModel.TransId = transactionId;
        requestModel.OptionId = rating;
        requestModel.Mobile = mobileNumber;

        Gson gson = new Gson();
        String strRequestModelSerialized = gson.toJson(requestModel);
        //Creating a json object using the serialized string
        JSONObject request = new JSONObject(strRequestModelSerialized);
        GsonRequest<Object> myReq = new GsonRequest<>(Request.Method.POST, CreateApiUrl.createWithParameters(AppUrls.SUBMIT_POPUP, new String[]{"{countryId}", GlobalDataModel.SelectedCountryId + ""}), Object.class, null, request, onSurveyCompleted(), onRequestError());
        TalabatVolley.addToRequestQueue(myReq);
    }

    /**
     * A successful survey post produces no callback; failures still reach onRequestError.
     */
    private Response.Listener<Object> onSurveyCompleted() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

            }
        };
    }


    private Response.Listener<Token> onResultRecieved() {
        return new Response.Listener<Token>() {
            @Override
            public void onResponse(Token response) {
                // The token is kept globally before the customer request is sent, and
                // onAddressReceived later hands this same global token to onRegisterCompleted.
                GlobalDataModel.token = response;
                loadCustomerDetails();
            }
        };
    }

    /**
     * The URL's "{cityid}" placeholder is filled from the globally selected city id.
     */
    public void loadCustomerDetails() {
        GsonRequest<CustomerAddressInfoJsonResult> customerAddressInfoReq = new GsonRequest<>(CreateApiUrl.createWithParameters(AppUrls.GETADDRESSES, new String[]{"{cityid}", GlobalDataModel.SelectedCityId + ""}), CustomerAddressInfoJsonResult.class, null, onAddressReceived(), onRequestError());
        TalabatVolley.addToRequestQueue(customerAddressInfoReq);
    }

    private Response.Listener<CustomerAddressInfoJsonResult> onAddressReceived() {
        return new Response.Listener<CustomerAddressInfoJsonResult>() {
            @Override
            public void onResponse(CustomerAddressInfoJsonResult response) {
                // Addresses, customer info and saved cards are stored in the singleton, and the
                // token is saved, before the listener hears of completion. Because of this order,
                // the presenter's onRegisterCompleted runs with customer data already in place.
                Customer.getInstance().setCustomerAddress(response.result.addresses);
                Customer.getInstance().setCustomerInfo(response.result.customer);
                Customer.getInstance().setSavedCreditCards(response.result.tokens);
                //Shared Preference saving of token
                Customer.saveToken(context);
                if (thankyouListener != null) {
                    thankyouListener.onRegisterCompleted(GlobalDataModel.token);
                }
            }
        };
    }

    private Response.Listener<TransactionDetailsRM> onThankyouResultRecieved() {
        return new Response.Listener<TransactionDetailsRM>() {
            @Override
            public void onResponse(TransactionDetailsRM response) {
                // Saved cards are refreshed only inside this check, so once unregister() has run
                // they are not updated either.
                if (thankyouListener != null) {
                    thankyouListener.onThankyouPageDetailsLoaded(response.result.transaction);
                    Customer.getInstance().setSavedCreditCards(response.result.tokens);
                }
            }
        };
    }

    private Response.Listener<OrderDetailsRM> onOrderDetailsResultRecieved() {

        return new Response.Listener<OrderDetailsRM>() {
            @Override
            public void onResponse(OrderDetailsRM response) {
                if (thankyouListener != null) {
                    thankyouListener.onOrderDetailsReceived(response.result);
                }
                // This assignment happens after the listener callback, so the callback runs while
                // imageBaseUrl still holds its previous value. It also happens even when the
                // listener is null.
                GlobalDataModel.imageBaseUrl = response.baseUrl;
            }
        };
    }

    /**
     * The order of the instanceof checks decides the callback. NoConnectionError extends
     * NetworkError, so it becomes onNetworkError. AuthFailureError becomes onDataError. Timeout
     * and parse errors fall through to the last branch and are only printed.
     */
    public Response.ErrorListener onRequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ServerError) {
                    if (thankyouListener != null) {
                        thankyouListener.onServerError(error);
                    }
                    error.printStackTrace();
                } else if (error instanceof NetworkError) {
                    if (thankyouListener != null) {
                        thankyouListener.onNetworkError();
                    }
                    error.printStackTrace();
                } else if (error instanceof AuthFailureError) {
                    if (thankyouListener != null) {
                        thankyouListener.onDataError();
                    }
                    error.printStackTrace();
                }else{
                    error.printStackTrace();
                }
            }
        };
    }

    @Override
    public void unregister() {
        this.thankyouListener=null;
    }
}
