/*
 * Builds a white card with rounded corners in code: a centred title, a text field of at least four
 * lines, and a row of two equal-width buttons. Sizes are given in dp and multiplied by the screen
 * density; the card is 300 dp wide, and the keyboard is asked to open with the dialog. The text
 * field exists only after onCreate, so getTvPostContent returns null before the dialog is created.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * Asks for the text of a new post. The confirm button (id btn_confirm) goes to the caller's
 * listener, which reads getTvPostContent() and closes the dialog; the cancel button (id
 * btn_cancel) just closes it.
 */
public class PostEditDialog extends Dialog {

    /**
     * Set on the confirm button only; cancel has its own listener that just dismisses.
     */
    private final View.OnClickListener mClickListener;
    private EditText mTvPostContent;

    public PostEditDialog(Context context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, truncated toward zero; on a density of 2.0 that is 32 px.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half of the others, for example 16 px against 32 px.
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText(R.string.publish_post);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvPostContent = new EditText(context);
        // Text starts in the top start corner of the four-line box instead of its vertical centre.
        mTvPostContent.setGravity(Gravity.TOP | Gravity.START);
        mTvPostContent.setMinLines(4);
        root.addView(mTvPostContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, R.id.btn_cancel, R.string.cancel, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = button(context, R.id.btn_confirm, R.string.confirm, pad);
        confirm.setOnClickListener(mClickListener);
        // A width of 0 with weight 1 on both buttons makes them split the row equally.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The card width is passed through the content layout params; on a density of 2.0 it is
        // 600 px.
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Asks for the soft keyboard to be shown when the window gets focus, so typing can start
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private static TextView button(Context context, int id, int textRes, int pad) {
        TextView button = new TextView(context);
        // The id lets a listener shared between views tell the buttons apart with getId().
        button.setId(id);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFF1890D);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, pad / 2, 0, pad / 2);
        return button;
    }

    /**
     * Null until onCreate has built the views; the confirm listener only runs after that, so it
     * can read the text here.
     */
    public EditText getTvPostContent() {
        return mTvPostContent;
    }
}
