package com.fenvivel;

import com.talabat.helpers.TalabatBaseActivity;

/**
 * Tells the user of the app they are redirected to.
 */
public class RedirectionActivity extends TalabatBaseActivity {
    @Override
    protected String getScreenName() {
        return "Redirection Screen";
    }
}
