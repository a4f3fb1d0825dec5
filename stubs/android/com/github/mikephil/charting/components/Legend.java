/*
 * Stand-in for MPAndroidChart's Legend, which the registry here does not serve. The app only
 * switches the chart's legend off, and this stand-in's PieChart draws none.
 */
package com.github.mikephil.charting.components;

public class Legend {

    /** This stand-in's PieChart draws no legend, so there is nothing to switch. */
    public void setEnabled(boolean enabled) {
    }
}
