/*
 * Stand-in for com.sa90.materialarcmenu's ArcMenu (a floating button that fans out its child
 * buttons), which the registry here does not serve. Plainly: a round toggle button with the
 * layout's child views stacked above it; the children are hidden until the toggle opens the menu,
 * and a second tap closes it again. Written from this app's calls only.
 */
package com.sa90.materialarcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArcMenu extends LinearLayout {

    private final TextView toggle;
    private boolean open;
    private StateChangeListener stateChangeListener;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accentColor(context));

        int size = dp(56);
        toggle = new TextView(context);
        toggle.setText("+");
        toggle.setTextColor(Color.WHITE);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        toggle.setGravity(Gravity.CENTER);
        toggle.setBackground(circle);
        toggle.setContentDescription("Menu");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
            }
        });
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.END;
        params.topMargin = dp(8);
        addView(toggle, params);
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /** Puts the toggle below the children the layout declared, and starts closed. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(toggle);
        addView(toggle);
        showItems(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        showItems(open);
        toggle.setRotation(open ? 45f : 0f);
        if (stateChangeListener != null) {
            if (open) {
                stateChangeListener.onMenuOpened();
            } else {
                stateChangeListener.onMenuClosed();
            }
        }
    }

    private void showItems(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggle) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    private static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.rgb(255, 64, 129));
        a.recycle();
        return color;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
