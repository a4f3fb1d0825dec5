/*
 * Stand-in for MPAndroidChart's PieChart, which the registry here does not serve: a View that
 * draws its slices plainly from the data given (one slice per entry, clockwise from the top, in
 * the data set's colours), with a hole and a lighter ring around it, and on each slice its label
 * and formatted value. No animation, touch, legend or description. Written from this app's calls
 * only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

    private PieData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();

    /** Both in percent of the pie's radius. */
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;

    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, this stub draws nothing; MPAndroidChart's charts draw their no-data text
        // instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();

        float total = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += Math.max(0f, dataSet.getEntryForIndex(i).getValue());
        }
        if (total <= 0f) {
            return;
        }

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float radius = Math.min(width, height) / 2f - dp(4);
        if (radius <= 0f) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices, clockwise from 12 o'clock.
        slicePaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float value = Math.max(0f, dataSet.getEntryForIndex(i).getValue());
            float sweep = value / total * 360f;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(bounds, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        // The lighter ring, then the hole.
        float holeR = radius * holeRadius / 100f;
        float ringR = radius * transparentCircleRadius / 100f;
        if (ringR > holeR) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, ringR, slicePaint);
        }
        if (holeR > 0f) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeR, slicePaint);
        }

        // Label above value, halfway across each non-empty slice.
        float innerR = Math.max(holeR, ringR);
        float textR = innerR > 0f ? (innerR + radius) / 2f : radius * 0.6f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            PieEntry entry = dataSet.getEntryForIndex(i);
            float value = Math.max(0f, entry.getValue());
            float sweep = value / total * 360f;
            if (value > 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (textR * Math.cos(middle));
                float y = cy + (float) (textR * Math.sin(middle));
                String label = entry.getLabel();
                String text = data.getValueFormatter().getFormattedValue(entry.getValue());

                // Values are always drawn in black here, whatever value text colour the data
                // carries; MPAndroidChart draws them in the data set's value text colour.
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(dp(data.getValueTextSize()));
                if (label != null && !label.isEmpty()) {
                    float valueHeight = textPaint.getTextSize();
                    canvas.drawText(text, x, y + valueHeight, textPaint);

                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(dp(entryLabelTextSize));
                    canvas.drawText(label, x, y, textPaint);
                } else {
                    canvas.drawText(text, x, y + textPaint.getTextSize() / 2f, textPaint);
                }
            }
            angle += sweep;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
