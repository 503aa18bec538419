/*
 * Registration activity; names itself and exposes a static isFromRegistration flag, false until
 * something sets it.
 */
package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * The registration screen.
 */
public class Registration extends TalabatBaseActivity {
    public static boolean isFromRegistration = false;

    @Override
    protected String getScreenName() {
        return "Registration Screen";
    }
}
