/*
 * Shows the signed-in user's exchange records in a list below a header with the user's name,
 * avatar, rank and points. Building the header starts two net disk requests, one for the user's
 * own entry and one for the point sum, whose callbacks fill in the header text later. Each load
 * first presents an empty page and then asks the cloud controller for the exchange list. That list
 * replaces the page only when the fetch returns result 1 with at least one record.
 */
package com.welvirix.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.MemberExchangeAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.ExchangeInfo;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.IntegralRule;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExchangeRecordsBar extends ListBar<ExchangeInfo> {

	Activity mContext;

	private NetDiskSpaceInfo mDiskInfo;

	protected MemberExchangeAdapter mAdapter;

	CloudController mCloud;

	/**
	 * Not assigned anywhere here, so the empty-page branch in absLoadData runs on every load.
	 */
	IntegralRule mIntegralRule = null;

	View headView;
	ImageView iv_portrait;
	TextView tv_rank;
	ImageView iv_rank;
	TextView tv_name;
	TextView tv_points;

	/**
	 * Holds the records most recently handed to the list; each update replaces it with a fresh
	 * copy.
	 */
	private ArrayList<ExchangeInfo> mAllSettings;

	public interface OnDataChangeSettingListener {
		void onDataChange(Friend inviteFriend);
	}

	OnDataChangeSettingListener mOnDataChangeSettingListener;

	public void setOnChangeSettingListener(OnDataChangeSettingListener listener) {
		this.mOnDataChangeSettingListener = listener;
	}

	@SuppressLint("ResourceAsColor")
	public ExchangeRecordsBar(Activity context) {
		super(context, 0);
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
		mAdapter = new MemberExchangeAdapter(mContext);
		setListAdapter(mAdapter);

		mContext = context;
		mAllSettings = new ArrayList<ExchangeInfo>();

		initHeadView();

		// The header callback returns the same prebuilt view each time and ignores convertView.
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return ExchangeRecordsBar.this.headView;
			}
		});
	}

	private void initHeadView() {
		ViewGroup scroll = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_user_info, null);
		tv_rank = (TextView) scroll.findViewById(R.id.tv_rank);
		tv_name = (TextView) scroll.findViewById(R.id.tv_name);
		tv_points = (TextView) scroll.findViewById(R.id.tv_points);
		iv_portrait = (ImageView) scroll.findViewById(R.id.iv_portrait);
		iv_rank = (ImageView) scroll.findViewById(R.id.iv_rank);
		TextView title = (TextView) scroll.findViewById(R.id.tv_item_title);
		TextView subTitle = (TextView) scroll.findViewById(R.id.tv_sub_title);
		title.setText(R.string.exchange_recorders);
		subTitle.setText(R.string.no_comment);
		// Asks for page 1 with size 1 of the current user's list, so only the first entry is used
		// by the listener below.
		WelvirixApp.getInstance().getNetdiskController()
				.fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
		WelvirixApp.getInstance().getNetdiskController().findPointValueSum(new NetDiskController.OnFetchPointTransactionListListener() {

			@Override
			public void onFetchPointList(int result, ArrayList<IntegralRule> integralRuleList, int pointValueSum) {
				if (result == 1) {
					// On result 1 the rank text shows the point sum returned by this request.
					tv_rank.setText("" + pointValueSum);
				}
			}
		});

		showPortrait(WelvirixApp.getInstance().getCloudController().getLoginInfo(), iv_portrait);

		headView = scroll;
	}

	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int result, List<Friend> list, int totalCnt) {

			if (result == 1) {
				// An empty list on success leaves the header name, points label and rank icon
				// unchanged.
				if (list.size() > 0) {
					tv_name.setText(list.get(0).getUserName() + "");

					tv_points.setText(mContext.getResources().getString(R.string.membership_points) + ":  ");

					ViewUtil.initUserRank(iv_rank, list.get(0).getVip(), list.get(0).getKol(), list.get(0).getRank());

				}
			}
		}
	};

	private void showPortrait(UserInfo info, ImageView iv_portrait) {
		int defRes = R.drawable.p_user_default_portrait;
		// The avatar URL is built from the user id and avatar hash; the cache id is derived from
		// the user id followed by "rank".
		String url = HeadPortraitUtil.getPublicURL(info.getUserId() + "", info.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader()
				.bind(null, iv_portrait, url, defRes, -1, -1, HeadPortraitUtil.getNewCacheId(info.getUserId() + "rank"), false, true);
	}

	CloudController.OnFetchExchangeListListener mOnFetchExchangeListListener = new CloudController.OnFetchExchangeListListener() {
		@Override
		public void onFetchPointList(int result, final ArrayList<ExchangeInfo> pointsList) {
			if (result == 1) {

				// A successful but empty fetch leaves the empty page from absLoadData in place.
				if (pointsList.size() > 0) {
					initListItemCommon(pointsList);
				}

			}
		}
	};

	private void initListItemCommon(ArrayList<ExchangeInfo> allSettings) {
		// Copies the input into a new list, so later changes to the caller's list do not reach the
		// adapter data.
		mAllSettings = new ArrayList<ExchangeInfo>();
		mAllSettings.addAll(allSettings);
		if (mAllSettings == null) {
			return;
		}

		// Always reports the records as one page at offset 0 with their count as the total.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}

	@Override
	protected void absLoadData(int offset) {
		if (mIntegralRule == null) {
			// An empty page is shown first so stale records are cleared while the fetch is in
			// flight.
			ArrayList<ExchangeInfo> tempAllSettings = new ArrayList<ExchangeInfo>();
			initListItemCommon(tempAllSettings);
		}
		// The offset is not used; the request returns the full exchange list.
		mCloud.fetchExchangeList(mOnFetchExchangeListListener);

	}

	/**
	 * Formats a millisecond timestamp as a date string; any exception while formatting yields an
	 * empty string.
	 */
	private String getDate(long time) {
		Date date;
		try {
			date = new Date(time);
			return StringUtil2.getDateStr(mContext, date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
