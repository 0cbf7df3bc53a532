/*
 * DialogFragment version of the two-button confirmation: a title, an HTML-formatted message,
 * optional left and right buttons and a close icon. The constructor stores the texts and a
 * DialogInterface listener, and onCreateView inflates the layout and fills it through setListener
 * and setText. Any click reports 0 for the left button or 1 for the right, then always dismisses.
 * When the framework recreates the fragment through the empty constructor, every text and the
 * listener are null, so all texts and both buttons end up hidden.
 */
package com.welvirix.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;

public class ConfirmDialogFragment extends DialogFragment {

    private TextView tv_title, tv_content;

    private TextView tv_left_button, tv_right_button = null;
    private ImageView iv_close;
    private String title;
    private String content;
    private String lBtnStr;
    private String rBtnStr;
    private ViewGroup rl_left_button = null, rl_right_button = null;
    private Context mContext;


    public ConfirmDialogFragment() {
    }

    public ConfirmDialogFragment(Context context, String titile, String content, String lBtnStr, String rBtnStr,
                                 DialogInterface.OnClickListener mOnClickBtnListener) {
        this.mContext = context;
        this.mOnClickBtnListener = mOnClickBtnListener;
        this.title = titile;
        this.content = content;
        this.lBtnStr = lBtnStr;
        this.rBtnStr = rBtnStr;
    }

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the fragment's dialog window to drop the title bar before the layout is inflated
        // into it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.dialog_fragment, container);
        initView();
        return contentView;
    }

    /**
     * Initialized before the constructor body runs, so the constructor's assignment is kept.
     */
    private DialogInterface.OnClickListener mOnClickBtnListener = null;
    private void initView() {
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        FontManager.changeFonts(tv_title, FontManager.TYPE_LARGE);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_left_button = (TextView) contentView.findViewById(R.id.tv_left_button);
        tv_right_button = (TextView) contentView.findViewById(R.id.tv_right_button);
        rl_left_button = (ViewGroup) contentView.findViewById(R.id.rl_left_button);
        rl_right_button = (ViewGroup) contentView.findViewById(R.id.rl_right_button);
        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        // setListener makes both buttons visible because clickListener is non-null; the null-text
        // checks below must come after it, or they would be undone.
        setListener(rl_left_button, clickListener);
        setListener(rl_right_button, clickListener);
        setText(tv_content, content);
        setText(tv_title, title);
        setText(tv_right_button, rBtnStr);
        setText(tv_left_button, lBtnStr);
        // hide the button whose text is missing
        if(lBtnStr == null){
            rl_left_button.setVisibility(View.GONE);
        }
        if(rBtnStr == null){
            rl_right_button.setVisibility(View.GONE);
        }
        iv_close.setOnClickListener(clickListener);
    }

    /**
     * A null listener hides the view instead of clearing its click handler; a null view is
     * ignored.
     */
    public void setListener (View view , View.OnClickListener clickListener){
        if (view == null){
            return;
        }
        if (clickListener == null){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        }
    }
    public void setText (TextView textView , String text){
        if (textView == null){
            return;
        }
        if (text != null){
            // The text is parsed as HTML, so "<b>Yes</b>" shows in bold and a literal '<' or '&'
            // in plain text is parsed too. Only null hides the view.
            textView.setText(Html.fromHtml(text));
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_left_button) {
                if (null != mOnClickBtnListener) {
                    mOnClickBtnListener.onClick(getDialog(), 0);
                }
            } else if (id == R.id.rl_right_button) {
                if (null != mOnClickBtnListener) {
                    mOnClickBtnListener.onClick(getDialog(), 1);
                }
            } else if (id == R.id.iv_close) {
                dismiss();
            }
            dismiss();
        }
    };


}
