/*
 * Signs a user in, either with a typed user name and password or through Facebook, then routes to
 * the next screen named by the "redirect" extra. The buttons hand credentials or a RegistrationRM
 * to the inherited getLogin or faceBookLogin. The overrides below react to later steps:
 * onRequestCompleted loads customer details, and onCustomerAreaUpdationCompleted ends in
 * onLoginSucess. Area choice and Facebook results both come back through onActivityResult, split
 * by request code. onPause sets static flags shared with Registration, OrderFlowTab and
 * AreaSelectionScreen, and onResume reads them to decide whether returning from the background
 * shows a redirection screen.
 */
package com.fenvivel;

import JsonModels.Response.CustomerAddressInfoJsonResult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lorviro.Customer;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.talabat.helpers.GlobalDataModel;

import datamodels.LoginRM;
import datamodels.RegistrationRM;
import datamodels.Token;

import java.util.ArrayList;
import java.util.regex.Pattern;

import library.talabat.com.talabatlib.LoginScreenModel;

import org.json.JSONObject;

import tracking.TalabatTagManager;

public class LoginScreen extends LoginScreenModel {
    /**
     * Static, so it outlives this activity and other screens read and reset it; OrderFlowTab's
     * foreground check needs it false before redirecting. onPause clears it, and most actions on
     * this screen set it back to true.
     */
    public static boolean isFromLogin = false;
    /**
     * Request code for AreaSelectionScreen. onActivityResult handles only this code itself and
     * forwards every other code, including 35 from forgot password, to the Facebook callback
     * manager.
     */
    private static final int SELECT_AREA = 30;
    public boolean isAppWentToBg = false;
    public boolean isWindowFocused = false;
    LoginRM loginInfo;
    /**
     * Created before the LoginButton callback is registered and fed every non-area activity
     * result; without that forwarding the Facebook login callbacks are not delivered.
     */
    CallbackManager callbackManager;
    private TextView forgotPassword;
    /**
     * Set once the foreground check passes all its flag tests; while it is true, onPause skips the
     * background bookkeeping. Any window focus change resets it.
     */
    private boolean shown = false;
    /**
     * Marks a departure from this screen that isn't the app going to the background (back press,
     * successful request, routing after sign-in), so onPause leaves the shared flags alone.
     */
    private boolean isBackPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        callbackManager = CallbackManager.Factory.create();
        includeSlideMenu(R.layout.activity_talabat_menu, R.id.menu_frame, new FocMenuFragment());
        setFocToolBar(R.drawable.logo_with_name, "", "");
        final Button button = findViewById(R.id.btnSingin);
        final Button btnRegister = findViewById(R.id.btnRegisterNow);
        // Puts every related screen's flag into its in-app state. onPause clears these and
        // onResume redirects only if they are still clear, so arriving here doesn't look like a
        // return from the background.
        OrderFlowTab.isFromOrderFLow = true;
        isFromLogin = true;
        Registration.isFromRegistration =true;
        AreaSelectionScreen.isFromAreaList =false;

        forgotPassword = findViewById(R.id.lnkForgotPassword);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity_register = new Intent(LoginScreen.this, Registration.class);

