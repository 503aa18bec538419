/*
 * Callbacks through which Tokenisation reports results: SDK token setup, payment-completion update
 * with separate transport and rejected-reply failures, and existing-token purchase with its
 * transport failure.
 */
package lorviro.tokenisation;

import JsonModels.Response.PayfortResponse.TokenPurchaseResponse;

public interface TokenistaionApiListener {
    void onSdkInitailisationCompleted(String sdkToken);
    void onSdkInitialisationFailed();
    void onPaymentInfoUpdationCompleted();
    void onPaymentInfoUpdationFailed();
    void onPaymentInfoUpdationCompletedFail(String message,String status);
    void onPaymentCompletedWithExistingToken(TokenPurchaseResponse tokenPurchaseResponse);
    void onRecurringTransactionFailed();
}
