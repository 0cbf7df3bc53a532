/*
 * Shows a camera-connection failure prompt with an optional icon and message and one or two action
 * buttons, and routes button taps to an OnBtnClick callback. The constructor fixes the button
 * style. setData stores the icon, text and callback, and onCreate reads them once when the views
 * are built, so setData has to come before the first show.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.util.StringUtil;

public class WelvirixConnectCamFailedDialog extends Dialog {
    public final static int BTN_STYLE_ONE = 0;
    public final static int BTN_STYLE_TWO = 1;

    private ImageView iv_title = null;
    private TextView tv_title = null;
    private TextView tv_enter_pwd = null;

    private TextView tv_wifi_setting;
    private String mText;
    private int mIconRes, mSecondFade;

    private Activity mContext;
    private int btn_style;

    private OnBtnClick mOnBtnClick;

    /**
     * btn_style should be BTN_STYLE_ONE or BTN_STYLE_TWO; any other value leaves both buttons as
     * the layout declares them.
     */
    public WelvirixConnectCamFailedDialog(Activity context, int btn_style) {
        super(context, R.style.no_bg_dialog);

        this.mContext = context;
        this.btn_style = btn_style;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_foreamhint);
        initView();
        getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);

    }

    private void initView() {
        iv_title = (ImageView) this.findViewById(R.id.iv_title);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_wifi_setting = (TextView) this.findViewById(R.id.tv_wifi_setting);
        tv_enter_pwd = (TextView) this.findViewById(R.id.tv_enter_pwd);

        // Style ONE offers only the Wi-Fi settings action, and style TWO adds the password entry
        // action beside it.
        if (btn_style == BTN_STYLE_ONE) {
            tv_wifi_setting.setVisibility(View.VISIBLE);
            tv_enter_pwd.setVisibility(View.GONE);
        } else if (btn_style == BTN_STYLE_TWO) {
            tv_enter_pwd.setVisibility(View.VISIBLE);
            tv_wifi_setting.setVisibility(View.VISIBLE);
        }

        if (!StringUtil.isNon(mText)) {

            tv_title.setText(mText);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // Passing -1 as the icon hides the image instead of loading a resource.
        if (mIconRes != -1) {
            iv_title.setImageResource(mIconRes);
        } else {
            iv_title.setVisibility(View.GONE);
        }
        // Tapping settings leaves the dialog open. Only the password button dismisses it, and it
        // does so before calling onPwdBtn.
        tv_wifi_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClick != null) {
                    mOnBtnClick.onSettings();
                }
            }
        });

        tv_enter_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelvirixConnectCamFailedDialog.this.dismiss();
                if (mOnBtnClick != null) {
                    mOnBtnClick.onPwdBtn();
                }
            }
        });

    }

    public void setData(int iconRes, String text, OnBtnClick onBtnClick) {
        mText = text;
        mIconRes = iconRes;
        mOnBtnClick = onBtnClick;
    }

    public void show() {
        // When the activity is finishing, show does nothing, so no window is added for an activity
        // that is closing.
        if (mContext.isFinishing()) {
            return;
        }
        super.show();

    }

    /**
     * Callbacks for the two buttons. With a null callback the taps do nothing except the password
     * button's dismiss.
     */
    public interface OnBtnClick {
        void onSettings();

        void onPwdBtn();
    }
}
