/*
 * Exposes a wheel picker through its own Formatter and OnValueChangeListener types. Values, range
 * and labels are forwarded to a framework NumberPicker that fills this FrameLayout. Each callback
 * is wrapped in a framework adapter, which hands the caller this wrapper instead of the inner
 * picker. The inner picker cannot be reached from outside, so every change goes through these
 * setters.
 */
package com.galdarix.uhome.goodair.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

/**
 * A wheel picker with the API of the framework NumberPicker, whose listener and formatter are
 * handed this picker. The wheel itself is a framework NumberPicker inside it.
 */
public class NumberPickerServier extends FrameLayout {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerServier picker, int oldVal, int newVal);
    }

    private final NumberPicker mPicker;

    public NumberPickerServier(Context context) {
        this(context, null);
    }

    public NumberPickerServier(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new NumberPicker(context);
        // Blocks focus on the picker's children, so its text field does not take focus and the
        // value is changed by scrolling the wheel.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Fills the width and takes the wheel's own height.
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMinValue(int minValue) {
        mPicker.setMinValue(minValue);
    }

    public void setMaxValue(int maxValue) {
        mPicker.setMaxValue(maxValue);
    }

    public void setValue(int value) {
        mPicker.setValue(value);
    }

    public int getValue() {
        return mPicker.getValue();
    }

    public void setDisplayedValues(String[] displayedValues) {
        mPicker.setDisplayedValues(displayedValues);
    }

    public void setFormatter(final Formatter formatter) {
        // Passing null clears the formatter, and the inner picker shows the plain number again.
        mPicker.setFormatter(formatter == null ? null : new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // Passing null removes the listener instead of wrapping it.
        mPicker.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The old and new values pass through unchanged; only the picker argument becomes
                // this wrapper.
                listener.onValueChange(NumberPickerServier.this, oldVal, newVal);
            }
        });
    }
}
