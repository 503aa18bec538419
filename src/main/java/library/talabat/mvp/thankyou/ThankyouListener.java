/*
 * Callbacks through which the interactor hands the presenter parsed transaction details, order
 * details, the quick-registration result and the completed token login; error callbacks come from
 * IGlobalListener.
 */
package library.talabat.mvp.thankyou;

import JsonModels.Response.QuickRegisterResponse;

import datamodels.OrderDetails;
import datamodels.TTransactionResponse;
import datamodels.Token;

import library.talabat.mvp.IGlobalListener;

public interface ThankyouListener extends IGlobalListener{
    void onThankyouPageDetailsLoaded(TTransactionResponse transactionResponse);
    void onRegisterCompleted(Token result);
    void onOrderDetailsReceived(OrderDetails orderDetails);
    void onQuickRegisterationResultRecieved(QuickRegisterResponse customerJsonResult);
}
