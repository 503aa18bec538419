package lorviro;

import java.util.Locale;

/**
 * Formats amounts in the selected country's currency.
 */
public class TalabatFormatter {
    private static final TalabatFormatter instance = new TalabatFormatter();
    private String symbol = "";
    private int decimals = 2;

    public static TalabatFormatter getInstance() {
        return instance;
    }

    public void setFormat(String symbol, int decimals) {
        this.symbol = symbol;
        this.decimals = decimals;
    }

    public String format(float amount) {
        // Example: symbol "KD" with 3 decimals turns 2.5 into "KD 2.500". With the default empty
        // symbol, trim drops the leading space, giving "2.50". Locale.US keeps a point as the
        // decimal separator.
        return (symbol + " " + String.format(Locale.US, "%." + decimals + "f", amount)).trim();
    }
}
