/*
 * Drives the thank-you screen after an order. setUpViews requests the transaction; when it
 * arrives, onThankyouPageDetailsLoaded fills the view, remembers the encrypted order id and the
 * read-more link, records the purchase with the tracker and resigns the cart. getOrderDetails and
 * readMoreClicked depend on those stored values, so they only have data once the transaction has
 * loaded. Quick registration runs in three steps: local validation, a register request, and then a
 * token request chained by the interactor, which ends in onRegistrationCompleted. onDestroy drops
 * the view and detaches the interactor's listener.
 */
package library.talabat.mvp.thankyou;

import JsonModels.Response.QuickRegisterResponse;

import android.util.Log;

import lorviro.Cart;
import lorviro.Customer;

import com.android.volley.VolleyError;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.TalabatUtils;

import datamodels.CustomerInfo;
import datamodels.LoginRM;
import datamodels.OrderDetails;
import datamodels.QuickRegister;
import datamodels.TOrderResponse;
import datamodels.TTransactionResponse;
import datamodels.Token;

import org.json.JSONException;

import tracking.AppTracker;
import tracking.Purchase;

public class ThankyouPresenter implements IThankyouPresenter, ThankyouListener {
    private ThankyouView thankyouView;
    /**
     * Holds the encrypted order id from the loaded transaction and stays null until then;
     * getOrderDetails passes it on as it is.
     */
    private String orderId;
    private TOrderResponse transaction;
    /**
     * email and password are kept from registerAfterQuickOrder so that
     * onQuickRegisterationResultRecieved can reuse them for the token request.
     */
    private String email;
    private String password;
    private LoginRM loginRM;
    private IThankyouInteractor thankyouInteractor;
    private String transactionId;
    private String readMoreUrl;
    private String readMoreTitle;

    public ThankyouPresenter(ThankyouView thankyouView) {
        this.thankyouView = thankyouView;
        thankyouInteractor = new ThankyouInteractor(this,thankyouView.getContext());
    }

    @Override
    public void setUpViews(String transactionId) {
        //We need to load stuff first
        thankyouInteractor.getTransactionDetails(transactionId);
        // Kept for submitSurvey, which posts the rating against this transaction.
        this.transactionId = transactionId;
    }

    @Override
    public void registerAfterQuickOrder(String transactionId) {
        // Both empty checks run, so the view can be shown both errors at once. For example, an
        // empty email and an empty password give two onValidationError calls and no request.
        boolean isLoginSuccess = true;
        email = thankyouView.getQuickRegisterEmail();
        password = thankyouView.getQuickRegisterPassword();

        if (TalabatUtils.isNullOrEmpty(email)) {
            isLoginSuccess = false;
            thankyouView.onValidationError(ThankyouView.ENTER_EMAIL,"");
        }

        if (TalabatUtils.isNullOrEmpty(password))
        {
            isLoginSuccess = false;
            thankyouView.onValidationError(ThankyouView.ENTER_PASSWORD,"");
        }

        if (isLoginSuccess) {

            if (!TalabatUtils.isValidEmail(email)) {
                thankyouView.onValidationError(ThankyouView.WRONG_EMAIL_PATTERN,"");
            } else if (password.length() < 6) {
                thankyouView.onValidationError(ThankyouView.PASSWORD_LESSTHAN_6,"");
            } else {
                thankyouView.onValidationSuccess();
                // The password goes in twice, presumably as the password and its confirmation. The
                // transactionId used is the method argument, not the stored field.
                QuickRegister quickRegister = new QuickRegister(email, password, password, transactionId);
                thankyouInteractor.register(quickRegister);
            }
        }
    }

    @Override
    public void readMoreClicked() {
        // Both values are set in onThankyouPageDetailsLoaded; before that they are null.
        thankyouView.onNavigateToWebView(readMoreUrl,readMoreTitle);
    }

    @Override
    public void navigateToHome() {
        thankyouView.onNavigateTo("Home Screen");
    }

    @Override
    public void submitSurvey(int rating, String mobileNumber) throws JSONException {
        thankyouInteractor.submitPoll(transactionId,rating,mobileNumber);
    }

    @Override
    public void getOrderDetails() {
        // The loading popup started here is stopped in onOrderDetailsReceived.
        thankyouView.startLodingPopup();
        thankyouInteractor.getOrderDetails(orderId);
    }


