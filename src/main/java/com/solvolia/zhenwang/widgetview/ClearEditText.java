/*
 * EditText that keeps a clear icon in its right compound-drawable slot only while it is focused
 * and holds text. Focus changes and text changes both go through updateIcon. A touch released over
 * that slot empties the text. The icon is the layout's right drawable if one is set, and the
 * bundled drawable otherwise.
 */
package com.solvolia.zhenwang.widgetview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solvolia.zhengwang.R;

/**
 * EditText with a clear icon on the right, shown while it has focus and text; a touch on the
 * icon empties the field.
 */
public class ClearEditText extends EditText {
    private Drawable mClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of left, top, right, bottom is the right drawable.
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = getResources().getDrawable(R.drawable.clearedittext_right_delete_icon);
        }
        // Drawables without an intrinsic size report -1, so the text size is used for such a side.
        int w = mClear.getIntrinsicWidth() > 0 ? mClear.getIntrinsicWidth() : (int) getTextSize();
        int h = mClear.getIntrinsicHeight() > 0 ? mClear.getIntrinsicHeight() : (int) getTextSize();
        // setCompoundDrawables draws with the drawable's own bounds, so those bounds must be set
        // before it is shown.
        mClear.setBounds(0, 0, w, h);
        updateIcon();
    }

    private void updateIcon() {
        if (mClear == null) {
            return; // called from TextView's constructor before the icon is set
        }
        boolean show = isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // The drawables are only reset when visibility has to flip.
        if ((d[2] != null) != show) {
            setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The hit zone is the icon column. For example, with width 400, total right padding 60
            // and right padding 10, x must lie between 340 and 390.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event still reaches EditText, so focus and cursor handling go on as usual.
        return super.onTouchEvent(event);
    }
}
