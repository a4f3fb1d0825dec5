/*
 * Stand-in for MPAndroidChart's PieEntry, which the registry here does not serve: one slice of a
 * pie, a value and a label. Written from this app's calls only.
 */
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
