/*
 * Builds a title bar from a layout, keeps references to its child views, and lets the hosting
 * screen insert it at the top of a parent ViewGroup. Taps on the left icon, the title text and the
 * right area all go through one listener to a TitleFunctionRunner, tagged 0, 1 or 2. Taps on the
 * two option tabs swap their selected state and report 0 or 1 to an OptionTitleFunctionRunner.
 * Pressing Enter in the edit field clicks the right area, so it reaches the same callback as
 * tapping it. The constructor inflates and wires everything, and each runner may be set at any
 * time; while a runner is null its clicks are dropped.
 */
package com.welvirix.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class NetdiskTitleBar {

    /**
     * TITLE_LEFT, TITLE_TEXT and TITLE_RIGHT are the same codes that onTitleClick passes as the
     * second argument of clickFunc.
     */
    public static final int TITLE_TEXT = 1;
    public static final int TITLE_RIGHT = 2;
    public static final int TITLE_LEFT = 0;
    private Context mContext;
    /**
     * Stays null until setTitleBarRunner is called; until then onTitleClick ignores every title
     * click.
     */
    TitleFunctionRunner mTitleFunctionRunner = null;
    OptionTitleFunctionRunner mOptionTitleFunctionRunner = null;
    private EditText dt_title_edit;
    private ViewGroup contentView;
    private ViewGroup ll_main_bg;
    private ViewGroup bg;
    private ViewGroup rl_option_title_bg;
    private ViewGroup rl_edit_title_bg;
    private TextView tv_option_title_1;
    private TextView tv_option_title_2;


    /**
     * Both option tabs share this listener, and it keeps exactly one of them selected. The tapped
     * tab is selected before the runner is told, so getCurOption already returns the new index
     * inside clickOption.
     */
    private View.OnClickListener onClickOptionTitle = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            int id = paramAnonymousView.getId();
            if (id == R.id.tv_option_title_2) {
                tv_option_title_1.setSelected(false);
                tv_option_title_2.setSelected(true);
                if (mOptionTitleFunctionRunner != null)
                    mOptionTitleFunctionRunner.clickOption(paramAnonymousView, 1);
            } else if (id == R.id.tv_option_title_1) {
                tv_option_title_1.setSelected(true);
                tv_option_title_2.setSelected(false);
                if (mOptionTitleFunctionRunner != null)
                    mOptionTitleFunctionRunner.clickOption(paramAnonymousView, 0);
            }
        }
    };
    /**
     * One listener serves three views and tells them apart by id: left icon gives 0, title text
     * gives 1, right area gives 2.
     */
    private View.OnClickListener onTitleClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            int id = paramAnonymousView.getId();
            if (id == R.id.iv_title_left) {
                if (mTitleFunctionRunner != null)
                    mTitleFunctionRunner.clickFunc(paramAnonymousView, 0);
            } else if (id == R.id.tv_title_text) {
                if (mTitleFunctionRunner != null)
                    mTitleFunctionRunner.clickFunc(paramAnonymousView, 1);
            } else if (id == R.id.rl_title_right) {
                if (mTitleFunctionRunner != null)
                    mTitleFunctionRunner.clickFunc(paramAnonymousView, 2);
            }
        }
    };


    /**
     * Only 0 selects the first tab; any other value, such as 1 or 5, selects the second. The
     * option runner is not called, so a change made in code fires no callback.
     */
    public void setCurOption(int curOption) {
        if (curOption == 0) {
            tv_option_title_1.setSelected(true);
            tv_option_title_2.setSelected(false);
        } else {
            tv_option_title_1.setSelected(false);
            tv_option_title_2.setSelected(true);
        }
    }

    /**
     * Only the first tab is checked, so this returns 1 whenever that tab is unselected, whatever
     * the second tab's state.
     */
    public int getCurOption() {
        if (tv_option_title_1.isSelected()) {
            return 0;
        }
        return 1;
    }

    /**
     * Showing the keyboard requests focus first, because showSoftInput works on the view that will
     * receive input. Hiding uses the edit field's window token instead of its focus.
     */
    public void toggleEditInput(boolean toShow) {
        if (toShow) {
            dt_title_edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) dt_title_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dt_title_edit, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) dt_title_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dt_title_edit.getWindowToken(), 0);
        }

    }

    /**
     * initView runs here, so every view field is set before any public method can be called.
     */
    public NetdiskTitleBar(Context context) {
        this.mContext = context;
        initView(context);
    }

    public void setOptionTitleFunctionRunner(OptionTitleFunctionRunner optionTitleFunctionRunner) {
        this.mOptionTitleFunctionRunner = optionTitleFunctionRunner;
    }

    public void setTitleBarRunner(TitleFunctionRunner titleBarRunner) {
        this.mTitleFunctionRunner = titleBarRunner;
    }

    /**
     * These references, like the ones above, are filled by initView and then reused by the
     * setters.
     */
    private TextView tv_title_text;
    private TextView tv_cam_num;
    private ImageView iv_title_left;
    private RelativeLayout rl_title_right;
    private TextView tv_title_right;
    private ImageView iv_title_right_2;
    private SmoothProgressBar spb_gradient;
    public void showProgressBar() {

        spb_gradient.setVisibility(View.VISIBLE);
    }
    public void hideProgressBar() {
        spb_gradient.setVisibility(View.GONE);
    }
    public void showRightIcon2() {
        iv_title_right_2.setVisibility(View.VISIBLE);
    }
    public void hideRightIcon2() {
        iv_title_right_2.setVisibility(View.GONE);
    }
    /**
     * Sets only the image and the click handler; showRightIcon2 and hideRightIcon2 still control
     * visibility. Its clicks go to the given listener, not to the title runner.
     */
    public void initRightIcon2(int imgRes, View.OnClickListener onClickListener) {
        iv_title_right_2.setImageResource(imgRes);
        iv_title_right_2.setOnClickListener(onClickListener);
    }
    private void initView(Context context) {
        // Inflated with no parent, so the root's layout params take effect only once
        // attachTitleBar adds it to a group.
        this.contentView = ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.netdisk_file_bar_title, null));
        this.ll_main_bg = ((ViewGroup) this.contentView.findViewById(R.id.ll_main_bg));
        this.bg = ((ViewGroup) this.contentView.findViewById(R.id.bg));
        this.tv_title_text = ((TextView) this.contentView.findViewById(R.id.tv_title_text));
        tv_cam_num = (TextView) this.contentView.findViewById(R.id.tv_cam_num);
        this.iv_title_left = ((ImageView) this.contentView.findViewById(R.id.iv_title_left));
        this.rl_title_right = (RelativeLayout) this.contentView.findViewById(R.id.rl_title_right);
        this.tv_title_right = ((TextView) this.contentView.findViewById(R.id.tv_title_right));
        iv_title_right_2 = (ImageView) this.contentView.findViewById(R.id.iv_title_right_2);
        spb_gradient = (SmoothProgressBar)this.contentView.findViewById(R.id.spb_gradient);
        this.rl_option_title_bg = ((ViewGroup) this.contentView.findViewById(R.id.rl_option_title_bg));
        this.tv_option_title_1 = ((TextView) this.contentView.findViewById(R.id.tv_option_title_1));
        this.tv_option_title_2 = ((TextView) this.contentView.findViewById(R.id.tv_option_title_2));
        this.rl_edit_title_bg = ((ViewGroup) this.contentView.findViewById(R.id.rl_edit_title_bg));
        this.dt_title_edit = ((EditText) this.contentView.findViewById(R.id.dt_title_edit));
        // Enter key-down counts as submit: performClick on the right area fires onTitleClick with
        // code 2, and returning true consumes the event. Key-up and other keys return false and
        // follow normal handling.
        this.dt_title_edit.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Log.d(getClass().getName(), "onKey:" + keyCode + "," + event.getAction());
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && (KeyEvent.ACTION_DOWN == event.getAction())) {
                    rl_title_right.performClick();
                    return true;
                }
                return false;
            }
        });
        this.tv_option_title_2.setOnClickListener(this.onClickOptionTitle);
        this.tv_option_title_1.setOnClickListener(this.onClickOptionTitle);
        // The first tab starts selected, so getCurOption returns 0 until a tap or setCurOption
        // changes it.
        this.tv_option_title_1.setSelected(true);
        // The progress bar and the camera count start hidden; showProgressBar and a non-zero
        // setCamNum make them visible.
        this.spb_gradient.setVisibility(View.GONE);
        this.tv_title_text.setOnClickListener(this.onTitleClick);
        this.rl_title_right.setOnClickListener(this.onTitleClick);
        this.iv_title_left.setOnClickListener(this.onTitleClick);
        tv_cam_num.setVisibility(View.GONE);
        FontManager.changeFonts(this.contentView);
    }

    /**
     * Returns the clickable right container, not the text view inside it.
     */
    public View getRightTitle() {
        return this.rl_title_right;
    }

    /**
     * Index 0 puts the bar before the group's existing children. Adding it a second time throws,
     * because Android forbids adding a view that already has a parent.
     */
    public void attachTitleBar(ViewGroup group) {
        group.addView(this.contentView, 0);
    }

    public void setMainBackgroundColor(int color) {
        this.ll_main_bg.setBackgroundColor(color);
    }

    public void setBGBackgroundColor(int color) {
        this.bg.setBackgroundColor(color);
    }

    public void setMainBackgroundBitmap(Bitmap bitmap) {
        // setBackground exists from API 16; older devices use setBackgroundDrawable. On both paths
        // the bitmap is wrapped with the context's resources so its density is taken into account.
        if (Build.VERSION.SDK_INT >= 16) {
            this.ll_main_bg.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
            return;
        }
        this.ll_main_bg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    public void setBackgroundColor(int color) {
        this.contentView.setBackgroundColor(color);
    }

    public void setLeftIconRes(int resid) {
        this.iv_title_left.setImageResource(resid);
    }

    /**
     * Clears the text so that only the background image shows. setRightText(int) goes the other
     * way and sets a transparent background.
     */
    public void setRightIconRes(int resid) {
        this.tv_title_right.setText("");
        this.tv_title_right.setBackgroundResource(resid);
    }

    public void setRightEnable(boolean enable) {
        this.tv_title_right.setEnabled(enable);
    }

    public void setRightText(int resid) {
        this.tv_title_right.setText(resid);
        this.tv_title_right.setBackgroundResource(R.color.trans0);
    }

    /**
     * vPadding goes on top and bottom and hPadding on left and right, even though vPadding is the
     * earlier parameter. The text colour is always forced to white.
     */
    public void setRightText(String str, int backgroundRes, int vPadding, int hPadding) {
        this.tv_title_right.setBackgroundResource(backgroundRes);
        this.tv_title_right.setTextColor(mContext.getResources().getColor(R.color.white));
        this.tv_title_right.setText(str);
        this.tv_title_right.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * Unlike the four-argument form, this keeps the current text colour and padding.
     */
    public void setRightText(int resid, int backgroundRes) {
        this.tv_title_right.setText(resid);
        this.tv_title_right.setBackgroundResource(backgroundRes);
    }

    /**
     * The option tabs are shown only after this call, and the current selection is left as it is.
     */
    public void setOptionTitle(int leftResid, int rightResid) {
        this.tv_option_title_1.setText(leftResid);
        this.tv_option_title_2.setText(rightResid);
        this.rl_option_title_bg.setVisibility(View.VISIBLE);
    }

    public String getEditTitle() {
        return dt_title_edit.getText().toString();
    }

    /**
     * Makes the edit row visible and fills its text and hint from resources.
     */
    public void setEditTitle(int resid, int hintResId) {
        this.dt_title_edit.setText(resid);
        this.dt_title_edit.setHint(hintResId);
        this.rl_edit_title_bg.setVisibility(View.VISIBLE);
    }

    public void setEditTitle(String title) {
        this.dt_title_edit.setText(title);
        this.rl_edit_title_bg.setVisibility(View.VISIBLE);
    }

    public void setTitle(int resid) {
        this.tv_title_text.setText(resid);
        this.tv_title_text.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        this.tv_title_text.setText(text);
        this.tv_title_text.setVisibility(View.VISIBLE);
    }

    /**
     * The string is looked up through the application instance, not mContext, and then handled by
     * the String form.
     */
    public void setTitle(int resid, boolean hasRightCompundDrawable) {
        setTitle(WelvirixApp.getInstance().getString(resid), hasRightCompundDrawable);
        this.tv_title_text.setVisibility(View.VISIBLE);
    }

    /**
     * Passing true keeps whatever compound drawables the title already has. Passing false removes
     * them, and nothing here puts them back later.
     */
    public void setTitle(String text, boolean hasRightCompundDrawable) {
        setTitle(text);
        if (!hasRightCompundDrawable) {
            tv_title_text.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Zero hides the badge; any other value, negatives included, is shown as text, so 3 displays
     * "3".
     */
    public void setCamNum(int num) {
        if (0 == num) {
            tv_cam_num.setVisibility(View.GONE);
        } else {
            tv_cam_num.setText("" + num);
            tv_cam_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * option is 0 for the first tab and 1 for the second.
     */
    public interface OptionTitleFunctionRunner {
        public void clickOption(View paramView, int option);
    }

    /**
     * paramInt holds TITLE_LEFT, TITLE_TEXT or TITLE_RIGHT, depending on which view was tapped.
     */
    public interface TitleFunctionRunner {
        public void clickFunc(View paramView, int paramInt);
    }
}
