// Analytics is an outside service that is not here: this plain stand-in only logs what the app
// reports to it, under the tag "AppTracker".
package tracking;

import android.content.Context;
import android.util.Log;

import datamodels.CustomerInfo;

public class AppTracker {
    private static final Purchase purchase = new Purchase();

    public static Purchase getPurchase() {
        return purchase;
    }

    public static void onPurchase(Context context, Purchase purchase, CustomerInfo customer, String mobileNumber) {
        Log.d("AppTracker", "purchase " + purchase + " by " + (customer == null ? null : customer.email));
    }

    public static void onRegistrationSuccess(Context context, CustomerInfo customer, String method, boolean afterOrder) {
        Log.d("AppTracker", "registration (" + method + ") of " + customer.email);
    }
}
