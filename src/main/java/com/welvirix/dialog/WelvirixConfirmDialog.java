/*
 * Builds a white card with rounded corners in code, holding an optional icon, a message and one or
 * two equal-width buttons, and applies the stored data to it. setData may be called before or
 * after creation: it always stores the values and pushes them to the views only once they exist,
 * and onCreate binds whatever was stored last. The dialog keeps its Activity so that show() can
 * refuse to open over one that is finishing.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * Message box with an icon, a text and its buttons: TYPE_ONE_BUTTON has only the confirm button,
 * TYPE_TWO_BUTTONS a cancel button beside it. A button calls the listener (BUTTON_POSITIVE or
 * BUTTON_NEGATIVE) and then closes the dialog.
 */
public class WelvirixConfirmDialog extends Dialog {

    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;

    /**
     * Kept as an Activity rather than a Context so that show() can check isFinishing.
     */
    private final Activity mContext;
    /**
     * Fixed at construction; any value other than TYPE_TWO_BUTTONS builds a single button.
     */
    private final int mType;
    private int mIconRes;
    private String mText;
    /**
     * Label used when setData is never called, or is called without a label.
     */
    private int mButtonTextRes = R.string.ok;
    /**
     * May be null; the buttons then only close the dialog.
     */
    private DialogInterface.OnClickListener mListener;

    private ImageView mIcon;
    private TextView mTextView;
    private TextView mConfirm;

    public WelvirixConfirmDialog(Activity context, int type) {
        super(context, R.style.no_bg_dialog);
        mContext = context;
        mType = type;
    }

    public void setData(int iconRes, String text, DialogInterface.OnClickListener listener) {
        setData(iconRes, text, R.string.ok, listener);
    }

    /**
     * iconRes 0 shows no icon; buttonTextRes labels the confirm button.
     */
    public void setData(int iconRes, String text, int buttonTextRes, DialogInterface.OnClickListener listener) {
        mIconRes = iconRes;
        mText = text;
        mButtonTextRes = buttonTextRes;
        mListener = listener;
        // mTextView is set in onCreate, so null here means the views are not built yet and
        // onCreate will do the binding.
        if (mTextView != null) {
            bindData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = mContext.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, which is 40 px on a density of 2.0; half of it is used for the bottom
        // and for the text and button padding.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        mIcon = new ImageView(mContext);
        root.addView(mIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(mContext);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xFF333333);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it comes before confirm in the row.
        if (mType == TYPE_TWO_BUTTONS) {
            buttons.addView(button(R.string.cancel, DialogInterface.BUTTON_NEGATIVE, pad),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The label is read here from the stored value and set again by bindData, so a later
        // setData updates it.
        mConfirm = button(mButtonTextRes, DialogInterface.BUTTON_POSITIVE, pad);
        buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 280 dp wide, which is 560 px on a density of 2.0; the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
        // Binds data stored by setData calls made before the dialog was created.
        bindData();
    }

    private TextView button(int textRes, final int which, int pad) {
        TextView button = new TextView(mContext);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFF1890D);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, pad / 2, 0, pad / 2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE and is passed to the listener
                // unchanged; the dialog closes after the listener returns, whether or not a
                // listener was set.
                if (mListener != null) {
                    mListener.onClick(WelvirixConfirmDialog.this, which);
                }
                dismiss();
            }
        });
        return button;
    }

    private void bindData() {
        // An icon resource of 0 sets the icon to GONE, so it takes no room and the text moves up
        // to the top.
        if (mIconRes != 0) {
            mIcon.setImageResource(mIconRes);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        mTextView.setText(mText);
        mConfirm.setText(mButtonTextRes);
    }

    @Override
    public void show() {
        // Showing a dialog for an activity that is finishing can fail, so the call does nothing in
        // that case.
        if (mContext.isFinishing()) {
            return;
        }
        super.show();
    }
}
