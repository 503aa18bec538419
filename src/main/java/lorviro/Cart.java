package lorviro;

import android.content.Context;

import com.google.gson.Gson;
import com.talabat.helpers.GlobalConstants;

import java.util.ArrayList;

/**
 * The basket, kept in shared preferences under "CART": one entry per item unit.
 */
public class Cart {
    private static Cart instance = new Cart();
    private ArrayList<String> items = new ArrayList<>();

    public static Cart getInstance() {
        return instance;
    }

    /** An empty basket has nothing worth keeping, so the saved one may replace it. */
    public boolean isCartInValid() {
        return items == null || items.isEmpty();
    }

    public int getCartCount() {
        return items == null ? 0 : items.size();
    }

    public static Cart getSavedCart(Context context) {
        String saved = context.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE).getString("CART", null);
        if (saved != null) {
            instance = new Gson().fromJson(saved, Cart.class);
        }
        return instance;
    }

    /** Empties the basket, here and in the saved copy. */
    public static void resign(Context context) {
        instance = new Cart();
        context.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE).edit().remove("CART").apply();
    }
}
