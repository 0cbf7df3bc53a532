/*
 * Shows a fixed message from resources with its last eight characters drawn in orange. The dialog
 * closes when the image is tapped or, if setData gave a nonzero delay, automatically after that
 * delay. The message text comes from a string resource, not from setData.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;

public class WelvirixHintDialog2 extends Dialog {

    private ImageView iv_title = null;
    private TextView tv_title = null;
    private String mText;
    private int mIconRes, mSecondFade;
    private Activity mContext;

    String content;

    public WelvirixHintDialog2(Activity context) {
        super(context, R.style.no_bg_dialog);

        this.mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_foreamhint2);
        initView();
        getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);

    }

    private void initView() {

        iv_title = (ImageView) this.findViewById(R.id.iv_title);
        tv_title = (TextView) this.findViewById(R.id.tv_title);

        content = mContext.getResources().getString(R.string.reset_x1_wifi_pw); //这儿定义内容最后8位颜色变橙色
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.welvirix_orange));
        // The resource string needs at least eight characters. For a 30-character string the span
        // covers indices 22 to 30.
        builder.setSpan(redSpan, content.length() - 8, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_title.setText(builder);

        // Tapping the image dismisses the dialog; with a delay of 0, nothing else in this class
        // closes it.
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * timeFade is the auto-dismiss delay in milliseconds that show uses, so set it before show.
     */
    public void setData(int resid, String text, int timeFade) {
        mSecondFade = timeFade;
        mText = text;
        mIconRes = resid;
    }

    public void show() {
        if (mContext.isFinishing()) {
            return;
        }
        super.show();
        // super.show has created the views by now, so iv_title can carry the delayed runnable. The
        // runnable dismisses only while the activity is alive and the dialog is still showing.
        if (mSecondFade != 0) {
            iv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mContext.isFinishing()) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
            }, mSecondFade);
        }
    }
}
