/*
 * Builds a red, rounded label with white text and reparents a target view so the label sits on top
 * of it. setTargetView swaps the target for a FrameLayout that holds the target and then this
 * badge; the badge is added last, so it draws above the target. setBadgeGravity and setBadgeMargin
 * then change the FrameLayout.LayoutParams set in the constructor.
 */
package com.qualavel.yccitizen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label laid over another view (setTargetView), at a gravity and margins inside it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(20);
        setBackgroundDrawable(background);
        // These FrameLayout params put the badge in the top-right corner by default. The two
        // setters below cast getLayoutParams to FrameLayout.LayoutParams and depend on them.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * Puts the target into a FrameLayout at its place in its parent, with this badge over it.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // The target must already have a ViewGroup parent. Its index and params are read before
        // removal so the container can take the target's exact slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge is drawn over it.
        container.addView(this);
        parent.addView(container, index, params);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }
}
