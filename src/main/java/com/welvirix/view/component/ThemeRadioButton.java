/*
 * Both constructors reshape a normal RadioButton, which keeps its checked state and group
 * behaviour.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Theme or filter choice drawn as a tile: no radio circle, only the compound icon and the title,
 * centred.
 */
public class ThemeRadioButton extends RadioButton {

    public ThemeRadioButton(Context context) {
        super(context);
        init();
    }

    public ThemeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast selects the Drawable overload rather than the resource-id one, and null removes
        // the radio circle.
        setButtonDrawable((Drawable) null);
        setGravity(Gravity.CENTER);
    }
}
