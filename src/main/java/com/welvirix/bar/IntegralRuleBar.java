/*
 * Shows a user's point transactions as list rows inside a ListBar. absLoadData first publishes a
 * placeholder list built from no rules, then asks the NetDiskController for the transaction list.
 * The callback rebuilds the rows from the returned rules when the fetch succeeds with at least one
 * rule. initListItemCommon turns rules into UserSettingItem rows and hands them to
 * ListBar.onFetchData at offset 0, with the row count as the total, so each rebuild overwrites
 * rows from the top and requestMoreData treats the list as complete.
 */
package com.welvirix.bar;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.dalveren.lib.R;
import com.welvirix.adapter.IntegralRuleAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.StringUtil2;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.IntegralRule;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;
import java.util.Date;

public class IntegralRuleBar extends ListBar<UserSettingItem> {

	protected IntegralRuleAdapter mAdapter;
	Activity mContext;
    private ArrayList<UserSettingItem> mAllSettings;
	IntegralRule mIntegralRule = null;
	private NetDiskSpaceInfo mDiskInfo;
	OnDataChangeSettingListener mOnDataChangeSettingListener;
	NetDiskController mNetdisk;
	
	@SuppressLint("ResourceAsColor")
	public IntegralRuleBar(Activity context) {
		// Passes 0 as the image type to ListBar instead of the 3 chosen by ListBar's one-argument
		// constructor.
		super(context, 0);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mAdapter = new IntegralRuleAdapter(context);
        mAdapter.setTextColor(R.color.gray_96, R.color.green_28dc89);
        setListAdapter(mAdapter);
        mContext = context;
		mAllSettings = new ArrayList<UserSettingItem>();
    }
	
	public void setOnChangeSettingListener(OnDataChangeSettingListener l){
		mOnDataChangeSettingListener = l;
	}

    
	/**
	 * Callback for fetchPointTransactionList; a code other than 1 or an empty rule list leaves the
	 * rows already shown in place, such as the placeholder from absLoadData, and the size argument
	 * is not used.
	 */
	NetDiskController.OnFetchPointTransactionListListener mOnFetchFollowerListener = new NetDiskController.OnFetchPointTransactionListListener() {


		@Override
		public void onFetchPointList(int code, ArrayList<IntegralRule> rules,
				int size) {
			if(code == 1){
				if(rules.size() > 0){
					initListItemCommon(rules);
				}					
			}
					
		}
	};
	


    public interface OnDataChangeSettingListener{
    	public void onDataChange(Friend friend);
    }
	
 	/**
 	 * Builds the whole row list from scratch: a header row, a row plus a separator for each of the
 	 * first seven rules whose type is matched, one summed row for the rest, and three trailing
 	 * rows. With an empty rule list only the header, the summed row showing "+0", its separator
 	 * and the two last rows appear, five rows in all.
 	 */
 	private void initListItemCommon(ArrayList<IntegralRule> rules) {
		IntegralRule r;
		String strActive = "";
		long dateMin = 0;
		int intSumPoint = 0;
		// Replaced on each call; onFetchData copies the items into ListBar's own list rather than
		// keeping this one.
		mAllSettings = new ArrayList<UserSettingItem>();
		//全部动态
		mAllSettings.add(new UserSettingItem("", 0,
				R.string.integral_rule_active, 0, strActive,
				new int[][] { null }, 0, 0, 0, null));
		// at most the first 7 rules are listed
		for(int i = 0; i < rules.size(); i++){
			
			// Rules past index 6 are dropped entirely, including from the summed row; with 10
			// rules, indices 7 to 9 contribute nothing.
			if(i == 7){
				break;
			}
			
			r = rules.get(i);
			switch (r.getType()) {		
			case 3:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_create_photo_post,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;
			
			case 2:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_create_channel_post,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;
			
			case 1:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_create_video_post,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;
			
			case 4:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_create_post_comment,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;
			
			case 5:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_get_post_comment,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;	
			
			case 10:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_share_to_third_party,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;
			
			case 9:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_invite_friend_to_regist,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;	
			
			case 203:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_login_first_time,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;	
			
			case 204:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_post_first_time,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;		
			
			case 205:
				mAllSettings.add(new UserSettingItem("", 0,
						R.string.integral_rule_live_first_time,getDate(r.getCreateTimeInTimeStamp()), "+" + r.getPointValue(),	2, 0,	R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("",	0, R.string.no_comment, new int[][] { null }, 0, 5, null));
				break;			
			default:
				// all other rule types are summed up into one "others" row
				if (Integer.parseInt(r.getPointValue()) >= 0) {
					// Only non-negative values are counted, so a rule worth -2 is skipped; with
					// unmatched rules worth 3 and 5 the summed row reads "+8".
					intSumPoint += Integer.parseInt(r.getPointValue());
					// Each counted rule overwrites dateMin, so it ends as the timestamp of the
					// last counted rule in list order, raised to 0 if negative; with no counted
					// rule it stays 0.
					dateMin = 0 > r.getCreateTimeInTimeStamp() ? 0
							: r.getCreateTimeInTimeStamp();
				}
			}
		}
		// Added even when no rule reached the default branch, in which case it shows "+0" and the
		// date for 0.
		mAllSettings.add(new UserSettingItem("", 0,
				R.string.integral_rule_others, getDate(dateMin), "+"+intSumPoint,
				2,0, R.color.green_28dc89, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 0, null));

		// Offset 0 makes ListBar replace rows from the top, and a total equal to the row count
		// makes requestMoreData show the end hint instead of loading.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}
 	
 	@Override
 		protected void absLoadData(int offset) {
 			// While mIntegralRule is null, a placeholder list built from no rules is shown before
 			// the network result arrives.
 			if (mIntegralRule == null) {
 				initListItemCommon(new ArrayList<IntegralRule>());
 			}
 			// The result returns through mOnFetchFollowerListener; offset is not passed on, so
 			// every load requests the full list.
 			mNetdisk.fetchPointTransactionList(mOnFetchFollowerListener);
 
 		}
 	
 	/**
 	 * Treats mills as milliseconds since the epoch, as java.util.Date does, and returns an empty
 	 * string if building or formatting the date throws.
 	 */
 	private String getDate(long mills){
 		try {
			Date date = new Date(mills);
			return StringUtil2.getDateStr(mContext, date);
		} catch (Exception e) {
			e.printStackTrace();
		}
 		
 		return "";
 	}

}
