/*
 * Operations the thank-you screen needs from the network layer: load the transaction and the
 * order, register after a quick order, obtain a login token, and send a survey rating; results
 * come back through a listener, not return values.
 */
package library.talabat.mvp.thankyou;

import datamodels.LoginRM;
import datamodels.QuickRegister;

import library.talabat.mvp.IGlobalInteractor;

import org.json.JSONException;

public interface IThankyouInteractor extends IGlobalInteractor {
    void getTransactionDetails(String transactionId);
    void getOrderDetails(String orderid);
    void getToken(LoginRM loginModel,String username,String password);
    void register(QuickRegister registerModel);
    void submitPoll(String transactionId,int rating,String mobileNumber) throws JSONException;
}
