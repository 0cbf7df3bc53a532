/*
 * Overlay used while editing a list through a ListEditController, with a top bar (cancel, select
 * all) and a bottom row of action buttons. Callers add buttons with addAction, then attachView
 * puts the overlay into a parent, animates it in and sets which buttons are enabled. Each
 * selection change calls onSelectionChange, which uses selection_types to enable each button
 * according to how many items are selected. An action, cancel or back ends editing and calls
 * dismiss, which animates out, removes the overlay once the top-bar animation ends, and then tells
 * the OnDismissListener.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.CommonAnimation;

import java.util.HashMap;
import java.util.Map;

public class SelectionBar implements GroupListBar.SelectionChangeListener {
	/**
	 * Selection types for action buttons. A type not tested in onSelectionChange, such as 3, is
	 * enabled whenever at least one item is selected.
	 */
	public final static int SINGLE_SELECTION = 0;
	public final static int MULI_SELECTION = 1;
	public final static int SELECTION_VIDEO = 2;
	public final static int MAGISTO_EDIT = 3;
	
	private ViewGroup ll_bottom_bar;
	private Context mContext;
	private ViewGroup rl_top_bar;
	private TextView tv_select_all;
	private boolean isSelectedAll = false;
	private TextView tv_cancel;
	private ListEditController mCtrl;
	private boolean bDimiss = false;
	private Map<View, Integer> selection_types;
	private View contentView;
	private ViewGroup mAttachView;

	public SelectionBar(Context context, ListEditController ctrl) {
		this.mContext = context;
		// initView runs before mCtrl is assigned. Its listeners read mCtrl only when clicked, so
		// by then it is set.
		initView(this.mContext);
		this.mCtrl = ctrl;
	}

	public void addAction(int iconId, int nameId, int optionId, int selection_type){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit, null);
		TextView tv_func = (TextView) convertView.findViewById(R.id.tv_func);
		tv_func.setText(nameId);
		tv_func.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		// Zero width with weight 1 makes all action buttons share the bottom row equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		ll_bottom_bar.addView(convertView, params);
		
		convertView.setOnClickListener(new OnItemClick(optionId));
		// Keyed by the button view itself, so onSelectionChange can look up each child of the
		// bottom row.
		selection_types.put(convertView, selection_type);
	}
	
	private class OnItemClick implements View.OnClickListener{
		int mOption = 0;
		
		public OnItemClick(int optionId){
			this.mOption = optionId;
		}
		
		@Override
		public void onClick(View v) {

			// The chosen action runs first; then editing ends and the overlay is dismissed.
			if (mTitleFunctionRunner != null) {
				mTitleFunctionRunner.clickFunc(v, mOption);
			}
			
			mCtrl.setIsEditing(false);
			dismiss();
		}
		
	}
	
	@Override
	public void onSelectionChange() {
		// Once dismiss has started, selection callbacks arriving during the exit animation leave
		// the buttons as they are.
		if (bDimiss) {
			return;
		}

		// Index 0 is the total selected count. Index 1 is a second count that only SELECTION_VIDEO
		// buttons check. For example, with one item selected and index 1 at 0, SELECTION_VIDEO
		// buttons are disabled and all others enabled. With three items selected, SINGLE_SELECTION
		// and SELECTION_VIDEO buttons are disabled and the rest enabled.
		int num = mCtrl.getSelectionNum()[0];
		if (num == 0) {
			
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
				View view = ll_bottom_bar.getChildAt(i);
				view.setEnabled(false);
			}
			
			return;
		} else if(num == 1){
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
				View view = ll_bottom_bar.getChildAt(i);
				if(selection_types.get(view) == SELECTION_VIDEO){
					if(mCtrl.getSelectionNum()[1] == 0){
						view.setEnabled(false);
					}else{
						view.setEnabled(true);
					}
					
				}else{
					view.setEnabled(true);
				}
			}
		}else{
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
				View view = ll_bottom_bar.getChildAt(i);
				if(selection_types.get(view) == SINGLE_SELECTION || selection_types.get(view) == SELECTION_VIDEO){
					view.setEnabled(false);
				}else{
					view.setEnabled(true);
				}
			}
		}
	}
	
	TitleFunctionRunner mTitleFunctionRunner = null;

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		this.mTitleFunctionRunner = runner;
	}

	public static interface TitleFunctionRunner {
		public void clickFunc(View view, int post);
	}


	public void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.bar_selection, null);
		
		ll_bottom_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar);
		rl_top_bar = (ViewGroup) contentView.findViewById(R.id.rl_top_bar);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_select_all = (TextView) contentView.findViewById(R.id.tv_select_all);
		ll_bottom_bar.removeAllViews();

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCtrl.setIsEditing(false);
				dismiss();
			}
		});

		// The content view must be focusable and hold focus, or the back-key listener below would
		// not receive key events.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.requestFocus();
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mCtrl.setIsEditing(false);
					dismiss();
					return true;
				}
				return false;
			}
		});

		tv_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles select-all; the label then shows the opposite action for the next tap.
				isSelectedAll = !isSelectedAll;
				mCtrl.setAllItemsSelection(isSelectedAll);
				if (!isSelectedAll) {
					tv_select_all.setText(R.string.select_all);
				} else {
					tv_select_all.setText(R.string.deselect_all);
				}

				// Recomputes button states right away for the new selection.
				onSelectionChange();
			}
		});

		selection_types = new HashMap<View, Integer>();
	}

	OnDismissListener mOnDismissListener = null;

	public void setOnDimissListener(OnDismissListener listener) {
		this.mOnDismissListener = listener;
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

	public void dismiss() {
		// Set before the animation so onSelectionChange ignores changes while the overlay animates
		// out.
		bDimiss = true;
		CommonAnimation.popPushTopView(rl_top_bar, false,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Removal waits for the top-bar animation to finish. It uses the parent
						// stored by attachView, so attachView must have been called first.
						mAttachView.removeView(contentView);

						if (mOnDismissListener != null) {
							mOnDismissListener.onDismiss();
						}
					}
				});

		CommonAnimation.popPushBottomView(ll_bottom_bar, false);
	}
	
	public void attachView(ViewGroup parent){
		parent.addView(contentView);
		this.mAttachView = parent;
		// Cleared so a re-attached overlay reacts to selection changes again.
		bDimiss = false;
		
		CommonAnimation.popPushTopView(rl_top_bar, true);
		CommonAnimation.popPushBottomView(ll_bottom_bar, true);

		onSelectionChange();
	}
}
