package com.garvovo.mynote.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUISettings;

/**
 * Shows the selected tags of a note as labels (chips). The labels are laid out left to right and
 * wrap onto a new line when the current one is full, so any number of tags fits.
 * Call setSettings before addLabel; labels added earlier keep their old style.
 */
public class AutoTextUI extends ViewGroup {

    // Gap between two labels, and between two lines, in dp.
    private static final int LABEL_SPACING_DP = 4;

    private AutoLabelUISettings mSettings;
    private int mSpacing;

    public AutoTextUI(Context context) {
        this(context, null);
    }

    public AutoTextUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dpToPx(LABEL_SPACING_DP);
    }

    /**
     * Style for the labels added from now on: background drawable, text colour (a colour res id),
     * text size (a dimen res id) and padding (in dp).
     */
    public void setSettings(AutoLabelUISettings settings) {
        mSettings = settings;
    }

    /**
     * Adds one label showing text at the given child position; a position past the end appends.
     */
    public void addLabel(String text, int position) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER);
        if (mSettings != null) {
            if (mSettings.getBackgroundResource() != 0) {
                label.setBackgroundResource(mSettings.getBackgroundResource());
            }
            if (mSettings.getTextColor() != 0) {
                label.setTextColor(ContextCompat.getColor(getContext(), mSettings.getTextColor()));
            }
            if (mSettings.getTextSize() != 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(mSettings.getTextSize()));
            }
            int padding = dpToPx(mSettings.getLabelPadding());
            label.setPadding(padding, padding / 2, padding, padding / 2);
        }
        int index = Math.max(0, Math.min(position, getChildCount()));
        addView(label, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit everything stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widestLine = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                // Start a new line.
                widestLine = Math.max(widestLine, lineWidth);
                totalHeight += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        widestLine = Math.max(widestLine, lineWidth);
        totalHeight += lineHeight;

        int width = widestLine + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping rule as onMeasure, applied to the width this view was given.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
