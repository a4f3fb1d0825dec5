/*
 * Stand-in for MPAndroidChart's ValueFormatter, which the registry here does not serve: turns a
 * slice's value into the text drawn on it. The common type of the two formatters this app uses.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