    @Override
    public void onThankyouPageDetailsLoaded(TTransactionResponse transactionResponse) {
        thankyouView.onLoadingCompleted();
        // Only the first order in the response is used, so the response must contain at least one.
        transaction = transactionResponse.tOrderResponses[0];
        orderId = transaction.orderidEncypted;
        readMoreUrl = transactionResponse.charityLink;
        readMoreTitle = "socialResp";
        thankyouView.setThankyouMessage(transactionResponse.thankyouMessage);
        if (transactionResponse.isFirstOrderMessageAvailable()) {
            thankyouView.setFirstOrderMessage(true, transactionResponse.firstOrderMessage );
        }

        if (transactionResponse.isPrayerTimeMessageAvailable()) {

            // The last argument tells the view whether the first-order message is also shown, so
            // it can adjust the spacing between the two.
            thankyouView.setPrayerTimeMessage(true, transactionResponse.prayerTimeMessage, transactionResponse.isFirstOrderMessageAvailable());
        }

        // The survey takes priority. The rate popup appears only when there is no survey and the
        // app property enables it.
        if (transactionResponse.isSurveyAvailable()) {
            thankyouView.showSurveyPopup(transactionResponse.survey);
        } else if (GlobalDataModel.APPPROPERTY.showRatingPopup) {
            thankyouView.showRatePopup();
        }

        Customer customer = Customer.getInstance();
        if(!customer.isLoggedIn() ){
            thankyouView.setQuickOrderRegisterForm();
        }

        thankyouView.setOrderDetails(transaction.restaurantName,transaction.getDisplayTransactionTime(),transaction.getDisplayOrderId(),transaction.getDisplayTotal(),transaction.paymentMethod);

        // The payment-id, result and reference fields are only filled when the order carries
        // payment info.
        if (transaction.paymentInfo != null) {
            thankyouView.setKnetVisibility(true);
            thankyouView.setTransactionPaymentID(transaction.paymentInfo);
            thankyouView.setTransactionResult(transaction.paymentInfo.tranResult);
            thankyouView.setTransactionReferenceID(transaction.paymentInfo);
        }

        // A campaign id above zero shows the campaign; an id of 0 or below hides it.
        if(transactionResponse.camp.id >0) {
            thankyouView.showThankyouCampaign(true);
            thankyouView.setThankyouCampaignDetails(transactionResponse.camp);
        } else {
            thankyouView.showThankyouCampaign(false);
        }

        if(!TalabatUtils.isNullOrEmpty(transaction.deliveryTime)){
            thankyouView.setPostDeliveryTime(transaction.deliveryTime);
        }

        // An empty or null delivery time hides the field by passing false and an empty string.
        if(!TalabatUtils.isNullOrEmpty(transaction.deliveryTime)){
            thankyouView.setDeliveryTime(true,transaction.deliveryTime);
        }
        else {
            thankyouView.setDeliveryTime(false,"");
        }
        // The tracked purchase gets the encrypted order id and the response's orderId as its
        // transaction id, and is then reported together with the current customer info.
        Purchase purchase = AppTracker.getPurchase();
        purchase.setEncyptedTransactionId(transaction.orderidEncypted);
        Log.d("Transaction id ", ":"+transactionResponse.orderId);
        Log.d("Order id       ", ":"+transaction.orderNumber);

        purchase.setTransactionId(transactionResponse.orderId+"");
        AppTracker.onPurchase(thankyouView.getContext(), purchase, Customer.getInstance().getCustomerInfo(), purchase.getMobileNumber());

        // The cart is resigned last, after the purchase has been tracked.
        Cart.resign(thankyouView.getContext());
    }

    private boolean isRated() {
        //todo:where we can find it
        return true;
    }


    @Override
    public void onRegisterCompleted(Token result) {
        thankyouView.onRegistrationCompleted();
    }

    @Override
    public void onOrderDetailsReceived(OrderDetails orderDetails) {
        thankyouView.stopLodingPopup();
        thankyouView.onOrderDetailsRecieved(orderDetails);
    }

    @Override
    public void onQuickRegisterationResultRecieved(QuickRegisterResponse response){
        // A status code above zero means the registration failed; 0 or below continues to the
        // token login.
        if(response.rst.statusCode > 0){
            thankyouView.onRegistrationFailed(response.rst.msg);
        } else {
            // Puts the entered email into the stored customer info, saves it and records the
            // registration before requesting a token with a fresh LoginRM.
            CustomerInfo customer = Customer.getInstance().getCustomerInfo();
            customer.email = email;

            Customer.getInstance().setCustomerInfo(customer);
            Customer.saveCustomerInfo(thankyouView.getContext());
            AppTracker.onRegistrationSuccess(thankyouView.getContext(), customer, "normal", true);

            loginRM = new LoginRM();
            thankyouInteractor.getToken(loginRM, email, password);
        }
    }

    @Override
    public void onDestroy() {
        // The view is dropped first; unregistering the interactor stops later replies from calling
        // back into this presenter.
        thankyouView = null;
        if(thankyouInteractor != null) {
            thankyouInteractor.unregister();
        }
        thankyouInteractor = null;
    }

    @Override
    public void onNetworkError() {
        thankyouView.onNetworkError();
    }

    @Override
    public void onServerError(VolleyError error) {
        thankyouView.onServerError(error);
    }

    @Override
    public void onDataError() {
        thankyouView.onDataError();
    }

}
