/*
 * Builds a confirmation dialog on top of PopFromBottomBaseDialog. Views exist only after onCreate
 * inflates the layout. Setters called before that only store their listener, cam name or checkbox
 * flag, and onCreate applies them later; setters called after it also apply the value to the view
 * straight away. A non-null upgradeInfo switches the dialog to an upgrade layout with an icon and
 * info text. downLoadModule then drives a progress bar: percent widens iv_range_now to the given
 * share of iv_range_all and moves the percentage label, and at 100 the confirm button gives way to
 * the upgrade button.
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

public class BottomConfirmDialog extends PopFromBottomBaseDialog {

    private View mContentView;

    private String textStr;

    private TextView tv_text;

    private TextView tv_dowmload;

    private TextView tv_upgrade;

    private TextView tv_info;

    private TextView tv_cancel;

    private View.OnClickListener mOnClick = null;

    private View.OnClickListener mOnCancelClick = null;

    private View.OnClickListener mOnUpgradeClick = null;

    private TextView tv_cam;

    private String camName = null;

    private CheckBox cb_remind_me;

    private boolean showCheckBox = false;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    private ImageView iv_range_now;

    private ImageView iv_range_all;

    ViewGroup rl_range_2;

    ViewGroup ll_choose_button;

    ViewGroup rl_range;

    private TextView tv_range_num;

    ViewGroup.MarginLayoutParams mlp;

    ViewGroup.LayoutParams para_rl_range_2;

    ViewGroup.LayoutParams para;

    /**
     * Size of the full bar. It is read again in downLoadModule because a value read in onCreate
     * comes before layout and may be 0.
     */
    int allWidth;

    int allHeight;

    /**
     * Text colour for confirm and cancel while downLoadModule keeps them disabled.
     */
    int Toumingdu = 0xffd9d9d9;

    private String upgradeInfo;

    /**
     * Colour that cancel gets back once progress reaches 100.
     */
    int zhengchang = 0xff6b6b6b;

    private Context ctx;

    public BottomConfirmDialog(Context context, String textStr, View mView) {
        super(context, mView);
        this.textStr = textStr;
        this.ctx = context;
    }

    public BottomConfirmDialog(Context context, String textStr, View mView, String upgradeInfo) {
        super(context, mView);
        this.textStr = textStr;
        this.ctx = context;
        this.upgradeInfo = upgradeInfo ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_confirm, null);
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
        // An alpha of 200 out of 255 makes the button strip's background partly see-through; the
        // background must be non-null here.
        ll_choose_button.getBackground().setAlpha(200);
        tv_info.setVisibility(View.GONE);
        if (textStr != null) {
            tv_text.setText(textStr);
        }

        // Listeners set before onCreate were only stored, so they are attached now.
        if (tv_dowmload != null) {
            tv_dowmload.setOnClickListener(mOnClick);
        }

        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(mOnCancelClick);
        }
        if (tv_upgrade != null) {
            tv_upgrade.setOnClickListener(mOnUpgradeClick);
        }

        // This replaces the listener set just above on tv_cancel: a tap now dismisses the dialog
        // first, then forwards to mOnCancelClick if there is one.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnCancelClick != null) {
                    mOnCancelClick.onClick(view);
                }
            }
        });

        _freshCamName();
        _freshCheckBox();

        if (mOnCheckedChangeListener != null) {
            cb_remind_me.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        // Runs after _freshCamName, so the upgrade layout decides tv_cam's final visibility and
        // text.
        if (upgradeInfo != null) {
            setCamUpgradeInfo();
        }
        allWidth = iv_range_all.getWidth();
        allHeight = iv_range_all.getHeight();
    }

    public void setCamName(String name) {
        this.camName = name;
        _freshCamName();
    }

    /**
     * Uses the view fields without null checks, so it needs onCreate to have run. The bounds must
     * be set because setCompoundDrawables draws with the drawable's existing bounds.
     */
    public void setCamUpgradeInfo() {
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.p_icon_flat_cam);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText(upgradeInfo == null ? "" : upgradeInfo);
        tv_cam.setCompoundDrawables(drawable, null, null, null);
        tv_cam.setVisibility(View.VISIBLE);
        tv_text.setVisibility(View.GONE);
        cb_remind_me.setVisibility(View.GONE);
        tv_dowmload.setText(R.string.download_);
        tv_cam.setText(textStr);
    }

    public void setCheckBoxVisiable(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        _freshCheckBox();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
        if (cb_remind_me != null) {
            cb_remind_me.setOnCheckedChangeListener(this.mOnCheckedChangeListener);
        }
    }

    /**
     * The null checks let this run before onCreate; onCreate calls it again to apply the stored
     * flag.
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

    /**
     * When StringUtil.isNon(camName) holds, tv_cam is hidden; otherwise it is shown with the name.
     */
    private void _freshCamName() {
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

    public void setOnConfirmListener(View.OnClickListener mOnClick) {
        this.mOnClick = mOnClick;
        if (tv_dowmload != null) {
            tv_dowmload.setOnClickListener(this.mOnClick);
        }
    }

    /**
     * Sets the listener directly on tv_cancel, so after onCreate it takes the place of the
     * dismissing wrapper installed there.
     */
    public void setOnConcellListener(View.OnClickListener mOnCancelClick) {
        this.mOnCancelClick = mOnCancelClick;
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(this.mOnCancelClick);
        }
    }

    public void setOnUpgradelListener(View.OnClickListener mOnUpgradeClick) {
        this.mOnUpgradeClick = mOnUpgradeClick;
        if (tv_upgrade != null) {
            tv_upgrade.setOnClickListener(this.mOnUpgradeClick);
        }
    }

    public void setVisible() {
        rl_range.setVisibility(View.VISIBLE);
        tv_range_num.setVisibility(View.VISIBLE);
    }

    /**
     * Disables both buttons for the whole download, then sizes the bar and places the label. At
     * 100 the upgrade button replaces confirm, and cancel is enabled again.
     */
    public void downLoadModule(int progress) {

        tv_dowmload.setEnabled(false);
        tv_cancel.setEnabled(false);
        tv_dowmload.setTextColor(Toumingdu);
        tv_cancel.setTextColor(Toumingdu);

        if (rl_range != null) {
            // Indents the bar by half the label's width, so a 60 px label gives 30 px of padding.
            rl_range_2.setPadding(getWidthNum(), 0, 0, 0);
            allWidth = iv_range_all.getWidth();
            allHeight = iv_range_all.getHeight();

            if (progress > 0) {
                percent(progress);
                // The label's left margin follows the right edge of the filled bar, capped at the
                // full bar's right edge. With the filled edge at 240 and the full edge at 300 it
                // goes to 240; with 320 and 300 it goes to 300.
                if (getRangeRight_all() <= getRangeRight()) {
                    mlp.leftMargin = getRangeRight_all();
                } else {
                    mlp.leftMargin = getRangeRight();
                }
                tv_range_num.setLayoutParams(mlp);

            }
            // A progress of 100 also passed the check above, so percent runs twice, and this
            // branch pins the label to the end of the full bar.
            if (progress == 100) {
                percent(progress);
                mlp.leftMargin = getRangeRight_all();
                tv_range_num.setLayoutParams(mlp);
                tv_dowmload.setVisibility(View.GONE);
                tv_upgrade.setVisibility(View.VISIBLE);
                tv_cancel.setTextColor(zhengchang);
                tv_cancel.setEnabled(true);
            }

        }
    }

    public int getWidthNum() {
        int h = 0;
        h = tv_range_num.getWidth() / 2;
        return h;
    }

    public int getRangeRight() {
        return iv_range_now.getRight();
    }

    public int getRangeRight_all() {
        return iv_range_all.getRight();
    }

    /**
     * The filled width is progress times allWidth divided by 100, in integer maths, so 45% of 300
     * gives 135. It also stores the label's layout params in mlp, which downLoadModule needs
     * before it sets leftMargin; the cast requires the label's parent to supply
     * MarginLayoutParams.
     */
    public void percent(int progress) {
        tv_range_num.setText(progress + "%");
        para = iv_range_now.getLayoutParams();
        para.width = progress * allWidth / 100;
        para.height = allHeight;
        iv_range_now.setLayoutParams(para);
        mlp = (ViewGroup.MarginLayoutParams) tv_range_num.getLayoutParams();
    }

}
