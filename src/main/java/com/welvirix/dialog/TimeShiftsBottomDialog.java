/*
 * Lets the user pick a recorded shift from a bottom sheet, first by day and then by time, or
 * choose to watch live. onCreate builds two TimeShiftListBar lists; initData fills the day list
 * with one shift per day, and setCurTimeShift fills the time list with every shift on the current
 * shift's day. Clicking a day rebuilds the time list, clicking a time reports it through
 * onClickShift and closes, and the live button reports onClickLive and closes. mCurTimeShift is
 * the shared selection these steps read and update.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.TimeShiftAdapter;
import com.welvirix.bar.TimeShiftListBar;
import com.midenor.cloud.model.Shift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeShiftsBottomDialog extends PopFromBottomBaseDialog{
    private View mContentView;
    private TextView tv_text,tv_live;
    private TimeShiftListBar mDayShiftList,mTimeShiftList;
    private ViewGroup rl_day_container,rl_time_container;
    private List<Shift> mAllShifts,mDayShifts,mTimeShifts;
	private Shift mCurTimeShift = null;
	private boolean mIsLiveEnable = false;
    public interface OnClickFuncListener{
    	public void onClickShift(Shift shift);
    	public void onClickLive();
    }
    private OnClickFuncListener mOnClickFuncListener;
    public TimeShiftsBottomDialog(Context context,View watchBtn,
    		List<Shift> shifts,Shift initSfit,boolean isLiveEnable) {
        super(context,watchBtn);
        mAllShifts = shifts;
        mCurTimeShift = initSfit;
        mIsLiveEnable = isLiveEnable;
    }
    
    public void setOnClickFuncListener(OnClickFuncListener l) {
		mOnClickFuncListener = l;
	}
    public void show() {
    	super.show();
   		// Set after super.show(); integer math gives two thirds of the display height, for example
   		// 1920 becomes 1280.
   		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
   		WindowManager.LayoutParams params = getWindow().getAttributes();
   		params.height = h*2/3;
   		getWindow().setAttributes(params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_bottom_shifts, null);
        setContentView(mContentView);
        tv_text = (TextView)mContentView.findViewById(R.id.tv_text);
        tv_live = (TextView)mContentView.findViewById(R.id.tv_live);
        rl_day_container = (ViewGroup) mContentView.findViewById(R.id.rl_day_container);
        rl_time_container = (ViewGroup) mContentView.findViewById(R.id.rl_time_container);
        
        // 0 lists days, 1 lists times of day
        mDayShiftList = new TimeShiftListBar(getContext(),0);
        mTimeShiftList = new TimeShiftListBar(getContext(),1);
        rl_day_container.addView(mDayShiftList.getContentView());
        rl_time_container.addView(mTimeShiftList.getContentView());
        
        tv_live.setSelected(true);
        // The live button is always drawn selected but only accepts taps when isLiveEnable was
        // true.
        tv_live.setEnabled(mIsLiveEnable);
        tv_live.setOnClickListener(mTvLiveClick);
        mTimeShiftList.setSelection(mCurTimeShift);
        mDayShiftList.setSelection(mCurTimeShift);
        // initData needs both list bars created above, and runs before the click listeners are
        // attached.
        initData();
        mDayShiftList.setFuncListner(mOnClickDayListener);
        mTimeShiftList.setFuncListner(_mOnClickTimeListener);
    }
    
    View.OnClickListener mTvLiveClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mOnClickFuncListener != null)
				mOnClickFuncListener.onClickLive();
			dismiss();
		}
	};
	
	public Shift getCurTimeShift() {
		return mCurTimeShift;
	}
	public void setCurTimeShift(Shift shift) {
		// A null shift changes nothing.
		if(shift == null)
			return;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		// Stored before parsing, so an unparseable create time leaves the new shift current while
		// both lists keep their old contents.
		mCurTimeShift = shift;
    	Date curTimeShift = null;
    	try {
			curTimeShift = formatter.parse(mCurTimeShift.getCreate_time());
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
    	
    	mTimeShifts = new ArrayList<Shift>();
    	// Collects every shift on the same calendar day; add(0, ...) reverses the input order, and
    	// shifts whose time cannot be parsed never match.
    	for(int i=0;i<mAllShifts.size();i++){
    		Shift shift_tmp = mAllShifts.get(i);
    		Date temp = null;
    		try {
    			temp = formatter.parse(shift_tmp.getCreate_time());
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		if(isSameDay(curTimeShift, temp)){
    			mTimeShifts.add(0,shift_tmp);
    		}
    	}
    	mDayShiftList.setSelection(mCurTimeShift);
    	mTimeShiftList.setListData(mTimeShifts);
    	mTimeShiftList.setSelection(mCurTimeShift);
	}
	/**
	 * Compares year, month and day of month in the default time zone; a null date on either side
	 * counts as a different day.
	 */
	private boolean isSameDay(Date one,Date two){
		if(one == null || two == null)
			return false;
		if(one.getYear() == two.getYear()
				&&one.getMonth() == two.getMonth()
				&&one.getDate() == two.getDate()){
			return true;
		}
		return false;
	}
	private void initData() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		
    	mDayShifts = new ArrayList<Shift>();
    	mTimeShifts = new ArrayList<Shift>();
    	Date preDay = null;
    	// Keeps the first shift of each run of same-day shifts, comparing only with the previous
    	// kept day, so the input must be grouped by day or a day appears twice. Example: D1 10:00,
    	// D1 12:00, D2 09:00 gives [D2 09:00, D1 10:00] after the add(0, ...) reversal. A shift
    	// with an unparseable time sets preDay to null, so the next shift also starts a new day.
    	for(int i=0;i<mAllShifts.size();i++){
    		Shift shift_tmp = mAllShifts.get(i);
    		Date temp = null;
    		try {
    			temp = formatter.parse(shift_tmp.getCreate_time());
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		if(preDay == null || !isSameDay(preDay, temp)){
    			preDay = temp;
    			mDayShifts.add(0,shift_tmp);
    		}
    	}
    	
    	mDayShiftList.setListData(mDayShifts);
    	// With no initial shift this returns at once, leaving the time list unfilled until a day
    	// is clicked.
    	setCurTimeShift(mCurTimeShift);
	}
	TimeShiftAdapter.OnFuncClickListener mOnClickDayListener = new TimeShiftAdapter.OnFuncClickListener() {
		
		@Override
		public void onClickText(View view, Shift shift) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			Date curTimeShift = null;
			try {
				// Left null if no initial shift was given, so the time list is rebuilt.
				if(mCurTimeShift != null)
					curTimeShift = formatter.parse(mCurTimeShift.getCreate_time());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date temp = null;
			try {
				temp = formatter.parse(shift.getCreate_time());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
    		// Clicking the day already shown does nothing; any other day, or a date that failed to
    		// parse, makes the clicked day's representative shift current and rebuilds the time
    		// list.
    		if(curTimeShift != null && temp != null && isSameDay(curTimeShift, temp)){
    			return;
    		}
			setCurTimeShift(shift);
		}
	};
	
	TimeShiftAdapter.OnFuncClickListener _mOnClickTimeListener = new TimeShiftAdapter.OnFuncClickListener() {
		
		@Override
		public void onClickText(View view, Shift shift) {
			// Picking a time updates the selection, notifies the listener if one is set, and
			// always closes the dialog.
			mCurTimeShift = shift;
    		mTimeShiftList.setSelection(shift);
    		if(mOnClickFuncListener != null)
        		mOnClickFuncListener.onClickShift(shift);
			dismiss();
		}
	};
}
