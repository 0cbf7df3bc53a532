/*
 * Bottom-popup confirmation dialog that shows a message, an optional camera name and "remind me"
 * checkbox, and then a download progress bar that ends in an upgrade button. The setters store a
 * value or listener in a field and apply it at once if the views already exist, and onCreate
 * applies the stored fields again after inflating, so the setters work before or after the dialog
 * is shown. Once onCreate has run, downLoadModule(i) disables the buttons, sizes the progress fill
 * to i percent and places the percent label. At 100 it swaps the confirm button for the upgrade
 * button and re-enables cancel.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.util.StringUtil;

public class BottomConfirmDialog1 extends PopFromBottomBaseDialog {
    private TextView tv_text, tv_dowmload, tv_upgrade, tv_info, tv_cancel, tv_range_num;
    private View mContentView;
    private View.OnClickListener mOnClick = null, mOnCancelClick = null, mOnUpgradeClick = null;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private CheckBox cb_remind_me;
    private TextView tv_cam;
    private String camName = null;
    private boolean showCheckBox = false;
    int allWidth, allHeight;
    private String textStr, upgradeInfo;
    private Context ctx;
    private ImageView iv_range_now,iv_range_all;
    ViewGroup ll_choose_button,rl_range,rl_range_2;
    ViewGroup.LayoutParams para, para_rl_range_2;
    android.view.ViewGroup.MarginLayoutParams mlp;
    /**
     * ARGB text colours: the first is applied to the buttons while a download disables them, and
     * the second restores cancel when progress reaches 100.
     */
    int Toumingdu = 0xffd9d9d9 , zhengchang = 0xff6b6b6b;
    public BottomConfirmDialog1(Context context, String textStr,
                                View anchorView) {
        super(context, anchorView);
        this.textStr = textStr;
        this.ctx = context;
    }
    public BottomConfirmDialog1(Context context, String textStr,
                                View anchorView, String upgradeInfo) {
        super(context, anchorView);
        this.textStr = textStr;
        this.ctx = context;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_bottom_confirm, null);
        setContentView(mContentView);
        tv_text = (TextView) mContentView.findViewById(R.id.tv_text);
        tv_dowmload = (TextView) mContentView.findViewById(R.id.tv_confirm);
        tv_upgrade = (TextView) mContentView.findViewById(R.id.tv_upgrade);
        tv_info = (TextView) mContentView.findViewById(R.id.tv_info);
        tv_cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        cb_remind_me = (CheckBox) mContentView.findViewById(R.id.cb_remind_me);
        tv_cam = (TextView) mContentView.findViewById(R.id.tv_cam);
        rl_range = (ViewGroup) mContentView.findViewById(R.id.range_ll);
        tv_range_num = (TextView) mContentView.findViewById(R.id.tv_range_num);
        iv_range_now = (ImageView) mContentView.findViewById(R.id.iv_range_now);
        iv_range_all = (ImageView) mContentView.findViewById(R.id.iv_range_all);
        ll_choose_button = (ViewGroup) mContentView.findViewById(R.id.choose_button);
        rl_range_2 = (ViewGroup) mContentView.findViewById(R.id.range_ll_2);
        // Drawable alpha runs from 0 to 255, so 200 leaves the button bar background partly
        // see-through.
        ll_choose_button.getBackground().setAlpha(200);//设置背景透明度 200

        tv_info.setVisibility(View.GONE);
        if (textStr != null) {
            tv_text.setText(textStr);
        }

        if (tv_dowmload != null) {
            tv_dowmload.setOnClickListener(mOnClick);
        }

        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(mOnCancelClick);
        }

        if (tv_upgrade != null) {
            tv_upgrade.setOnClickListener(mOnUpgradeClick);
        }

        // Replaces the listener set just above with a wrapper that dismisses first and then
        // forwards to mOnCancelClick. Calling setOnConcellListener after onCreate puts the raw
        // listener back, and cancel then stops dismissing the dialog.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnCancelClick != null) {
                    mOnCancelClick.onClick(v);
                }
            }
        });
        // Applies any camera name or checkbox choice that was set before the views existed.
        _freshCamName();
        _freshCheckBox();

        if (mOnCheckedChangeListener != null) {
            cb_remind_me.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        if (upgradeInfo != null) {
            setCamUpgradeInfo();
        }

        // These sizes are read before the first layout pass, when views usually report 0, so
        // downLoadModule reads them again before using them.
        allWidth = iv_range_all.getWidth();
        allHeight = iv_range_all.getHeight();
    }

    public void setCamName(String camName) {
        this.camName = camName;
        _freshCamName();
    }

    /**
     * Precondition: onCreate must have run, because tv_info, tv_cam and the other views are
     * dereferenced without null checks. It switches to upgrade mode by hiding the message and
     * checkbox, showing the info and camera rows, and relabelling the confirm button. tv_cam then
     * shows textStr, not camName.
     */
    public void setCamUpgradeInfo() {
        Drawable camDrawable = ctx.getResources().getDrawable(R.drawable.p_icon_flat_cam);
        // 这一步必须要做,否则不会显示.
        camDrawable.setBounds(0, 0, camDrawable.getMinimumWidth(),
                camDrawable.getMinimumHeight());
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText(upgradeInfo == null ? "" : upgradeInfo);
        tv_cam.setCompoundDrawables(camDrawable, null, null, null);
        tv_cam.setVisibility(View.VISIBLE);
        tv_text.setVisibility(View.GONE);
        cb_remind_me.setVisibility(View.GONE);
        tv_dowmload.setText(R.string.upgrade_);
        tv_cam.setText(textStr);
    }

    /**
     * 设置是否显示勾选框.
     */
    public void setCheckBoxVisiable(final boolean showCheckBox) {
        // The flag is kept so that onCreate can apply it if the views do not exist yet.
        this.showCheckBox = showCheckBox;
        _freshCheckBox();
    }

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
        if (cb_remind_me != null)
            cb_remind_me.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * The null checks let this run before onCreate; onCreate calls it again once cb_remind_me
     * exists.
     */
    private void _freshCheckBox() {
        if (showCheckBox) {
            if (cb_remind_me != null) {
                cb_remind_me.setVisibility(View.VISIBLE);
            }
        } else {
            if (cb_remind_me != null) {
                cb_remind_me.setVisibility(View.GONE);
            }
        }
    }

    private void _freshCamName() {
        // When StringUtil.isNon accepts camName, the camera row is hidden; otherwise it shows the
        // name.
        if (StringUtil.isNon(camName)) {
            if (tv_cam != null) {
                tv_cam.setVisibility(View.GONE);
            }
        } else {
            if (tv_cam != null) {
                tv_cam.setVisibility(View.VISIBLE);
                tv_cam.setText(camName);
            }
        }
    }

    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        mOnClick = onClickListener;
        if (tv_dowmload != null) {
            tv_dowmload.setOnClickListener(mOnClick);
        }
    }

    public void setOnConcellListener(View.OnClickListener onClickListener) {
        mOnCancelClick = onClickListener;
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(mOnCancelClick);
        }
    }
    public void setOnUpgradelListener(View.OnClickListener onClickListener) {
        mOnUpgradeClick = onClickListener;
        if (tv_upgrade != null) {
            tv_upgrade.setOnClickListener(mOnUpgradeClick);
        }
    }

    /**
     * Precondition: onCreate has run, since tv_dowmload and tv_cancel are used unchecked. Values
     * of i at or below 0 change only visibility, colours and padding. Values above 0 resize the
     * fill, and exactly 100 also swaps in the upgrade button.
     */
    public void downLoadModule(int i){
        tv_dowmload.setEnabled(false);
        tv_cancel.setEnabled(false);
        tv_dowmload.setTextColor(Toumingdu);
        tv_cancel.setTextColor(Toumingdu);
        if (rl_range != null){
            // Shifts the bar container right by half the current width of the percent label.
            rl_range_2.setPadding(getWidthNum(), 0, 0, 0);
            rl_range.setVisibility(View.VISIBLE);
            tv_range_num.setVisibility(View.VISIBLE);
            allWidth = iv_range_all.getWidth();
            allHeight = iv_range_all.getHeight();

            if (i > 0){
                tv_range_num.setText(i + "%");
                para = iv_range_now.getLayoutParams();
                // The multiply comes first so integer division keeps precision: with allWidth 400
                // and i 25, this gives 400*25/100 = 100. Dividing first would give 25/100 = 0.
                para.width = allWidth * i /100 ;
                para.height = allHeight;
                iv_range_now.setLayoutParams(para);


                mlp = (android.view.ViewGroup.MarginLayoutParams) tv_range_num.getLayoutParams();
                // The label's left margin takes the smaller of the fill's and the full bar's right
                // edges, so it never goes past the end of the bar. Both edges come from the most
                // recent layout pass, not from the width set just above.
                if (getRangeRight_all() <= getRangeRight()){
                    mlp.leftMargin = getRangeRight_all();
                }else {
                    mlp.leftMargin = getRangeRight();
                }
                tv_range_num.setLayoutParams(mlp);
            }
            // Also reached through the i > 0 branch, so the bar is first drawn full and the
            // confirm button is then replaced by the upgrade button.
            if (i == 100){
                tv_dowmload.setVisibility(View.GONE);
                tv_upgrade.setVisibility(View.VISIBLE);

                tv_cancel.setTextColor(zhengchang);
                tv_cancel.setEnabled(true);
            }
        }
    }

    /**
     * Returns half the label's width, which is 0 before the label has been laid out.
     */
    public int getWidthNum(){
        return tv_range_num.getWidth() / 2;
    }
    public int getRangeRight(){
        return iv_range_now.getRight();
    }
    public int getRangeRight_all(){
        return iv_range_all.getRight();
    }


}
