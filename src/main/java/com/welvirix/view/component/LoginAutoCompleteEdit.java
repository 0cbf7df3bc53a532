package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Account field that offers the accounts already used on this phone as soon as one letter is
 * typed.
 */
public class LoginAutoCompleteEdit extends AutoCompleteTextView {

    public LoginAutoCompleteEdit(Context context) {
        super(context);
        setThreshold(1);
    }

    public LoginAutoCompleteEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }
}
