/*
 * String checks and language helpers: emptiness and email checks, mapping any language code to
 * "ar" or "en", picking between the app's and the device's language, and switching the locale.
 * changeLocale sets the default Locale, pushes a copied Configuration into the context's Resources
 * and records the language in GlobalDataModel.SelectedLanguage, which isArabic reads, so isArabic
 * follows the last changeLocale call.
 */
package com.talabat.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Patterns;

import java.util.Locale;

public class TalabatUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        // isNullOrEmpty runs first so the matcher never receives null.
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The app speaks Arabic and English: any other language counts as English. */
    public static String getCleanLanguage(String language) {
        // Example: "ar-KW" gives "ar"; "fr" or null gives "en".
        return language != null && language.startsWith("ar") ? "ar" : "en";
    }

    public static boolean isSameLocle(String deviceLanguage, String appLanguage) {
        // A null deviceLanguage throws NullPointerException; case is ignored, so "AR" matches
        // "ar".
        return deviceLanguage.equalsIgnoreCase(appLanguage);
    }

    /** The language chosen in the app wins; "0" means none was chosen, so the device's is used. */
    public static String getPriorityLocale(String deviceLanguage, String appLanguage) {
        return appLanguage.equals("0") ? deviceLanguage : appLanguage;
    }

    public static void changeLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        GlobalDataModel.SelectedLanguage = language;
    }

    public static boolean isArabic() {
        return "ar".equals(GlobalDataModel.SelectedLanguage);
    }
}
