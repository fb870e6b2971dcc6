package com.business;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Writes an amount in words the Indian way (crore, lakh, thousand), for the business confirmations. */
public class EnglishNumberToWords {
    private static final String[] UNITS = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    /** "1234.5" gives "One Thousand Two Hundred Thirty Four Rupees and Fifty Paise Only"; text that is no number is returned as it is. */
    public static String convertToIndianCurrency(String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).abs();
        } catch (RuntimeException e) {
            return amount;
        }
        long rupees = value.longValue();
        int paise = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String words = rupees == 0 ? "Zero" : words(rupees);
        return words + " Rupees" + (paise > 0 ? " and " + words(paise) + " Paise" : "") + " Only";
    }

    private static String words(long n) {
        if (n >= 10000000) return words(n / 10000000) + " Crore" + rest(n % 10000000);
        if (n >= 100000) return words(n / 100000) + " Lakh" + rest(n % 100000);
        if (n >= 1000) return words(n / 1000) + " Thousand" + rest(n % 1000);
        if (n >= 100) return words(n / 100) + " Hundred" + rest(n % 100);
        if (n >= 20) return TENS[(int) (n / 10)] + rest(n % 10);
        return UNITS[(int) n];
    }

    private static String rest(long n) {
        return n == 0 ? "" : " " + words(n);
    }
}
