/*
 * A confirmation dialog that shows an optional icon and message, a cancel button that only closes
 * it, and a confirm button. Callers set content through the constructors, setData and
 * setOneButtonText. Values set before the dialog is first created are kept in fields and applied
 * by initView. Later calls also update the views directly once they exist. Confirming calls the
 * stored DialogInterface listener, records a streaming state preference when that listener is
 * present, and always dismisses. show does nothing once the owning activity is finishing.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.PreferenceUtil;
import com.midenor.util.StringUtil;

public class WelvirixSwitchtoCloudDialog1 extends Dialog {


    public static final int STYLE_ONE_BUTTON = 1;

    public static final int STYLE_TWO_BUTTONS = 2;

    public static final int STYLE_THREE_BUTTONS = 3;

    private ImageView iv_title = null;
    private ViewGroup ll_switch;
    private TextView tv_title = null;
    private TextView tv_switch_button = null;
    private TextView tv_cancel_btn = null;
    private TextView tv_comfirm_btn = null;
    private int mStyle;

    private int mIconRes;
    private String mText;
    private String mSwitchButtonText = null;
    private String mRightButtonText = null;
    private android.content.DialogInterface.OnClickListener mOnClickConfirmListener = null;

    private Activity mContext;
    private OnClick onclick;
    /**
     * String resource ids for the cancel and confirm labels; 0 means keep the layout's own label.
     */
    private int text1;
    private int text2;
    /**
     * Visibility for ll_switch, read only in initView, so it must be set before the dialog is
     * first created.
     */
    private int vis = View.VISIBLE;
    private boolean isLive = false;
    

    /**
     * Shared by the confirm and switch buttons. It passes v.getId() as the "which" argument, so
     * the listener receives the clicked view's id rather than a DialogInterface button constant.
     * The preference write runs only when a listener is set, but dismiss runs in every case.
     */
    private View.OnClickListener clickConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mOnClickConfirmListener) {
                mOnClickConfirmListener.onClick(WelvirixSwitchtoCloudDialog1.this, v.getId());
                PreferenceUtil.putString("CAMSTATE", "Streaming");
            }
            dismiss();
        }

    };

    public interface OnClick {
        void onclick(int v);
    }

    public WelvirixSwitchtoCloudDialog1(Activity context, int style) {
        super(context, R.style.no_bg_dialog);
        mStyle = style;
        mContext = context;

    }

    public WelvirixSwitchtoCloudDialog1(Activity context, int style, int id1, int id2, boolean isLive) {
        super(context, R.style.no_bg_dialog);
        mStyle = style;
        mContext = context;
        text1 = id1;
        text2 = id2;
        this.isLive = isLive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_foreamconfirm2);
        initView();
        // Called after setContentView, so the window already exists when the animation style is
        // set.
        getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
    }

    /**
     * Only stores the value; calling it after the dialog has been created leaves ll_switch
     * unchanged.
     */
    public void setSwitchBtnVis(int vis) {
        this.vis = vis;
    }

    private void initView() {
        iv_title = (ImageView) findViewById(R.id.iv_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancel_btn = (TextView) findViewById(R.id.tv_cancel_btn);
        tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
        tv_switch_button = (TextView) findViewById(R.id.tv_switch_button);

        ll_switch = (ViewGroup) findViewById(R.id.ll_switch);
        ll_switch.setVisibility(vis);
        // Falls back to the layout text when no switch label was given. The button is hidden a few
        // lines below anyway.
        if (!StringUtil.isNon(mSwitchButtonText)) {
            tv_switch_button.setText(mSwitchButtonText);
        }
        if (!StringUtil.isNon(mText)) {
            tv_title.setText(mText);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Only the -1 sentinel hides the icon. A dialog never given setData keeps the field
        // default of 0, which is still passed to setImageResource.
        if (mIconRes != -1) {
            iv_title.setImageResource(mIconRes);
        } else {
            iv_title.setVisibility(View.GONE);
        }

        // Resource id 0 is never valid, so it serves as "no override" for both labels.
        if (text1 != 0) {
            tv_cancel_btn.setText(mContext.getResources().getText(text1));
        }
        if (text2 != 0) {
            tv_comfirm_btn.setText(mContext.getResources().getText(text2));
        }

        tv_cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WelvirixSwitchtoCloudDialog1.this.dismiss();
            }
        });

        tv_comfirm_btn.setOnClickListener(clickConfirmListener);
        tv_switch_button.setOnClickListener(clickConfirmListener);
        // Hidden unconditionally after its text and listener are set, so it stays hidden even when
        // setOneButtonText supplied a label.
        tv_switch_button.setVisibility(View.GONE);

    }

    public void setOneButtonText(int rid) {
        setOneButtonText(getContext().getString(rid));
    }

    public void setOneButtonText(String text) {
        mSwitchButtonText = text;
        if (null != tv_switch_button) {
            tv_switch_button.setText(text);
        }
    }

    public void setData(int iconRes, String text,
            android.content.DialogInterface.OnClickListener clickConfirmListener) {
        // -1 means no button text resource, so any earlier switch label is kept.
        setData(iconRes, text, -1, clickConfirmListener);
    }

    public void setData(int iconRes, String text, int buttonTextRes,
            android.content.DialogInterface.OnClickListener clickConfirmListener) {
        // With -1 the previous mSwitchButtonText stays, and initView applies it later.
        if (buttonTextRes != -1) {
            mSwitchButtonText = getContext().getString(buttonTextRes);
        }

        mText = text;
        if (null != tv_title) {
            tv_title.setText(mText);
        }

        mIconRes = iconRes;

        if (null != iv_title) {
            iv_title.setImageResource(mIconRes);
        }

        mOnClickConfirmListener = clickConfirmListener;
    }

    public void setData(int iconRes, String text, int buttonTextRes, int rightTextRes,
            android.content.DialogInterface.OnClickListener clickConfirmListener) {
        if (buttonTextRes != -1) {
            mSwitchButtonText = getContext().getString(buttonTextRes);
        }

        // -1 leaves the previous right-button text in place.
        if (rightTextRes != -1) {
            mRightButtonText = getContext().getString(rightTextRes);
        }

        mText = text;
        if (null != tv_title) {
            tv_title.setText(mText);
        }

        mIconRes = iconRes;

        if (null != iv_title) {
            iv_title.setImageResource(mIconRes);
        }

        mOnClickConfirmListener = clickConfirmListener;
    }

    @Override
    public void show() {
        // Returns silently without showing, so a dialog requested while its activity is closing
        // never tries to attach a window.
        if (mContext.isFinishing()) {
            return;
        }
        super.show();

    }

}
