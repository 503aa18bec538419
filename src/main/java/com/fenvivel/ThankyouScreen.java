/*
 * Acts as the passive view of ThankyouPresenter for one finished order. It wires four buttons to
 * presenter calls, starts loading with the transaction id, and then mostly fills in the texts,
 * dialogs and visibilities the presenter asks for. Most texts go through show, which sets a
 * TextView's text and visibility together. The quick-register form of email, password and button
 * is revealed or hidden as one unit, and validation errors are routed by code to the matching
 * field. The loading popup opened in onCreate closes when the presenter calls onLoadingCompleted.
 */
package com.fenvivel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talabat.helpers.TalabatBaseActivity;

import datamodels.OrderDetails;
import datamodels.OrderPaymentInfo;
import datamodels.Survey;
import datamodels.ThankyouCampaign;

import library.talabat.mvp.thankyou.ThankyouPresenter;
import library.talabat.mvp.thankyou.ThankyouView;

import org.json.JSONException;

import tracking.AppTracker;

/**
 * The page shown after an order: started with the order's "transactionId".
 */
public class ThankyouScreen extends TalabatBaseActivity implements ThankyouView {
    private ThankyouPresenter presenter;
    private String transactionId;
    private EditText email;
    private EditText password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        // getStringExtra gives null when the starter omits the extra; the value is handed as is to
        // setUpViews and registerAfterQuickOrder.
        transactionId = getIntent().getStringExtra("transactionId");
        email = findViewById(R.id.edtRegisterEmail);
        password = findViewById(R.id.edtRegisterPassword);
        // Created before setUpViews and before any click can reach it, since both call into the
        // presenter.
        presenter = new ThankyouPresenter(this);
        findViewById(R.id.btnQuickRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.registerAfterQuickOrder(transactionId);
            }
        });
        findViewById(R.id.btnOrderDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getOrderDetails();
            }
        });
        findViewById(R.id.btnReadMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.readMoreClicked();
            }
        });
        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.navigateToHome();
            }
        });
        // The popup stays up until the presenter reports onLoadingCompleted.
        startLodingPopup();
        presenter.setUpViews(transactionId);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down and dismisses any open popup.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Sets the text even when hiding, so a hidden view keeps the last message; the view at id must
     * be a TextView.
     */
    private void show(int id, boolean show, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Email, password and the register button always change visibility together.
     */
    private void setRegisterFormVisibility(int visibility) {
        email.setVisibility(visibility);
        password.setVisibility(visibility);
        findViewById(R.id.btnQuickRegister).setVisibility(visibility);
    }

    @Override
    public void setQuickOrderRegisterForm() {
        setRegisterFormVisibility(View.VISIBLE);
    }

    @Override
    public void setThankyouMessage(String text) {
        show(R.id.txtThankyouMessage, true, text);
    }

    @Override
    public void setFirstOrderMessage(boolean show, String message) {
        show(R.id.txtFirstOrderMessage, show, message);
    }

    @Override
    public void setPrayerTimeMessage(boolean show, String message, boolean showMargin) {
        show(R.id.txtPrayerTimeMessage, show, message);
        // Top padding is 16 pixels when showMargin is set, else 0; setPadding takes raw pixels and
        // also resets the other three sides to 0.
        findViewById(R.id.txtPrayerTimeMessage).setPadding(0, showMargin ? 16 : 0, 0, 0);
    }

    @Override
    public void showSurveyPopup(final Survey survey) {
        // Option texts are copied by index, so the tapped row which maps back to
        // survey.options[which] for its id.
        String[] options = new String[survey.options.length];
        for (int i = 0; i < options.length; i++) {
            options[i] = survey.options[i].text;
        }
        new AlertDialog.Builder(this).setTitle(survey.question).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Submits the option's id with the purchase's mobile number; a JSONException
                    // is only printed.
                    presenter.submitSurvey(survey.options[which].id, AppTracker.getPurchase().getMobileNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    @Override
    public void showThankyouCampaign(boolean show) {
        findViewById(R.id.txtCampaign).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRatePopup() {
        // OK has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.rate_app).setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void setThankyouCampaignDetails(ThankyouCampaign thankyouCampaign) {
        ((TextView) findViewById(R.id.txtCampaign)).setText(thankyouCampaign.message);
    }

    @Override
    public void setOrderDetails(String resName, String time, String orderId, String transactionTotal, String paymentMethod) {
        // Joins the five values in this fixed order, one per line, into a single text view.
        show(R.id.txtOrderDetails, true, TextUtils.join("\n", new String[]{resName, time, orderId, transactionTotal, paymentMethod}));
    }

    @Override
    public void setKnetVisibility(boolean show) {
        // The payment id, reference id and result views share one visibility.
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.txtPaymentId).setVisibility(visibility);
        findViewById(R.id.txtReferenceId).setVisibility(visibility);
        findViewById(R.id.txtTransactionResult).setVisibility(visibility);
    }

    @Override
    public void setTransactionPaymentID(OrderPaymentInfo orderPaymentInfo) {
        ((TextView) findViewById(R.id.txtPaymentId)).setText(orderPaymentInfo.paymentId);
    }

    @Override
    public void setTransactionReferenceID(OrderPaymentInfo orderPaymentInfo) {
        ((TextView) findViewById(R.id.txtReferenceId)).setText(orderPaymentInfo.referenceId);
    }

    @Override
    public void setTransactionResult(String result) {
        ((TextView) findViewById(R.id.txtTransactionResult)).setText(result);
    }

    @Override
    public void setPostDeliveryTime(String deliveryTime) {
        show(R.id.txtPostDeliveryTime, true, deliveryTime);
    }

    @Override
    public void setDeliveryTime(boolean show, String deliveryTime) {
        show(R.id.txtDeliveryTime, show, deliveryTime);
    }

    @Override
    public void onLoadingCompleted() {
        stopLodingPopup();
    }

    @Override
    public void onOrderDetailsRecieved(OrderDetails orderDetails) {
        // Restaurant name on the first line, then each item's string form on its own line.
        show(R.id.txtOrderItems, true, orderDetails.restaurantName + "\n" + TextUtils.join("\n", orderDetails.items));
    }

    @Override
    public void onNavigateTo(String screen) {
        // Only "Home Screen" is acted on; any other target is ignored and the page stays.
        if (screen.equals("Home Screen")) {
            startActivity(new Intent(this, FocHome.class));
            finish();
        }
    }

    @Override
    public void onValidationError(int errorCode) {
        // Delegates with an empty message, so a code outside the field errors shows an empty
        // toast.
        onValidationError(errorCode, "");
    }

    @Override
    public void onValidationError(int errorCode, String message) {
        // Email codes mark the email field, password codes mark the password field, and any other
        // code shows message as a toast.
        if (errorCode == ENTER_EMAIL || errorCode == WRONG_EMAIL_PATTERN) {
            setEmailError(errorCode);
        } else if (errorCode == ENTER_PASSWORD || errorCode == PASSWORD_LESSTHAN_6) {
            setPasswordError(errorCode);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNavigateToWebView(String url, String title) {
        // Shows the page inside this screen rather than opening another activity, and uses title
        // as the activity title.
        WebView webView = findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        setTitle(title);
    }

    @Override
    public void onRegistrationFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRegistrationCompleted() {
        // Hides the form once the account exists.
        setRegisterFormVisibility(View.GONE);
        Toast.makeText(this, R.string.registration_completed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setEmailError(int errorCode) {
        // ENTER_EMAIL asks for an email; any other code, WRONG_EMAIL_PATTERN included, reports an
        // invalid one.
        email.setError(getString(errorCode == ENTER_EMAIL ? R.string.enter_email : R.string.invalid_email));
    }

    @Override
    public String getQuickRegisterEmail() {
        return email.getText().toString();
    }

    @Override
    public void setPasswordError(int errorCode) {
        // ENTER_PASSWORD asks for a password; any other code reports it as too short.
        password.setError(getString(errorCode == ENTER_PASSWORD ? R.string.enter_password : R.string.password_too_short));
    }

    @Override
    public String getQuickRegisterPassword() {
        return password.getText().toString();
    }

    @Override
    public void onValidationSuccess() {
        // Clearing with null removes both error markers left by an earlier failed try.
        email.setError(null);
        password.setError(null);
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    protected String getScreenName() {
        return "Thank You Screen";
    }
}
