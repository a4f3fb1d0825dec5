/*
 * Stand-in for MPAndroidChart's Description, which the registry here does not serve. The app only
 * switches the chart's description off, and this stand-in's PieChart draws none.
 */
package com.github.mikephil.charting.components;

public class Description {

    /** This stand-in's PieChart draws no description, so there is nothing to switch. */
    public void setEnabled(boolean enabled) {
    }
}
