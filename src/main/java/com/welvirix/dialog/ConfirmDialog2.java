/*
 * Centred, titled confirmation dialog with a message, up to two labelled buttons and a close
 * control. The constructor only stores the strings and a DialogInterface listener, and onCreate
 * builds and fills the views. A button press reports to the listener with 0 for the left button
 * and 1 for the right. The dialog then dismisses itself unless setAutuoDismiss(false) was called.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;

public class ConfirmDialog2 extends Dialog {

    private TextView tv_title, tv_content;

    private TextView tv_left_button, tv_right_button = null;
    private ImageView iv_close;
    private String title;
    private String content;
    private String lBtnStr;
    private String rBtnStr;
    private ViewGroup rl_left_button = null, rl_right_button = null, rl_close;
    private Context mContext;
    private boolean isAutuoDismiss = true;

    public ConfirmDialog2(Context context, String titile, String content, String lBtnStr, String rBtnStr,
                          DialogInterface.OnClickListener mOnClickBtnListener) {
        super(context);
        this.mContext = context;
        this.mOnClickBtnListener = mOnClickBtnListener;
        this.title = titile;
        this.content = content;
        this.lBtnStr = lBtnStr;
        this.rBtnStr = rBtnStr;

    }

    /**
     * Returns this so it can be chained after the constructor; it has effect only when set before
     * a click.
     */
    public ConfirmDialog2 setAutuoDismiss(boolean autoDismiss) {
        isAutuoDismiss = autoDismiss;
        return this;
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * listener the constructor assigns.
     */
    private DialogInterface.OnClickListener mOnClickBtnListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a window without the platform title bar before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_new);
        initView();
        getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        FontManager.changeFonts(tv_title, FontManager.TYPE_LARGE);
        tv_title.setText(title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(content);

        tv_left_button = (TextView) findViewById(R.id.tv_left_button);
        tv_left_button.setText(lBtnStr);
        tv_right_button = (TextView) findViewById(R.id.tv_right_button);
        tv_right_button.setText(rBtnStr);
        rl_left_button = (ViewGroup) findViewById(R.id.rl_left_button);
        rl_right_button = (ViewGroup) findViewById(R.id.rl_right_button);
        rl_close = (ViewGroup) findViewById(R.id.rl_close);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(clickListener);
        rl_left_button.setOnClickListener(clickListener);
        rl_right_button.setOnClickListener(clickListener);
        rl_close.setOnClickListener(clickListener);

        // Both button strings must be non-null, because length() is called on them; pass "" to
        // hide a button.
        if(lBtnStr.length() == 0){
            rl_left_button.setVisibility(View.GONE);
        }
        if(rBtnStr.length() == 0){
            rl_right_button.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_left_button) {
                if (null != mOnClickBtnListener) {
                    mOnClickBtnListener.onClick(ConfirmDialog2.this, 0);
                }
            } else if (id == R.id.rl_right_button) {
                if (null != mOnClickBtnListener) {
                    mOnClickBtnListener.onClick(ConfirmDialog2.this, 1);
                }
            } else if (id == R.id.iv_close) {
                dismiss();
            }
            if (isAutuoDismiss)
                dismiss();
        }
    };


}
