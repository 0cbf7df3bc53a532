/*
 * Dialog with a single text field for typing a URL, plus OK and cancel buttons. The layout is
 * built in the constructor, so setURLText can prefill the field before show(). OK dismisses and
 * then passes the trimmed input to the registered listener: onInputIllegal when it is empty,
 * otherwise onInputLegitimacy with the text.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * URL自定义输入框
 */
public class CustomDialog extends Dialog {

    private OnDialogClickListener mListener;

    /**
     * Receives the outcome of OK; cancel never reaches it.
     */
    public interface OnDialogClickListener {
        void onInputIllegal();

        void onInputLegitimacy(String url);
    }

    EditText input;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_custom);
        TextView ok = (TextView) this.findViewById(R.id.btn_ok);
        TextView cancel = (TextView) this.findViewById(R.id.btn_cancel);
        input = (EditText) this.findViewById(R.id.edt_input);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                // Input is trimmed first, so "   " counts as empty. Without a listener, the input
                // is dropped.
                String input_str = input.getText().toString().trim();
                if (mListener != null) {
                    if (TextUtils.isEmpty(input_str)) {
                        mListener.onInputIllegal();
                    } else {
                        mListener.onInputLegitimacy(input_str);
                    }
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Fills the field, for example with a current URL to edit.
     */
    public void setURLText(CharSequence text) {
        input.setText(text);
    }
}
