package com.talabat.helpers;

public class GlobalConstants {
    public static class PrefsConstants {
        /** The shared preferences file that holds the saved country, city, token, customer and cart. */
        public static String getNAME() {
            return "fenvivel_prefs";
        }
    }
}
