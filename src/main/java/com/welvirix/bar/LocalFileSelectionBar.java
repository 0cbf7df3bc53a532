/*
 * Builds a selection toolbar from a layout, showing the selected count, an upload button and any
 * buttons added through addAction. Clicks are forwarded to a TitleFunctionRunner as option codes:
 * 1 for upload, the given opt for added buttons, -1 after attachView and -2 when leaving by back
 * key or close. The count and upload state are read from the ListEditController on each
 * onSelectionChange. Once dismiss sets bDimiss, selection updates and the back key are ignored.
 * Set the runner before attachView to receive its -1 call.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ListEditController;

import java.util.HashMap;
import java.util.Map;

public class LocalFileSelectionBar implements GroupListBar.SelectionChangeListener {
	public static final int SINGLE_SELECTION = 0,  MULI_SELECTION = 1, SELECTION_VIDEO = 2;
	private View contentView;
	private boolean isSelectedAll = false;
	private Context mContext;
	private ViewGroup mAttachView;
	/**
	 * Records the selection type of each added action view; addAction is what fills it.
	 */
	private Map<View,Integer> selection_types;
	private int sel_num;
	private ListEditController mCtrl;
	private TextView tv_count;
	private boolean bDimiss = false;
	TitleFunctionRunner mTitleFunctionRunner = null;
	OnDismissListener mOnDismissListener = null;
	public LocalFileSelectionBar(Context context, ListEditController ctrl){
		mContext = context;
		initView(mContext);
		mCtrl = ctrl;
	}

	/**
	 * The inflated view is added to the bar's row, after the upload button, with its click
	 * handler and selection type recorded.
	 */
	public void addAction(int resId, int strId, int opt, int sel_type){
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit2, null);
		((ImageView)view.findViewById(R.id.iv_item)).setImageDrawable(mContext.getResources().getDrawable(resId));
		// Zero width with weight 1 makes the added buttons share the row's width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity =Gravity.CENTER;
		((ViewGroup) contentView).addView(view, lp);
		view.setOnClickListener(new OnItemClick(opt));
		selection_types.put(view, sel_type);
	}

	@Override
	public void onSelectionChange() {
		if(bDimiss) return;
		// Index 0 of the controller's counts is the number shown and the one that gates upload.
		sel_num = mCtrl.getSelectionNum()[0];
		// Upload is enabled only with at least one selected item.
		if(sel_num <= 0){
			contentView.findViewById(R.id.tv_upload).setEnabled(false);
		}else
			contentView.findViewById(R.id.tv_upload).setEnabled(true);
		int allSelection  = mCtrl.getSelectionNum()[3];
		tv_count.setText("已选" + sel_num + "个");
	}

	/**
	 * Holds one option code per button; clicks made while no runner is set are dropped.
	 */
	private class OnItemClick implements View.OnClickListener{
		int mOption;
		public OnItemClick(int opt) {
			mOption = opt;
		}

		@Override
		public void onClick(View v) {
			if(mTitleFunctionRunner != null){
				mTitleFunctionRunner.clickFunc(v, mOption);
			}
		}
	}

	public void setTitleBarRunner(TitleFunctionRunner runner){
		mTitleFunctionRunner = runner;
	}

	public interface TitleFunctionRunner{
		void clickFunc(View v, int opt);
	}

	public void initView(final Context c){
		contentView = LayoutInflater.from(c).inflate(R.layout.bar_local_file_selection2, null);
		tv_count = (TextView)contentView.findViewById(R.id.tv_count);
		// The view must hold focus for its key listener to receive the back key.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.requestFocus();
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						// After dismissal, returning false lets the back key reach other handlers.
						if(bDimiss)  return false;
						mCtrl.setIsEditing(false);
						// -2: the bar is being dismissed
						if(mTitleFunctionRunner != null){mTitleFunctionRunner.clickFunc(null, -2);}
						dismiss();
						// Only ACTION_DOWN is consumed; the matching ACTION_UP falls through to
						// return false.
						return true;
					}
				}
				return false;
			}
		});
		selection_types = new HashMap<View, Integer>();

		// The upload button sends option code 1.
		contentView.findViewById(R.id.tv_upload).setOnClickListener(new OnItemClick(1));
	}

	/**
	 * Same steps as the back key, except the runner hears -2 before editing is turned off, and the
	 * steps run even after dismissal.
	 */
	public void close(){
		// -2: the bar is being dismissed
		if(mTitleFunctionRunner != null){mTitleFunctionRunner.clickFunc(null, -2);}
		mCtrl.setIsEditing(false);
		dismiss();
	}

	public void setOnDimissListener(OnDismissListener listener){
		mOnDismissListener = listener;
	}

	static public interface OnDismissListener{
		void onDismiss();
	}
	/**
	 * Only sets the flag; contentView stays in its parent.
	 */
	public void dismiss(){
		bDimiss = true;
	}

	public void attachView(ViewGroup v){
		// addView throws if contentView already has a parent, so attach at most once.
		v.addView(contentView);
		mAttachView = v;
		// -1: the bar has been attached
		if(mTitleFunctionRunner != null){mTitleFunctionRunner.clickFunc(null, -1);}
		// Brings the count and upload button up to date with the current selection.
		onSelectionChange();
	}

}
