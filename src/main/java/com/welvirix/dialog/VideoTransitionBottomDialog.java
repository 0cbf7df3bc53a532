/*
 * Offers four video transitions in a bottom sheet and reports the chosen one. onCreate highlights
 * the icon matching the type given to the constructor, then routes taps on all four rows to one
 * listener. That listener maps the tapped row's id to a TRANSITION_TYPE, passes it to
 * OnClickFuncListener and closes the dialog.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

public class VideoTransitionBottomDialog extends PopFromBottomBaseDialog{
    private View mContentView;
    private TextView tv_text,tv_live;
    private LinearLayout ll_tran_dissolve, ll_tran_no,ll_tran_rec,ll_tran_wipe;
	private boolean mIsLiveEnable = false;
    public interface OnClickFuncListener{
    	public void onWhatPosClick(TRANSITION_TYPE type);
    }
    private OnClickFuncListener mOnClickFuncListener;
    /**
     * Defaults to None; the constructor overwrites it with the caller's type, and a null type
     * leaves every icon unselected.
     */
    private TRANSITION_TYPE initType = TRANSITION_TYPE.None;
    private ImageView iv_none,iv_dissolve,iv_wipe,iv_rec;
    

    public VideoTransitionBottomDialog(Context context,View watchBtn,TRANSITION_TYPE type) {
        super(context,watchBtn);
        initType = type;
    }
    
    public void setOnClickFuncListener(OnClickFuncListener l) {
		mOnClickFuncListener = l;
	}
    public void show() {
    	super.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_bottom_transition, null);
        setContentView(mContentView);
        iv_none = (ImageView)mContentView.findViewById(R.id.iv_none);
        iv_dissolve = (ImageView)mContentView.findViewById(R.id.iv_dissolve);
        iv_wipe = (ImageView)mContentView.findViewById(R.id.iv_wipe);
        iv_rec = (ImageView)mContentView.findViewById(R.id.iv_rec);
        ll_tran_dissolve = (LinearLayout)mContentView.findViewById(R.id.ll_tran_dissolve);
        ll_tran_no = (LinearLayout)mContentView.findViewById(R.id.ll_tran_no);
        ll_tran_rec = (LinearLayout)mContentView.findViewById(R.id.ll_tran_rec);
        ll_tran_wipe = (LinearLayout)mContentView.findViewById(R.id.ll_tran_wipe);
        backStageViewDisableAnimation(true);
        // Only the matching icon is marked selected; the icons are not updated afterwards, since
        // each tap closes the dialog.
        if(initType == TRANSITION_TYPE.None){
        	iv_none.setSelected(true);
        }else if(initType == TRANSITION_TYPE.Dissolve){
        	iv_dissolve.setSelected(true);
        }else if(initType == TRANSITION_TYPE.Wipe){
        	iv_wipe.setSelected(true);
        }else if(initType == TRANSITION_TYPE.Rectangle){
        	iv_rec.setSelected(true);
        }
        ll_tran_dissolve.setOnClickListener(mClick);
        ll_tran_no.setOnClickListener(mClick);
        ll_tran_rec.setOnClickListener(mClick);
        ll_tran_wipe.setOnClickListener(mClick);
    }
    View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Without a listener a tap only closes the dialog, and an id matching none of the four
			// rows reports nothing.
			if(mOnClickFuncListener != null){
				if(id == R.id.ll_tran_no){
					mOnClickFuncListener.onWhatPosClick(TRANSITION_TYPE.None);
				}
				else if(id == R.id.ll_tran_dissolve){
					mOnClickFuncListener.onWhatPosClick(TRANSITION_TYPE.Dissolve);
				}
				else if(id == R.id.ll_tran_wipe){
					mOnClickFuncListener.onWhatPosClick(TRANSITION_TYPE.Wipe);
				}
				else if(id == R.id.ll_tran_rec){
					mOnClickFuncListener.onWhatPosClick(TRANSITION_TYPE.Rectangle);
				}
			}
			dismiss();
		}
	};
	/**
	 * The four values map one-to-one to the rows ll_tran_no, ll_tran_dissolve, ll_tran_wipe and
	 * ll_tran_rec.
	 */
	public enum TRANSITION_TYPE{
		None,Dissolve,Wipe,Rectangle
	}
}
