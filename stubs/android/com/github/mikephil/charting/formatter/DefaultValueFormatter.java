/*
 * Stand-in for MPAndroidChart's DefaultValueFormatter, which the registry here does not serve:
 * writes a value with a fixed number of decimals (0 gives "12"). Written from this app's calls only.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DefaultValueFormatter extends ValueFormatter {

    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
