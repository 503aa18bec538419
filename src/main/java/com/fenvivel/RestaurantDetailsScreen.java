/*
 * Restaurant details activity; adds nothing beyond its screen name for the base class.
 */
package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * The selected restaurant's details.
 */
public class RestaurantDetailsScreen extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "Restaurant Details Screen";
    }
}
