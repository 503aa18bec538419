/*
 * Abstract splash-screen activity that restores the saved language, cart, customer and location,
 * then sends up to three requests in parallel: landing data (countries and update info), areas for
 * the saved city, and addresses for a logged-in user. Each success callback stores its result in
 * GlobalDataModel, raises its own completion flag and calls requestCompleted, which navigates only
 * once every request needed for this user's path has finished. Navigation, update popups and
 * failure screens are left to subclass hooks. Any request error ends loading through
 * onLoadingFailed instead.
 */
package library.talabat.com.talabatlib;

import JsonModels.AreaResponseModel;
import JsonModels.Landing;
import JsonModels.Response.CustomerAddressInfoJsonResult;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import lorviro.Cart;
import lorviro.Customer;
import lorviro.TalabatFormatter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.talabat.helpers.AppUrls;
import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.GsonRequest;
import com.talabat.helpers.TalabatBaseActivity;
import com.talabat.helpers.TalabatParser;
import com.talabat.helpers.TalabatUtils;
import com.talabat.helpers.TalabatVolley;

import datamodels.Address;
import datamodels.City;
import datamodels.Country;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class SplashScreenModel extends TalabatBaseActivity
{
    private boolean isLocaleIntent = false;
    /**
     * Starts true; retriveSavedInfo recomputes it from the saved city before any request is sent.
     */
    private boolean isFirstTimeUser = true;
    /**
     * Raised by the landing response, which carries the country and city lists.
     */
    private boolean cityRequestCompleted = false;
    private boolean areaRequestCompleted = false;

    /**
     * Needed only when a token was found, as checked in requestCompleted.
     */
    private boolean addressReqestCompleted = false;
    private boolean isUserLoggedIn = false;

    private boolean isForceUpdate = false;
    private boolean isNormalUpdate = false;
    /**
     * Stays empty unless the landing response reports an available update.
     */
    private String forceUpdateString = "";

    public boolean redirectApplication,isCancelable;
    /**
     * Read from preferences only for logged-in users, and used only in their branch of
     * requestCompleted.
     */
    public boolean isInCountryShutDownLoop;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // With the localeIntent extra set to true, the whole language resolution below is skipped.
        isLocaleIntent = getIntent().getBooleanExtra("localeIntent",false);
        if(!isLocaleIntent)
        {

        String deviceLanguage = TalabatUtils.getCleanLanguage(Locale.getDefault().getLanguage());

        String appLanguge = Customer.getSavedLanguage(this);

        // A saved language of "0" means none was chosen, so the device language is used.
        if(appLanguge.equals("0"))
        {
            GlobalDataModel.SelectedLanguage =deviceLanguage;
        }
        else
        {
            GlobalDataModel.SelectedLanguage = appLanguge;
        }

        // When the device and saved languages differ, TalabatUtils picks one of the two and the
        // activity locale is switched to it.
        if(!TalabatUtils.isSameLocle(deviceLanguage,appLanguge))
        {
            String priorityLanguage =  TalabatUtils.getPriorityLocale(deviceLanguage,appLanguge);
            TalabatUtils.changeLocale(this,priorityLanguage);

        }
        }



        // An invalid in-memory cart is reloaded from saved storage.
        if(Cart.getInstance().isCartInValid()){
            Cart.getSavedCart(this);
        }


        Customer customer=Customer.getInstance();

        // The queue is set up before any addToRequestQueue call in this method.
        TalabatVolley.initializeRequestQeue(this);


        if(customer==null){
            Customer.createInstanceFormSharedPreference(this);
        }

        // Must run before the requests: it sets the country and city ids used in the area URL and
        // the flags that decide which requests are sent.
        retriveSavedInfo();
        initialiseMarkettingTools();
        // Always sent, since requestCompleted never proceeds without its flag.
        GsonRequest landingPageRequest = new GsonRequest(AppUrls.GETLANDINGPAGE, Landing.class, null, onResultRecieved(), onRequestError());
        TalabatVolley.addToRequestQueue(landingPageRequest);

        if(!isFirstTimeUser)
        {
            // The URL ends with "country/city", e.g. ids 5 and 12 give GETAREAS + "5/12".
            GsonRequest areaReq = new GsonRequest(AppUrls.GETAREAS + GlobalDataModel.SelectedCountryId + "/" + GlobalDataModel.SelectedCityId, AreaResponseModel.class, null, onAreaLoaded(), onRequestError());
            TalabatVolley.addToRequestQueue(areaReq);
        }

        if(isUserLoggedIn)
        {
            isInCountryShutDownLoop = getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), MODE_PRIVATE).getBoolean("CountryShutdownLoopEntered", false);
            // The {cityid} placeholder in GETADDRESSES is paired with the selected city id.
            GsonRequest<CustomerAddressInfoJsonResult> customerInfo = new GsonRequest<CustomerAddressInfoJsonResult>(CreateApiUrl.createWithParameters(AppUrls.GETADDRESSES, new String[]{"{cityid}", GlobalDataModel.SelectedCityId+""}),CustomerAddressInfoJsonResult.class, null, onAddressReceived(), onRequestError());
            TalabatVolley.addToRequestQueue(customerInfo);
        }
    }

    private Response.Listener<CustomerAddressInfoJsonResult> onAddressReceived() {
        return new Response.Listener<CustomerAddressInfoJsonResult>() {
            @Override
            public void onResponse(CustomerAddressInfoJsonResult response) {

                ArrayList<Address> customer_address=new ArrayList<>();
                // The response's address array is copied into a fresh list before it is handed to
                // the customer singleton.
                customer_address.addAll(Arrays.asList(response.result.addresses));
                Customer customer = Customer.getInstance();
                customer.setCustomerAddress(customer_address);
                customer.setCustomerInfo(response.result.customer);
                addressReqestCompleted = true;
                requestCompleted();
            }
        };
    }

    private void retriveSavedInfo()
    {

        SharedPreferences mSharedPreferences = getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), MODE_PRIVATE);
        // A missing key falls back to the string "-1", so nothing saved reads as no selection.
        GlobalDataModel.SelectedCountryId = TalabatParser.toInt(mSharedPreferences.getString("COUNTRY", "-1"));
        GlobalDataModel.SelectedCityId = TalabatParser.toInt(mSharedPreferences.getString("CITY", "-1"));
        // Any city id of zero or below marks a first-time user, who gets no area request.
        isFirstTimeUser = GlobalDataModel.SelectedCityId <= 0;
        isUserLoggedIn  = Customer.retriveToken(this);
    }


    /**
     * Searches GlobalDataModel.countries for the selected id and sets the currency symbol and
     * decimal places. If no country matches, the formatter is left as it was. This requires
     * countries to be loaded first, which the landing response does before calling it.
     */
    public void initialiseCountryPreferences() {
        //*** Initializing Currency
         Country selectedCountry = null;
        for(Country c : GlobalDataModel.countries){
            if(c.id == GlobalDataModel.SelectedCountryId){
                selectedCountry = c;
                break;
            }
        }
        if(selectedCountry!=null)
        {
            TalabatFormatter.getInstance().setFormat(selectedCountry.currencySymbol, selectedCountry.numOfDecimalPlaces);
        }
    }
    private Response.Listener<Landing> onResultRecieved(){
        return new Response.Listener<Landing>() {
            @Override
            public void onResponse(Landing response) {
                // These copied flags feed the shutdown checks in requestCompleted.
                if(GlobalDataModel.App == 2){
                    GlobalDataModel.FOCREDIRECTION.redirectApplication=response.result.redirectApplication;
                    GlobalDataModel.FOCREDIRECTION.isCancelable=response.result.isCancelable;
                    GlobalDataModel.FOCREDIRECTION.isQatarDisabled=response.result.isQatarDisabled;
                }
                if(GlobalDataModel.App == 3){
                    GlobalDataModel.iFOODREDIRECTION.redirectIFood = response.result.redirectIFood;
                    GlobalDataModel.iFOODREDIRECTION.isJordanDisabled = response.result.isJordanDisabled;

                }



                GlobalDataModel.countries=response.result.countries;

                cityRequestCompleted = true;
                boolean hasSelectedCountry = GlobalDataModel.SelectedCountryId > 0;
                boolean hasSelectedCity = GlobalDataModel.SelectedCityId > 0;
                // Country and city names are filled in for the saved ids. For example, country 5
                // and city 12 find country 5, take its name, then scan its cities for 12. Without
                // a selected city, only the country name is set.
                if (hasSelectedCountry) {
                    for(Country c : GlobalDataModel.countries){
                        if(c.id == GlobalDataModel.SelectedCountryId){
                            GlobalDataModel.SelectedCountryName = c.name;
                            if (hasSelectedCity) {
                                for(City city : c.cities){
                                    if(city.id == GlobalDataModel.SelectedCityId){
                                        GlobalDataModel.SelectedCityName = city.name;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }


                initialiseCountryPreferences();

                // Both flags are kept. requestCompleted tests the force update first, so it wins
                // when both are true.
                isForceUpdate = response.result.dversion.isForceUpdate();
                isNormalUpdate = response.result.dversion.isUpdateAvailable();

                if (isForceUpdate || isNormalUpdate)
                    forceUpdateString = response.result.dversion.getMessage();


                requestCompleted();

            }
        };
    }

    /**
     * Called after every response, so it must stay safe to run several times; it only navigates
     * once the flags for this user's path are set. A first-time user waits on landing (and on the
     * addresses when a token is saved), a logged-in user on landing, area and address, and a guest
     * on landing and area.
     */
    private void requestCompleted() {
        // Responses can arrive in any order. If the area response for a guest comes first, this
        // call returns early, and the later landing response passes the check and navigates. A
        // failed request never raises its flag, so the path waiting on it stays blocked.
        if (!cityRequestCompleted || (!isFirstTimeUser && !areaRequestCompleted)
                || (isUserLoggedIn && !addressReqestCompleted)) {
            return;
        }
        // A first-time user never reaches the shutdown checks. Each path shows a force-update
        // popup first, then a normal-update prompt, and otherwise opens its screen.
        if (isFirstTimeUser) {
            if (isForceUpdate) {
                onForceUpdatePopup(forceUpdateString);
            } else if (isNormalUpdate) {
                showNormalUpdate(forceUpdateString, "City Selection Screen");
            } else
                onLoadingCompleted("City Selection Screen");
        } else {
            if (isUserLoggedIn) {
                // The Qatar check is tested before the Jordan one.
                if (isInCountryShutDownLoop && GlobalDataModel.FOCREDIRECTION.isQatarDisabled) {
                    onLoadingCompleted("City Selection Screen");

                } else if (isInCountryShutDownLoop && GlobalDataModel.iFOODREDIRECTION.isJordanDisabled) {

                    // The Jordan case passes an empty screen name, leaving the choice to the
                    // subclass.
                    onLoadingCompleted("");
                } else {
                    if (isForceUpdate) {
                        onForceUpdatePopup(forceUpdateString);
                    } else if (isNormalUpdate) {
                        showNormalUpdate(forceUpdateString, "Home Screen");
                    } else {
                        onLoadingCompleted("Home Screen");
                    }
                }
            } else {
                // Guests with a saved city go to area selection.
                if (isForceUpdate) {
                    onForceUpdatePopup(forceUpdateString);
                } else if (isNormalUpdate) {
                    showNormalUpdate(forceUpdateString, "Area Selection Screen");
                } else {
                    onLoadingCompleted("Area Selection Screen");
                }
            }
        }

    }
    private Response.Listener<AreaResponseModel> onAreaLoaded() {
        return new Response.Listener<AreaResponseModel>() {
            @Override
            public void onResponse(AreaResponseModel response) {
                // Areas are stored globally before the flag is raised, so they are set by the time
                // navigation happens.
                GlobalDataModel.areas =  response.result.area;
                areaRequestCompleted = true;
                requestCompleted();
            }
        };
    }

    @Override
    public  Response.ErrorListener onRequestError(){

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failed request stops the loading popup and reports failure, whatever the
                // error type.
                stopLodingPopup();
                onLoadingFailed();
                if (error instanceof ServerError) {
                    // server errors need no further handling here
                } else if (error instanceof NetworkError) {
                    Log.d("Network Error", "NetWork Error");

                } else if (error instanceof AuthFailureError) {
                    // On an auth failure, both the saved token and the in-memory token are
                    // cleared.
                    Customer.clearToken(SplashScreenModel.this);
                    GlobalDataModel.token = null;
                } else {
                    error.printStackTrace();
                }
            }
        };
    }
    protected abstract void initialiseMarkettingTools();
    /**
     * Receives "City Selection Screen", "Home Screen", "Area Selection Screen" or an empty string
     * from requestCompleted.
     */
    protected abstract void onLoadingCompleted(String shouldOpen);
    protected abstract void onLoadingFailed();
    /**
     * Gets the server's update message, and takes priority over the normal update prompt.
     */
    protected abstract void onForceUpdatePopup(String message);
    protected abstract void setVersion();
    /**
     * Gets the update message along with the screen to open if the prompt is dismissed or
     * accepted, per the subclass.
     */
    protected abstract void showNormalUpdate(String message, String shouldOpen);


    Country country[];


}
