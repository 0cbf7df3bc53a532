/*
 * Offers a set of share targets and turns a tap on one of them into a platform code, which it
 * passes to a DiaLogClickFun callback before closing itself. initView wires every target to one
 * shared click listener. It shows either the local panel or the foreign panel, depending on
 * WelvirixApp.isInChinesEnvir(). The callback must be set with setClickFun before a tap for
 * anything to be reported. The title is replaced only when a nonzero string resource was passed
 * in.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.view.component.ImageViewWithText;

public class InviteFriendDialog extends Dialog {
    /**
     * Codes passed to DiaLogClickFun.onClick; LocalFileViewDialog's _share switches on the first
     * four.
     */
    public static final   int BUTTON_WECHAT_MOMENT=0;
    public static final   int BUTTON_WECHAT=1;
    public static final   int BUTTON_QQ=2;
    public static final   int BUTTON_SINA=3;
    public static final   int BUTTON_TWITTER=4;
    public static final   int BUTTON_FACEBOOK=5;
    public static final   int BUTTON_WHATAPP=6;


    private TextView tv_title;
    ImageViewWithText tv_wechat_moment;
    ImageViewWithText tv_wechat;
    ImageViewWithText tv_qq;
    ImageViewWithText tv_sina;


    ImageViewWithText tv_facebook;
    ImageViewWithText tv_twitter;
    ImageViewWithText tv_whatapp;
    ImageViewWithText tv_wechat_foreain;

    DiaLogClickFun mDiaLogClickFun;
    private LinearLayout ll_share_foreign;
    private LinearLayout ll_share_local;

    /**
     * Receives one of the BUTTON_ codes for the tapped target.
     */
    public interface DiaLogClickFun {
        void onClick(int position);
    }

    private Activity mContext;

    private String mTitileStr;
    private int mTitleRes;
    private DialogInterface.OnClickListener mOnClickConfirmListener = null;
    /**
     * Maps the clicked view id to a BUTTON_ code. The foreign panel's WeChat button reports
     * BUTTON_WECHAT, the same code as the local one, so a callback cannot tell which panel was
     * used.
     */
    private View.OnClickListener clickConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_moment) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_WECHAT_MOMENT);
                }
            } else if (id == R.id.tv_wechat) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_WECHAT);
                }
            } else if (id == R.id.tv_qq) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_QQ);
                }
            } else if (id == R.id.tv_sina) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_SINA);
                }
            } else if (id == R.id.tv_facebook) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_FACEBOOK);
                }
            } else if (id == R.id.tv_twitter) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_TWITTER);
                }
            } else if (id == R.id.tv_wechat_foreign) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_WECHAT);
                }
            } else if (id == R.id.tv_whatapp) {
                if(mDiaLogClickFun!=null){
                    mDiaLogClickFun.onClick(BUTTON_WHATAPP);
                }
            }
            // Runs on every click, even when no callback is set, so any tap on a target closes the
            // dialog.
            InviteFriendDialog.this.dismiss();
        }
    };
    public void setClickFun(DiaLogClickFun fun){
        mDiaLogClickFun=fun;
    }
    /**
     * Leaves mTitleRes at 0, so the layout's own title text is kept.
     */
    public InviteFriendDialog(Activity context) {
        super(context, R.style.no_bg_dialog);

        this.mContext = context;
    }

    public InviteFriendDialog(Activity context, int mTitleRes) {
        super(context, R.style.no_bg_dialog);
        mContext = context;
        this.mTitleRes = mTitleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_friend);
        initView();
        // The window animation is set once the content view is in place; it applies to later show
        // and hide transitions.
        this.getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
    }

    private void initView() {
        tv_wechat_moment = (ImageViewWithText) findViewById(R.id.tv_moment);
        ll_share_foreign = (LinearLayout) findViewById(R.id.ll_share_foreign);
        ll_share_local = (LinearLayout) findViewById(R.id.ll_share_local);

        tv_wechat = (ImageViewWithText) findViewById(R.id.tv_wechat);
        tv_qq = (ImageViewWithText) findViewById(R.id.tv_qq);
        tv_sina = (ImageViewWithText) findViewById(R.id.tv_sina);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_facebook = (ImageViewWithText) findViewById(R.id.tv_facebook);
        tv_twitter = (ImageViewWithText) findViewById(R.id.tv_twitter);
        tv_whatapp = (ImageViewWithText) findViewById(R.id.tv_whatapp);
        tv_wechat_foreain = (ImageViewWithText) findViewById(R.id.tv_wechat_foreign);

        tv_wechat_moment.setOnClickListener(clickConfirmListener);
        tv_sina.setOnClickListener(clickConfirmListener);
        tv_wechat.setOnClickListener(clickConfirmListener);
        tv_qq.setOnClickListener(clickConfirmListener);

        tv_facebook.setOnClickListener(clickConfirmListener);
        tv_whatapp.setOnClickListener(clickConfirmListener);
        tv_twitter.setOnClickListener(clickConfirmListener);
        tv_wechat_foreain.setOnClickListener(clickConfirmListener);



        // A value of 0 means no title resource was given, as with the one-argument constructor.
        if (mTitleRes != 0) {
            tv_title.setText(getContext().getString(mTitleRes));
        }
        // Only one of the two share panels is visible at a time; the buttons in both are wired to
        // the same listener.
        if(WelvirixApp.isInChinesEnvir()){
            ll_share_local.setVisibility(View.VISIBLE);
            ll_share_foreign.setVisibility(View.GONE);

        }else{
            ll_share_local.setVisibility(View.GONE);
            ll_share_foreign.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void show() {
        // Skips showing while the owning activity is finishing, so no dialog window is attached to
        // an activity that is going away.
        if (mContext.isFinishing()) {
            return;
        }
        super.show();
    }

}
