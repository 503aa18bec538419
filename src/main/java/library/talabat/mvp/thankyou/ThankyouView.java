/*
 * Methods the thank-you presenter calls to render the order confirmation: messages, the survey and
 * rate popups, the campaign, order and payment details, delivery time, navigation, and the results
 * of quick registration. The presenter reads the quick-register email and password from the view
 * when validating, and reports problems by passing one of the int codes here to onValidationError,
 * always with an empty message. getContext supplies the Context the presenter uses to build its
 * interactor, track events, save customer data and resign the cart.
 */
package library.talabat.mvp.thankyou;

import android.content.Context;

import com.talabat.helpers.Talabat;

import datamodels.OrderDetails;
import datamodels.OrderPaymentInfo;
import datamodels.Survey;
import datamodels.ThankyouCampaign;

public interface ThankyouView extends Talabat {
    /**
     * ENTER_EMAIL, WRONG_EMAIL_PATTERN, ENTER_PASSWORD and PASSWORD_LESSTHAN_6 are the codes the
     * presenter sends from registerAfterQuickOrder.
     */
    int ENTER_EMAIL = 0x01;
    int SERVER_ERROR = -1;
    int WRONG_EMAIL_PATTERN = 0x02;
    int ENTER_PASSWORD = 0x03;
    int PASSWORD_LESSTHAN_6 = 0x04;

    void setQuickOrderRegisterForm();
    void setThankyouMessage(String text);
    void setFirstOrderMessage(boolean show,String message);
    void setPrayerTimeMessage(boolean show,String message,boolean showMargin);
    void showSurveyPopup(Survey survey);
    void showThankyouCampaign(boolean show);
    void showRatePopup();
    void setThankyouCampaignDetails(ThankyouCampaign thankyouCampaign);
    void setOrderDetails(String resName,String time,String orderId,String transactionTotal,String paymentMethod);
    void setKnetVisibility(boolean show);
    void setTransactionPaymentID(OrderPaymentInfo orderPaymentInfo);
    void setTransactionReferenceID(OrderPaymentInfo orderPaymentInfo);
    void setTransactionResult(String result);
    void setPostDeliveryTime(String deliveryTime);
    void setDeliveryTime(boolean show,String deliveryTime);
    void onLoadingCompleted();
    void onOrderDetailsRecieved(OrderDetails orderDetails);
    void onNavigateTo(String screen);
    void onValidationError(int errorCode);
    void onValidationError(int errorCode,String message);

    void onNavigateToWebView(String url,String title);
    void onRegistrationFailed(String message);
    void onRegistrationCompleted();
    void setEmailError(int errorCode);
    String getQuickRegisterEmail();
    void setPasswordError(int errorCode);
    String getQuickRegisterPassword();
    void onValidationSuccess();
    Context getContext();
}
