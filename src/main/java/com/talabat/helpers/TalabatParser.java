package com.talabat.helpers;

public class TalabatParser {
    /** The number in text, or 0 when it is not one. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
