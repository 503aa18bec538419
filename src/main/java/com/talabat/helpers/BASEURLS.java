package com.talabat.helpers;

/**
 * The API's base URL, read from the "api.baseurl" setting (a system property); by default the API
 * stand-in on this machine. Its path keeps ".com/api", which the card-token calls swap for
 * ".com/payfortApi".
 */
public class BASEURLS {
    public static String getBaseurl() {
        return System.getProperty("api.baseurl", "http://127.0.0.1:8085/fenvivel.com/api/");
    }
}
