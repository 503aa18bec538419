package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * Where a first-time user chooses a city.
 */
public class CitySelectionScreen extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "City Selection Screen";
    }
}
