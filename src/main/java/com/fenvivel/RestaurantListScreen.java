package com.fenvivel;

import android.support.v4.app.Fragment;

/**
 * The restaurants page of the order tabs.
 */
public class RestaurantListScreen extends Fragment {
    /** Set while this page leaves the app for a moment, so the return is no redirect. */
    public static boolean listScreen = false;
}
