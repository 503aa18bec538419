/*
 * Gson target for the app start-up reply. It bundles countries, areas, the customer with their
 * addresses and saved card tokens, version popup data, home banners and feature flags. The class
 * holds no logic; it is filled field by field from JSON.
 */
package JsonModels;

import lorviro.tokenisation.TokenisationCreditCard;

import com.google.gson.annotations.SerializedName;

import datamodels.Address;
import datamodels.Area;
import datamodels.Country;
import datamodels.CustomerInfo;
import datamodels.Page;
import datamodels.VersionPopup;

public class AppInitResponse {
    public Country[] countries;
    public Area[] areas;
    public CustomerInfo customer;
    public Address[] addresses;
    public String shareicon;
    public String sharetext;
    public VersionPopup dversion;
    /**
     * Gson fills this array from the JSON key hrb, not from the field name, so renaming the field
     * keeps the mapping.
     */
    @SerializedName("hrb")
    public Page[] homePageBanner;
    public String chatId;
    /**
     * Read from the JSON key rbDuration; it stays 0 when the key is absent.
     */
    @SerializedName("rbDuration")
    public int homeBannerDuration;
    public String url;
    public boolean isUpdateAvailable;
    public boolean showBanner;
    public boolean showMenuBanner;
    public boolean showRateApp;
    public boolean hasPreload;
    public boolean hasGps;
    public boolean alwaysShowBanner;
    public String baseUrl;
    public String countryCode;
    public int countryId;
    public int googleApiDelay;
    public int appIndexingLevel;
    public TokenisationCreditCard[] tokens;
}
