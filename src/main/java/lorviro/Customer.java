/*
 * Customer state held in a lazily created singleton, plus static helpers that store parts of it in
 * shared preferences under "TOKEN", "CUSTOMER" and "LANGUAGE". Only the customer details are saved
 * and restored: addresses and cards live in memory and start empty after
 * createInstanceFormSharedPreference. The token lives in GlobalDataModel.token, so login state,
 * saving and restoring all go through that global, not through the instance.
 */
package lorviro;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;

import datamodels.Address;
import datamodels.CustomerInfo;
import datamodels.Token;

import java.util.ArrayList;
import java.util.Arrays;

import lorviro.tokenisation.TokenisationCreditCard;

/**
 * The customer: details, addresses and saved cards. The token, the details and the chosen
 * language are kept in shared preferences.
 */
public class Customer {
    private static Customer instance;
    private CustomerInfo customerInfo = new CustomerInfo();
    private ArrayList<Address> customerAddress = new ArrayList<>();
    /**
     * Starts as an empty array, so getSelectedToken finds nothing until cards are set.
     */
    private TokenisationCreditCard[] savedCreditCards = new TokenisationCreditCard[0];

    public static Customer getInstance() {
        if (instance == null) {
            instance = new Customer();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE);
    }

    /**
     * Replaces any current instance and drops the in-memory addresses and cards. With no saved
     * "CUSTOMER" entry, the details stay a blank CustomerInfo.
     */
    public static void createInstanceFormSharedPreference(Context context) {
        instance = new Customer();
        String saved = prefs(context).getString("CUSTOMER", null);
        if (saved != null) {
            instance.customerInfo = new Gson().fromJson(saved, CustomerInfo.class);
        }
    }

    public void setCustomerAddress(Address[] addresses) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that can grow.
        setCustomerAddress(new ArrayList<>(Arrays.asList(addresses)));
    }

    public void setCustomerAddress(ArrayList<Address> addresses) {
        // Keeps the caller's list itself, so later changes to that list show here.
        customerAddress = addresses;
    }

    public ArrayList<Address> getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setSavedCreditCards(TokenisationCreditCard[] cards) {
        savedCreditCards = cards;
    }

    /** The token name of the card chosen for payment, or null when none is. */
    public String getSelectedToken() {
        if (savedCreditCards != null) {
            for (TokenisationCreditCard card : savedCreditCards) {
                // When several cards are flagged, the first one in the array wins.
                if (card.selected) {
                    return card.tokenName;
                }
            }
        }
        return null;
    }

    public boolean isLoggedIn() {
        // Logged in only means a token is held in memory; the server is not asked.
        return GlobalDataModel.token != null;
    }

    public static void saveToken(Context context) {
        // Serialises the global token, so call it after GlobalDataModel.token is set, as
        // LoginScreenModel does.
        prefs(context).edit().putString("TOKEN", new Gson().toJson(GlobalDataModel.token)).apply();
    }

    /** Restores the saved token into GlobalDataModel.token; true when there was one. */
    public static boolean retriveToken(Context context) {
        String saved = prefs(context).getString("TOKEN", null);
        // Overwrites any token already in memory, with null when nothing was saved.
        GlobalDataModel.token = saved == null ? null : new Gson().fromJson(saved, Token.class);
        return GlobalDataModel.token != null;
    }

    public static void clearToken(Context context) {
        // Only the saved copy is removed; GlobalDataModel.token keeps its value.
        prefs(context).edit().remove("TOKEN").apply();
    }

    public static void saveCustomerInfo(Context context) {
        // Goes through getInstance, so with no customer yet it creates one and saves blank
        // details.
        prefs(context).edit().putString("CUSTOMER", new Gson().toJson(getInstance().customerInfo)).apply();
    }

    /** The language chosen in the app, or "0" when none was. */
    public static String getSavedLanguage(Context context) {
        return prefs(context).getString("LANGUAGE", "0");
    }
}
