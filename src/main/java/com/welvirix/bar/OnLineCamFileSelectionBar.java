/*
 * Shows an edit-mode overlay with a top bar (cancel and select-all) and a bottom row of action
 * buttons, and keeps each button enabled or disabled to match the current selection held by a
 * ListEditController. Callers build it, add buttons with addAction, then call attachView to
 * animate it into a parent; dismiss animates it out, detaches it and notifies the
 * OnDismissListener. Cancel, the back key and every action button all end editing on the
 * controller and then dismiss. While dismissed, selection changes are ignored so the buttons are
 * not updated during the exit animation.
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

public class OnLineCamFileSelectionBar implements CloudCamFileGroupListBar.SelectionChangeListener {
    
	public interface OnDismissListener{
		public void onDismiss();
	}
	
	/**
	 * These three values serve both as the selection mode read from the controller and as the type
	 * tag given to each action.
	 */
	public static final int SINGLE_SELECTION = 0;
	public static final int MULI_SELECTION = 1;
	public static final int SELECTION_VIDEO = 2;
	
	public interface TitleFunctionRunner{
		public void clickFunc(View view,int option);
	}
	
	private ListEditController mCtrl;
	
	private View contentView;
	
	private TextView tv_cancel;
	
	private TextView tv_select_all;
	
	private ViewGroup ll_bottom_bar;
	
	private ViewGroup rl_top_bar;
	
	private boolean isSelectedAll = false;
	
	private boolean bDimiss = false;
	
	private ViewGroup mAttachView;
	
	private Context mContext;
	
	TitleFunctionRunner mTitleFunctionRunner = null;
	
	OnDismissListener mOnDismissListener = null;
	
	/**
	 * Type tag of each action button, keyed by the button view; onSelectionChange looks up every
	 * child of ll_bottom_bar here, so each child must have been added through addAction or the
	 * unboxing of a missing entry throws a NullPointerException.
	 */
	private Map<View,Integer> selection_types;
	
	public OnLineCamFileSelectionBar(Context context,ListEditController ctrl) {
		mContext = context;
		// initView runs before mCtrl is assigned; this works only because its listeners read mCtrl
		// when clicked, not when created.
		initView(mContext);
		mCtrl = ctrl;
	}

	/**
	 * Buttons share the bottom row equally because each gets width 0 and weight 1; option is
	 * passed back to the TitleFunctionRunner on click, and type decides when the button is
	 * enabled.
	 */
	public void addAction(int iconRes ,int strRes,int option,int type) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit, null);
		TextView tv_func = (TextView)view.findViewById(R.id.tv_func);
		tv_func.setText(strRes);
		tv_func.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		ll_bottom_bar.addView(view,param);
		view.setOnClickListener(new OnItemClick(option));
		selection_types.put(view,type);
	}
	
    @Override
    public void onSelectionChange() {
    	
    	if(bDimiss) return;
    	
        // Element 0 of getSelectionNum is the selection mode and element 1 (read below) is the
        // count used to gate video actions.
        int selection_mode = mCtrl.getSelectionNum()[0];
        if(selection_mode ==  SINGLE_SELECTION){
            // In single-selection mode no action is allowed, so every button is disabled
            // regardless of type.
            for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
            	ll_bottom_bar.getChildAt(i).setEnabled(false);
            }
        } else if(selection_mode == MULI_SELECTION){
            for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
            	View v = ll_bottom_bar.getChildAt(i);
            	int type = selection_types.get(v);
            	if(type == SELECTION_VIDEO){
            		int deviceSelectedNum = mCtrl.getSelectionNum()[1];
            		// For example, with mode 1 and a count of 0, video actions are disabled while
            		// every other action stays enabled.
            		if(deviceSelectedNum == 0){
            			v.setEnabled(false);
            		}else{
            			v.setEnabled(true);
            		}
            	}else{
            		v.setEnabled(true);
            	}
            }
        }else{
		    // Any other mode value disables actions tagged single-selection or video and enables
		    // the rest.
		    for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
		        View v = ll_bottom_bar.getChildAt(i);
		        int type = selection_types.get(v);
		        if( (type == SINGLE_SELECTION) || (type == SELECTION_VIDEO)){
		           v.setEnabled(false);
		        }else{
		        	v.setEnabled(true);
		        }
		    }
        }
    }
    
    public void setTitleBarRunner(TitleFunctionRunner runner){
    	mTitleFunctionRunner = runner;
    }
    
    public void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.bar_selection, null);

        ll_bottom_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar);
        rl_top_bar = (ViewGroup) contentView.findViewById(R.id.rl_top_bar);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_select_all = (TextView) contentView.findViewById(R.id.tv_select_all);
        // Clears any placeholder children from the layout so that only buttons registered in
        // selection_types end up in the row.
        ll_bottom_bar.removeAllViews();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		mCtrl.setIsEditing(false);
            	dismiss();
            }
        });
        
        // The content view must be focusable and hold focus, or the key listener below never
        // receives the back key.
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// Acting only on ACTION_DOWN keeps the matching ACTION_UP from triggering a second
            	// dismiss; returning true consumes the event.
            	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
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
            	// isSelectedAll is flipped only here and is not reset on attach or dismiss, so the
            	// label and the next toggle follow the last click.
            	isSelectedAll = !isSelectedAll;
            	mCtrl.setAllItemsSelection(isSelectedAll);
            	
            	if (!isSelectedAll) {
            		tv_select_all.setText(R.string.select_all);
            	} else {
            		tv_select_all.setText(R.string.deselect_all);
            	}

            	// Refreshes button states right away so they reflect the new all-selected or
            	// none-selected state.
            	onSelectionChange();
            }
        });
        
        selection_types = new HashMap<View,Integer>();
        
    }
    
    public void setOnDimissListener(OnDismissListener listener){
    	mOnDismissListener = listener;
    }
    
    public void dismiss(){
    	
    	// Set first so selection callbacks fired while the bar animates out are ignored by
    	// onSelectionChange.
    	bDimiss = true;
    	
        CommonAnimation.popPushTopView(rl_top_bar, false, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// Detaching waits for the top bar's exit animation to end; mAttachView is set by
            	// attachView, so dismiss must follow an attach.
            	mAttachView.removeView(contentView);
            	if(mOnDismissListener != null){
            		mOnDismissListener.onDismiss();
            	}
            }
        });
        
        CommonAnimation.popPushBottomView(ll_bottom_bar, false);
        
    }
    
    public void attachView(ViewGroup parent){
    	parent.addView(contentView);
    	mAttachView = parent;
    	// Clearing the flag lets onSelectionChange act again, and the call at the end sets button
    	// states for the selection present at attach time.
    	bDimiss = false;
    	
        CommonAnimation.popPushTopView(rl_top_bar, true);
        CommonAnimation.popPushBottomView(ll_bottom_bar, true);
        
    	onSelectionChange();
    }
    
	private class OnItemClick implements View.OnClickListener {
		int mOption;
		
		public OnItemClick(int option) {
			mOption = option;
		}
		
		@Override
		public void onClick(View view) {
			
			// The runner sees the click before editing ends and the bar dismisses, so it can still
			// read the controller's current selection.
			if(mTitleFunctionRunner != null){
				mTitleFunctionRunner.clickFunc(view,mOption);
			}
			
			mCtrl.setIsEditing(false);
			dismiss();
		}
	}
    
}
