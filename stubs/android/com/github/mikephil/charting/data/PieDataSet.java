/*
 * Stand-in for MPAndroidChart's PieDataSet, which the registry here does not serve: the slices of
 * one pie and their colours. Written from this app's calls only.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    /** Used until setColors is called. */
    private static final int[] DEFAULT_COLORS = {
            Color.rgb(76, 175, 80), Color.rgb(233, 30, 99), Color.rgb(255, 193, 7),
            Color.rgb(33, 150, 243), Color.rgb(156, 39, 176)};

    private final List<PieEntry> entries;
    private int[] colors = DEFAULT_COLORS;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
    }

    /** Colour resource ids, resolved through context; slice i takes colour i (cycling). */
    public void setColors(int[] colorResIds, Context context) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
        colors = resolved.length > 0 ? resolved : DEFAULT_COLORS;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
