/*
 * Builds a bottom selection bar from an inflated layout, with a count line and a row of action
 * icons added by addAction. attachView adds the layout to a parent, animates the bar in, sends
 * option -1 to the runner and fills in the count. A back press or close() sends option -2, turns
 * editing off on the ListEditController and animates the bar out. onSelectionChange reads its
 * counts from that controller. Once the bar is dismissed, the shared bDimiss flag makes selection
 * updates and back presses do nothing.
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
import com.welvirix.util.CommonAnimation;

import java.util.HashMap;
import java.util.Map;

public class FileSelectionBar implements GroupListBar.SelectionChangeListener {
    public static final int                SINGLE_SELECTION = 0,
    						    MULI_SELECTION = 1,
						    SELECTION_VIDEO = 2;
    private Context 		     mContext;
    private ViewGroup 		   mAttachView;
    private boolean 	    isSelectedAll = false;
    private TextView tv_count;
    
    private ViewGroup rl_bottom_bar_container;
    private View     contentView;
    /**
     * Set only by dismiss; nothing in this class sets it back to false.
     */
    private boolean  bDimiss = false;

    /*------------------------inner callback control obj------------------------*/
    TitleFunctionRunner 		mTitleFunctionRunner = null;
    OnDismissListener           mOnDismissListener = null;
    
    /*---------------------------data controller----------------------------------*/
    private ListEditController 				mCtrl;
    private Map<View, Integer> selection_types;
    
    public interface OnDismissListener {
       public void onDismiss();
    }
    
    /**
     * initView runs before mCtrl is assigned, which works because mCtrl is only read later, inside
     * the key listener and in onSelectionChange.
     */
    public FileSelectionBar(Context context, ListEditController ctrl) {
	mContext = context;
	initView(mContext);
	mCtrl = ctrl;
    }

	@Override
	public void onSelectionChange() {
		if(bDimiss)
			return;
		// Elements 4 and 5 of the controller's count array supply the two numbers placed in the
		// text.
		int selected_num = mCtrl.getSelectionNum()[0];
		int photo_num = mCtrl.getSelectionNum()[4];
		int video_num = mCtrl.getSelectionNum()[5];
		
		if(photo_num==0&&video_num==0){
			tv_count.setText("共"+photo_num+"张照片/"+video_num+"个视频");
		}else{
			tv_count.setText("共"+photo_num+"张照片/"+video_num+"个视频");
		}
	}
	
	public interface TitleFunctionRunner {
	    public void clickFunc(View view, int option);
	}
    
	public void setTitleBarRunner(TitleFunctionRunner titlefuncRunner){
		mTitleFunctionRunner = titlefuncRunner;
	}
    
    public void initView(Context context) {
	contentView = LayoutInflater.from(context).inflate(R.layout.bar_file_selection2, null);
	rl_bottom_bar_container = (ViewGroup) contentView.findViewById(R.id.rl_bottom_bar_container);
	
	tv_count = (TextView)contentView.findViewById(R.id.tv_count);
	
	// The root must be focusable and hold focus for the key listener below to receive the back
	// key.
	contentView.setFocusableInTouchMode(true);
	contentView.setFocusable(true);
	contentView.requestFocus();
	contentView.setOnKeyListener(new View.OnKeyListener() {
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		    if(bDimiss) return false;
		    mCtrl.setIsEditing(false);
		    if (mTitleFunctionRunner != null) {
		    	mTitleFunctionRunner.clickFunc(null,-2);
		    }
		    dismiss();
		    return true;
		} 
		return false;
	    }
	});
	selection_types = new HashMap<View, Integer>();
    }

    public void close() {
	if (mTitleFunctionRunner != null) {
	    mTitleFunctionRunner.clickFunc(null,-2);
	}
	mCtrl.setIsEditing(false);
	dismiss();
    }
    
    public void setOnDimissListener(OnDismissListener onDismissListener){
    	mOnDismissListener = onDismissListener;
    }
    
    public void dismiss(){
    	// The flag is set before the animation starts, so selection changes and back presses are
    	// no-ops from this point on.
    	bDimiss = true;
	CommonAnimation.popPushBottomView(rl_bottom_bar_container, false);
    }
    
    public void attachView(ViewGroup attachActivity) {
	attachActivity.addView(contentView);
	mAttachView = attachActivity;
	// This runs only after the content view is in the parent. The count is filled in last, so the
	// text matches the controller at attach time.
	CommonAnimation.popPushBottomView(rl_bottom_bar_container, true);
	// show bottom bar
	if (mTitleFunctionRunner != null) {
	    mTitleFunctionRunner.clickFunc(null, -1);
	}
	onSelectionChange();
    }
    
    public void addAction(int icon_res_id, int index, int option, int selection_type) {
	View view = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit2, null);
	ImageView iv_item = (ImageView) view .findViewById(R.id.iv_item);
	iv_item.setImageDrawable(mContext.getResources().getDrawable(icon_res_id));
	// Zero width with weight 1 gives each added action an equal share of a LinearLayout's width,
	// centred in its slot.
	LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	ll.gravity=Gravity.CENTER;
	view.setOnClickListener(new OnItemClick(option));
	// The view is added to the bottom bar container and recorded with its selection type; the icon
	// index goes unused.
	rl_bottom_bar_container.addView(view, ll);
	selection_types.put(view, selection_type);
    }

    /**
     * Each action view gets its own listener holding the option passed to addAction. A tap
     * forwards the clicked view and that option to the runner, or does nothing if no runner is
     * set.
     */
    private class OnItemClick implements View.OnClickListener {
	int mOption;
	public OnItemClick(int option) {
	    mOption = option;
	}

	@Override
	public void onClick(View v) {
	    if (mTitleFunctionRunner != null){
	    	mTitleFunctionRunner.clickFunc(v, mOption);
	    }
	}
    }
}
