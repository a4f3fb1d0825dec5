/*
 * Builds an indeterminate spinner card in its constructor and leaves showing and dismissing to
 * callers, as the activities here do around each network task. Touches outside the card do not
 * dismiss it.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A modal loading spinner: a spinning wheel on a small white rounded card. Callers make the
 * window background transparent, then show, and dismiss when their work ends.
 */
public class CustomProgressLoader extends Dialog {

    public CustomProgressLoader(Context context) {
        super(context);
        // Must precede setContentView, as the window rejects feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 20);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(context, 12));

        FrameLayout box = new FrameLayout(context);
        box.setBackground(card);
        box.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // The wheel is fixed at 48dp square and centred inside the padded card.
        box.addView(spinner, new FrameLayout.LayoutParams(dp(context, 48), dp(context, 48), Gravity.CENTER));

        setContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
    }

    private static int dp(Context context, float value) {
        // Converts dp to whole pixels; 48dp at density 3.0 gives 144px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
