/*
 * Shows a full-screen text-entry dialog with a title bar, a clear button and an optional
 * description line. It forces the soft keyboard open on show and closed on dismiss. Constructor
 * arguments are only stored in fields and are applied to the views in initView, which onCreate
 * runs when the dialog is first shown. The title bar's right button reports the edited text to an
 * OnChangeTextListener only when it differs from the starting text. The isDismiss flag decides
 * whether that button also closes the dialog.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.uihelper.OnChangeTextListener;

public class InputDialog extends Dialog {

    /**
     * Button type TITLE_LEFT is the title bar's left arrow and TITLE_RIGHT its right text. Any other
     * type is ignored.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {


        @Override
        public void clickFunc(View view, int buttionType) {
            switch (buttionType) {
                case TitleBar.TITLE_LEFT:
                    dismiss();
                    break;
                case TitleBar.TITLE_RIGHT:
                    // When isDismiss is true the right button leaves the dialog open. The first
                    // constructor can set the flag; the second leaves it false, so there the
                    // dialog always closes.
                    if (isDismiss == false) {
                        dismiss();
                    }
                    if (mOnChangeTextListener != null) {
                        String text = dt_input.getText().toString();
                        // Unchanged text is not reported: with default "home" and the field still
                        // reading "home" the listener is skipped, while "home2" is passed on. If
                        // mDefaultText is null, String.equals(null) is false, so any text is
                        // reported.
                        if (!text.equals(mDefaultText)) {
                            mOnChangeTextListener.onChangeText(text);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 帮助。如何打开foream
     */
    public static final int TYPE_HOW_TO_OPEN_HELP = 0;
    private TitleBar mTitleBar;
    private Context mContext;
    private ViewGroup ll_title;
    private EditText dt_input;
    private TextView tv_des;
    private int mInputHint;
    private ImageView iv_close;

    private String mDefaultText;
    private int mTitleRes;
    /**
     * True keeps the dialog open after the right button and fills tv_des with the reset hint; see
     * the runner and initView.
     */
    private boolean isDismiss;
    private OnChangeTextListener mOnChangeTextListener;
    /**
     * String resource for the right title text. A value of 0, which the second constructor leaves,
     * falls back to the done string.
     */
    private int mTitleRightRes;

    /**
     * Sizes the window to the full default display and sets a slide-in animation. No views exist
     * yet, so the inputs are kept in fields until initView.
     */
    public InputDialog(Context context, int type, int inputHint, String defaultString,
                       int rightText, boolean isDisMiss,
                       OnChangeTextListener onChangeTextListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.getWindow().setLayout(width, height);

        isDismiss = isDisMiss;
        mDefaultText = defaultString;
        mTitleRes = type;
        mDefaultText = defaultString;
        mInputHint = inputHint;
        mTitleRightRes = rightText;
        mOnChangeTextListener = onChangeTextListener;

        this.getWindow().setWindowAnimations(R.style.anim_poppush_from_right);

    }

    /**
     * Same as the fuller constructor, but with isDismiss false and mTitleRightRes 0, so the right
     * button closes the dialog and reads done.
     */
    public InputDialog(Context context, int type, int inputHint, String defaultString,
                       OnChangeTextListener onChangeTextListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.getWindow().setLayout(width, height);


        mDefaultText = defaultString;
        mTitleRes = type;
        mDefaultText = defaultString;
        mInputHint = inputHint;
        mOnChangeTextListener = onChangeTextListener;
        this.getWindow().setWindowAnimations(R.style.anim_poppush_from_right);
    }

    @Override
    public void show() {
        // super.show must come first: on the first show it triggers onCreate, which assigns
        // dt_input through initView. SHOW_FORCED opens the keyboard without the user tapping the
        // field.
        super.show();

        dt_input.requestFocus();
        InputMethodManager imm = (InputMethodManager) dt_input.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dt_input, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void dismiss() {
        // The forced keyboard is hidden while the window token is still valid.
        InputMethodManager imm = (InputMethodManager) dt_input.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // dt_input is only assigned in initView, so dismiss expects the dialog to have been shown
        // at least once.
        imm.hideSoftInputFromWindow(dt_input.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params come from setContentView rather
        // than from a container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input,
                null);
        setContentView(view);
        initView();
    }

    private void initView() {
        ll_title = (ViewGroup) findViewById(R.id.ll_title);
        dt_input = (EditText) findViewById(R.id.dt_input);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        tv_des = (TextView) findViewById(R.id.tv_des);
        // The description line is filled only in the isDismiss case; otherwise it is emptied.
        if (isDismiss) {
            tv_des.setText(mContext.getResources().getString(
                    R.string.reset_wifi_pwd_to_use_hint));
        }else {
            tv_des.setText("");
        }

        // titlebar
        mTitleBar = new TitleBar(getContext());
        // The title bar is built in code and then attached into ll_title. The runner set below
        // handles its left and right buttons.
        mTitleBar.setTitle(mTitleRes, false);

        mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
        if (mTitleRightRes == 0) {
            mTitleBar.setRightText(R.string.done);
        } else {
            mTitleBar.setRightText(mTitleRightRes);
        }
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.attachTitleBar(ll_title);


        // The starting text set here is the same mDefaultText that the runner compares against.
        dt_input.setText(mDefaultText);
        dt_input.setHint(mInputHint);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field. The listener hears about it only if the right
                // button is pressed afterwards and an empty string differs from the default.
                dt_input.setText("");
            }
        });
    }
}
