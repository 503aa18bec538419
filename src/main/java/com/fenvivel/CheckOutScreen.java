/*
 * Pays for one order in one of two ways and leaves for the thank-you page only on success. A card
 * payment runs in order: a tap initialises tokenisation with the device's Android ID, the listener
 * receives an SDK token, the card SDK pays with parameters built from a TokenistaionOrder, and its
 * result map goes back through updatePaymentCompletionInfo. A saved-card payment instead calls
 * placeOrderWithExistingToken and waits for onPaymentCompletedWithExistingToken. Each final
 * outcome stops the loading popup, then shows a failure toast or opens ThankyouScreen.
 */
package com.fenvivel;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import JsonModels.Response.PayfortResponse.TokenPurchaseResponse;

import cardpayment.CardPaymentSdk;

import com.talabat.helpers.TalabatBaseActivity;
import com.talabat.helpers.TalabatUtils;

import datamodels.CustomerInfo;

import java.util.Map;

import lorviro.Customer;
import lorviro.tokenisation.Tokenisation;
import lorviro.tokenisation.TokenistaionApiListener;
import lorviro.tokenisation.TokenistaionOrder;

/**
 * The checkout screen: started with the order's "transactionId" and its "amount", it pays by card
 * through the card-payment SDK or with the customer's selected saved card.
 */
public class CheckOutScreen extends TalabatBaseActivity implements TokenistaionApiListener {
    public static boolean isFromCheckout = false;
    private final Tokenisation tokenisation = new Tokenisation();
    private String transactionId;
    private String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        transactionId = getIntent().getStringExtra("transactionId");
        amount = getIntent().getStringExtra("amount");
        // Registered before either button can start a call, so every tokenisation callback reaches
        // this screen.
        tokenisation.setListener(this);
        findViewById(R.id.btnPayByCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLodingPopup();
                tokenisation.initialise(CheckOutScreen.this,
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        });
        // Read once at creation; the button is hidden when TalabatUtils.isNullOrEmpty reports this
        // token, and a click pays with the captured value.
        final String savedCard = Customer.getInstance().getSelectedToken();
        View payWithSavedCard = findViewById(R.id.btnPayWithSavedCard);
        payWithSavedCard.setVisibility(TalabatUtils.isNullOrEmpty(savedCard) ? View.GONE : View.VISIBLE);
        payWithSavedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLodingPopup();
                tokenisation.placeOrderWithExistingToken(CheckOutScreen.this, transactionId, savedCard);
            }
        });
    }

    @Override
    public void onSdkInitailisationCompleted(String sdkToken) {
        CustomerInfo customer = Customer.getInstance().getCustomerInfo();
        // Uses the shared customer's email and first name, the amount string from the intent, and
        // null as the last argument.
        TokenistaionOrder order = new TokenistaionOrder(amount, customer.email, transactionId, customer.firstName, null);
        order.sdkToken = sdkToken;
        CardPaymentSdk.pay(tokenisation.getParametersForPayment(order), new CardPaymentSdk.Callback() {
            @Override
            public void onResult(Map<String, String> result) {
                // Forwards the SDK's raw result map with the transaction id; the answer arrives
                // through onPaymentInfoUpdationCompleted, onPaymentInfoUpdationFailed or
                // onPaymentInfoUpdationCompletedFail.
                tokenisation.updatePaymentCompletionInfo(result, transactionId);
            }
        });
    }

    @Override
    public void onSdkInitialisationFailed() {
        onPaymentFailed();
    }

    @Override
    public void onPaymentInfoUpdationCompleted() {
        openThankyouScreen();
    }

    @Override
    public void onPaymentInfoUpdationFailed() {
        onPaymentFailed();
    }

    @Override
    public void onPaymentInfoUpdationCompletedFail(String message, String status) {
        // Shows the server's own message rather than the generic payment_failed text.
        stopLodingPopup();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaymentCompletedWithExistingToken(TokenPurchaseResponse tokenPurchaseResponse) {
        // A null answer counts as a failure, the same as isValid false.
        if (tokenPurchaseResponse != null && tokenPurchaseResponse.isValid) {
            openThankyouScreen();
        } else {
            onPaymentFailed();
        }
    }

    @Override
    public void onRecurringTransactionFailed() {
        onPaymentFailed();
    }

    private void onPaymentFailed() {
        stopLodingPopup();
        Toast.makeText(this, R.string.payment_failed, Toast.LENGTH_LONG).show();
    }

    private void openThankyouScreen() {
        stopLodingPopup();
        // Passes the transaction id on so the thank-you page loads that order, and finishes so
        // back does not return to checkout.
        startActivity(new Intent(this, ThankyouScreen.class).putExtra("transactionId", transactionId));
        finish();
    }

    @Override
    protected String getScreenName() {
        return "Checkout Screen";
    }
}
