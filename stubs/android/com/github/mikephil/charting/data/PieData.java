/*
 * Stand-in for MPAndroidChart's PieData, which the registry here does not serve: a pie's data set
 * with how its values are written. Written from this app's calls only.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {

    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter = new DefaultValueFormatter(1);
    private float valueTextSize = 13f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        if (valueFormatter != null) {
            this.valueFormatter = valueFormatter;
        }
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
