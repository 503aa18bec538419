/*
 * Actions the thank-you screen forwards to its presenter: initial loading by transaction id, quick
 * registration, survey submission, the read-more and home navigation, and the order-details
 * request.
 */
package library.talabat.mvp.thankyou;

import library.talabat.mvp.IGlobalPresenter;

import org.json.JSONException;

public interface IThankyouPresenter extends IGlobalPresenter {
    void setUpViews(String transactionId);
    void registerAfterQuickOrder(String transactionId);
    void readMoreClicked();
    void navigateToHome();
    void submitSurvey(int rating,String mobileNumber) throws JSONException;
    void getOrderDetails();
}