                // Forwards the incoming extras, such as "redirect", to Registration; this screen
                // then finishes so back doesn't return to it.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    activity_register.putExtras(bundle);
                }
                startActivity(activity_register);
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInfo = new LoginRM();

                loginInfo.UserName = ((EditText) findViewById(R.id.txtUserName)).getText().toString();
                loginInfo.Password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
                loginInfo.GrantType = "password";

                // Both fields must be non-empty; whitespace-only input passes this check and is
                // sent as typed.
                if (!loginInfo.UserName.equals("") && !loginInfo.Password.equals("")) {
                    isFromLogin = true;
                    getLogin(loginInfo);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_enter_mandatory_info, Toast.LENGTH_LONG).show();
                }


            }
        });

        // The SDK's LoginButton carries the read permissions and the callback; the visible
        // facebook_login_button only forwards a click to it.
        final LoginButton loginButton = findViewById(R.id.authButton);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromLogin = true;
                Intent forgotPassword = new Intent(LoginScreen.this, ForgotPasswordScreen.class);
                startActivityForResult(forgotPassword, 35);
            }
        });

        Button facebookLogin = findViewById(R.id.facebook_login_button);
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromLogin = true;
                loginButton.performClick();
            }
        });

        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        permissions.add("email");
        loginButton.setReadPermissions(permissions);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // Asks the Graph API for the signed-in user's id, name and email (the fields are
                // set below) and builds the registration model from the reply.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // email stays null when the reply has no email field, and the name
                                // falls back to "". If reading throws, for example because object
                                // is null, the exception is printed and both stay null.
                                String first_name = null, email = null;
                                try {
                                    if (object.has("email"))
                                        email = object.getString("email");
                                    if (object.has("name"))
                                        first_name = object.getString("name");
                                    else
                                        first_name = "";

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                RegistrationRM regModel = new RegistrationRM();
                                regModel.Email = email;
                                regModel.FirstName = first_name;

                                // The id and token come from the login result, not from the Graph
                                // reply.
                                regModel.ProviderKey = accessToken.getUserId();
                                regModel.token = accessToken.getToken();
                                faceBookLogin(regModel);
                                LoginManager.getInstance().logOut();
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error are only logged; the user sees no message.
            public void onCancel() {
                Log.d("Error", "Cancelled");
            }

            public void onError(FacebookException exception) {
                Log.d("Error", exception.toString());
            }
        });
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    @Override
    public void onLoginSucess() {
        // Routing by the "redirect" extra: "self" returns RESULT_OK to the caller that started
        // this screen for a result, "Checkout Screen" and "Cart Screen" both open CheckOutScreen,
        // and anything else, including a missing extra read as "", opens FocHome.
        String redirect;
        if (getIntent().hasExtra("redirect"))
            redirect = getIntent().getStringExtra("redirect");
        else
            redirect = "";

        if (redirect.equals("self")) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent;
            if(redirect.equals("Checkout Screen"))
                intent = new Intent(LoginScreen.this, CheckOutScreen.class);
            else if(redirect.equals("Cart Screen"))
                intent = new Intent(LoginScreen.this, CheckOutScreen.class);
            else
                intent = new Intent(LoginScreen.this, FocHome.class);
            // Set before startActivity and finish so the onPause that follows doesn't treat
            // leaving as going to the background.
            isBackPressed=true;
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onLoginFailed(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestCompleted(Token token) {
        // Leaving after a completed request isn't backgrounding. Customer details are then loaded
        // as the next step of the sign-in.
        isBackPressed = true;
        Toast.makeText(getApplicationContext(), getString(R.string.Login_Success), Toast.LENGTH_LONG).show();
        loadCustomerDetails();
    }

    @Override
    public void onCustomerInfoRecieved(CustomerAddressInfoJsonResult customerAdressinfo) {
        stopLodingPopup();
    }

    @Override
    public void showAreaSelectionPopup() {
        Intent areaSelectionScreen = new Intent(this, AreaSelectionScreen.class);
        // The result comes back to onActivityResult under SELECT_AREA, where the chosen area id is
        // applied.
        areaSelectionScreen.putExtra("selectArea", true);
        isFromLogin = true;
        startActivityForResult(areaSelectionScreen, SELECT_AREA);
    }

    @Override
    public void onCustomerAreaUpdationCompleted() {
        // The area update is done, so the same routing as a plain sign-in follows.
        onLoginSucess();
    }

    @Override
    public void showEmailPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through OK. The trimmed text, possibly empty,
        // goes to updateEmailForFaceBookLogin.
        alert.setCancelable(false);
        alert.setMessage(getString(R.string.enter_an_email));
        final EditText input = new EditText(this);
        input.setHint(R.string.email);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alert.setView(input);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = input.getText().toString().trim();
                updateEmailForFaceBookLogin(text);
            }
        });
        alert.show();
    }

    @Override
    public void showBlockedCustomerPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.you_are_not_authorised_to_use_app));
        alert.setNegativeButton(R.string.ok, null);
        alert.show();
    }

    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Cleared first, so coming back from any child screen doesn't leave the area flag in its
        // "went to background" state.
        AreaSelectionScreen.isFromAreaList = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_AREA) {
            if (resultCode == RESULT_OK) {
                // Falls back to area id 0 if the extra is missing. The id goes to
                // updateCustomerArea and, when a customer with info is loaded, is also copied onto
                // the cached customer info.
                int areaid = data.getIntExtra("selectedAreaId", 0);
                updateCustomerArea(areaid);
                if(Customer.getInstance() != null && Customer.getInstance().getCustomerInfo() != null)
                    Customer.getInstance().getCustomerInfo().areaId = areaid;
            }
        } else
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getScreenName() {
        return "Login Screen";
    }

    @Override
    public void onServerError(VolleyError err) {

    }

    public void onPause() {
        appplicationInBackground();
        super.onPause();
    }

    public void onResume() {
        applicationWillEnterForeground();
        super.onResume();

    }

    // Shows the redirection screen once when the app returns from the background.
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            // Redirects only if nothing reset the flags since onPause cleared them:
            // AreaSelectionScreen.isFromAreaList is still true and isFromLogin, Registration's
            // flag and OrderFlowTab's flag are still false. Each passed test sets its flag back,
            // so the test passes at most once per pause.
            if (!shown && AreaSelectionScreen.isFromAreaList) {
                AreaSelectionScreen.isFromAreaList = false;
                if (!isFromLogin) {
                    isFromLogin = true;
                    if (!Registration.isFromRegistration) {
                        Registration.isFromRegistration = true;
                        if (!OrderFlowTab.isFromOrderFLow) {
                            OrderFlowTab.isFromOrderFLow = true;
                            shown = true;
                            // The screen depends on GlobalDataModel: App 2 with country id 6 and
                            // FOCREDIRECTION on, or App 3 with the other redirect flag on.
                            // Otherwise nothing opens, though shown is already true.
                            if (GlobalDataModel.App == 2 && GlobalDataModel.SelectedCountryId == 6 && GlobalDataModel.FOCREDIRECTION.redirectApplication) {
                                isFromLogin = true;
                                Intent intent = new Intent(this, RedirectionActivity.class);
                                startActivity(intent);
                            } else if (GlobalDataModel.App == 3 && GlobalDataModel.iFOODREDIRECTION.redirectIFood) {
                                isFromLogin = true;
                                Intent intent = new Intent(this, ifoodRedirectionScreen.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    public void appplicationInBackground() {
        // Skipped after a redirection or a marked exit. Otherwise it calls the tag manager's
        // dispatch and puts the shared flags into the state that applicationWillEnterForeground
        // tests.
        if (!shown && !isBackPressed) {
            TalabatTagManager.dispatchTagManager();
            OrderFlowTab.isFromOrderFLow = false;
            Registration.isFromRegistration = false;
            isFromLogin = false;
            AreaSelectionScreen.isFromAreaList = true;
            isAppWentToBg = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus change rearms the foreground check: shown is cleared and isAppWentToBg is set,
        // so the next onResume tests the flags again. isWindowFocused ends up true either way.
        isWindowFocused = hasFocus;
        shown = false;
        isAppWentToBg = true;

        if (!hasFocus)
            isWindowFocused = true;
        super.onWindowFocusChanged(hasFocus);
    }

    public void onBackPressed() {
        // The flags are set right after super, so the pause caused by leaving still sees
        // isBackPressed true and skips the background bookkeeping.
        super.onBackPressed();
        isFromLogin = true;
        isBackPressed = true;
    }
}
