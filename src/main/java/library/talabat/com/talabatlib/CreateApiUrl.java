package library.talabat.com.talabatlib;

public class CreateApiUrl {
    /** Replaces each placeholder with the value after it: {placeholder, value, placeholder, value...}. */
    public static String createWithParameters(String url, String[] parameters) {
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            url = url.replace(parameters[i], parameters[i + 1]);
        }
        return url;
    }
}
