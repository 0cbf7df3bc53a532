/*
 * Drives the status area of a recommended-users list, built from one inflated layout with a
 * loading spinner, a result text and a friends container. setAsyncStatus changes their visibility
 * according to the load state. It also reports success or an empty list to an optional listener.
 * On failure, the message shown depends on whether the app's cloud login is anonymous.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RecommandFriendsBar;

public class RecommandUserListAsyncHelper extends ListAsyncHelper {
	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	private ViewGroup rl_friends_container;
	private Context mContext;
	private RecommandFriendsBar mRecommandFriendsBar;
	/**
	 * Optional; while null, results are not reported to anyone.
	 */
	getAsyncStatusListener mgetAsyncStatusListener;
	public void setGetAsyncStatusListener(getAsyncStatusListener mgetAsyncStatusListener) {
		this.mgetAsyncStatusListener = mgetAsyncStatusListener;
	}
	
	/**
	 * Receives 0 on success and -1 on an empty list; the returned value is ignored.
	 */
	public interface getAsyncStatusListener {
		 int getStatus(int status); 
	}
	public RecommandUserListAsyncHelper(Context context) {
		this(context, 0);
	}

	/**
	 * A null context falls back to the application instance. A textId of 0 keeps the layout's own
	 * result text.
	 */
	public RecommandUserListAsyncHelper(Context context, int textId) {
		if (context == null) {
			context = WelvirixApp.getInstance();
		}
		mContext = context;
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.ly_list_recommand_friends, null);

		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		rl_friends_container = (ViewGroup) ly_list_status
				.findViewById(R.id.rl_friends_container);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		mStatus = STATUS_NOINITAIL;
		if (textId != 0) {
			tv_result.setText(mContext.getResources().getString(textId));
		}
		ly_list_status.setVisibility(View.GONE);
	}

	/**
	 * Codes other than the four handled below, including loading, are stored without touching any
	 * view.
	 */
	@Override
	public void setAsyncStatus(int status) {
		mStatus = status;
		switch (mStatus) {
		case STATUS_LOAD_SUCCESS: // completed
			// Unlike the other states, success also hides the friends container.
			rl_friends_container.setVisibility(View.GONE);
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			if (mgetAsyncStatusListener != null) {
				mgetAsyncStatusListener.getStatus(0);
			}
			break;
		case STATUS_LOAD_FAIL: // failed
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			// For an anonymous login, a login prompt replaces the failure text that was just set.
			if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.getUsername().equals("anonymous")) {
				tv_result.setText(R.string.please_login);
			}
			break;
		case STATUS_LOAD_EMPTY: // empty
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.no_comment);
			if (mgetAsyncStatusListener != null) {
				mgetAsyncStatusListener.getStatus(-1);
			}
			break;
		case STATUS_LOAD_DISMISS: // none
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public View getContentView() {
		return ly_list_status;
	}

	@Override
	public void publishProgress(int values) {
	}
}
