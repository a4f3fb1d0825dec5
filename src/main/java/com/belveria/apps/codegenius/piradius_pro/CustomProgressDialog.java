/*
 * Builds a determinate progress card in its constructor: a bold title, a horizontal bar capped at
 * 100, and a right-aligned percentage text that starts at "0%". Callers drive it through setTitle,
 * setProgress and setPercentage. The bar and the text are updated separately, so both must be set
 * for them to agree. Tapping outside the card does not close it.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal upload progress dialog on a white rounded card: a title, a bar from 0 to 100 and the
 * percentage below it. Built in code, so it needs no layout.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tvTitle;
    private final ProgressBar progressBar;
    private final TextView tvPercentage;

    public CustomProgressDialog(Context context) {
        super(context);
        // Requested before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // dp turns density-independent sizes into pixels; 20dp at density 2.0 is 40px of padding
        // on each side.
        int padding = dp(context, 20);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(context, 12));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(card);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(context, 260));

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style attribute makes this a bar rather than the default spinning wheel.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(context, 16);
        box.addView(progressBar, barParams);

        tvPercentage = new TextView(context);
        tvPercentage.setTextColor(Color.DKGRAY);
        tvPercentage.setGravity(Gravity.END);
        tvPercentage.setText("0%");
        LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        percentParams.topMargin = dp(context, 8);
        box.addView(tvPercentage, percentParams);

        // WRAP_CONTENT lets the card size itself, no narrower than the 260dp minimum width set on
        // the box.
        setContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
    }

    /** The bar's position, 0 to 100. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** The number shown under the bar, for example "42" shows "42%". */
    public void setPercentage(String percentage) {
        // Callers pass only the number; the percent sign is appended here.
        tvPercentage.setText(percentage + "%");
    }

    /** Shown at the top of the card. */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    private static int dp(Context context, float value) {
        // Rounds to the nearest whole pixel; 12dp at density 1.5 gives 18px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
