/*
 * Forgot-password activity whose only own behaviour is naming itself for the base class.
 */
package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * The forgot-password screen.
 */
public class ForgotPasswordScreen extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "Forgot Password Screen";
    }
}
