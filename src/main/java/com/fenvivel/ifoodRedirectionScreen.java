package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * Tells the user of the app they are redirected to.
 */
public class ifoodRedirectionScreen extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "iFood Redirection Screen";
    }
}
