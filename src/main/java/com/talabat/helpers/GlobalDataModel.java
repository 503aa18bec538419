package com.talabat.helpers;

import JsonModels.LandingResponse;

import datamodels.Area;
import datamodels.Country;
import datamodels.Token;

/**
 * The app's shared state, filled at start-up and by the screens.
 */
public class GlobalDataModel {
    /** Which app this build is: 2 and 3 have their own redirect rules. */
    public static int App = 2;
    public static int SelectedCountryId = -1;
    public static int SelectedCityId = -1;
    public static String SelectedCountryName = "";
    public static String SelectedCityName = "";
    public static String SelectedAreaName = "";
    public static String SelectedLanguage = "en";
    public static Token token;
    public static String imageBaseUrl = "";
    public static Country[] countries = new Country[0];
    public static Area[] areas = new Area[0];
    /** The landing data's redirect flags for app 2 and app 3. */
    public static LandingResponse FOCREDIRECTION = new LandingResponse();
    public static LandingResponse iFOODREDIRECTION = new LandingResponse();

    public static class APPPROPERTY {
        public static boolean showRatingPopup = false;
    }

    public static class SELECTED {
        /** The restaurant being ordered from, or null. */
        public static Object restaurant;
    }
}
