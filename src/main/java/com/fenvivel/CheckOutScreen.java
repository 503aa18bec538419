package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * The checkout screen.
 */
public class CheckOutScreen extends TalabatBaseActivity {
    public static boolean isFromCheckout = false;

    @Override
    protected String getScreenName() {
        return "Checkout Screen";
    }
}
