/*
 * Stand-in for MPAndroidChart's PercentFormatter, which the registry here does not serve: writes a
 * value that already is a percentage with one decimal and a percent sign ("77.0 %"). Written from
 * this app's calls only.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format =
            new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
