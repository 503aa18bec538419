/*
 * Home activity; its screen name matches the string SplashScreen and ThankyouScreen route by.
 */
package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * The home screen.
 */
public class FocHome extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "Home Screen";
    }
}
