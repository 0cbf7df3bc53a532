/*
 * Shows the user's messages in a MsgListBar and routes each tapped message, by its type, to post
 * playback, a user's posts, a PK screen, system notifications, camera upgrades, or a PK invitation
 * dialog. The list has two states: 0 for unread messages, which leave the list once tapped and can
 * be cleared in bulk, and -1 for history, which hides the clear button and the right icon. Taps go
 * from the adapter listener into clickMsg and then refreshAllData. The last tapped message is kept
 * until onPause, where similar messages are marked read through NewMessageCntReceiver. Accepted PK
 * invitation ids are saved in a preference string set, so tapping the same invite again opens the
 * PK screen instead of asking again.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MsgListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageActivity extends WelvirixOnlineBaseActivity {
	private TitleBar mTitleBar;

	private TextView tv_clean_msg;
	/**
	 * State handed to mListMsgBar: 0 lists unread messages and -1 lists history; clickMsg removes
	 * tapped messages only in state 0.
	 */
	private int msgTYPE = 0;// 默认为未读消息
	/**
	 * Message tapped most recently; clickMsg sets it and onPause uses it and clears it, so
	 * read-marking runs once per pause.
	 */
	private NetdiskMsg mLastReadMsg = null;

	private MsgListBar mListMsgBar = null;

	/**
	 * Must run after the layout is inflated, because onCreate uses tv_clean_msg right after this
	 * call.
	 */
	private void initView(View rootLayout) {
		tv_clean_msg = (TextView) rootLayout.findViewById(R.id.tv_clean_msg);
		// 修改字体
		FontManager.changeFonts(rootLayout);

		tv_clean_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击之后删除本条数据并且删除所有消息
				cleanAllMsg();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, so the PullToFlyLinearLayout itself becomes the content view
		// and can take the pull listener below.
		PullToFlyLinearLayout rootLayout = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_msg, null);

		setContentView(rootLayout);

		// findViewById works here only because setContentView has already run.
		final ViewGroup rl_list_container = (ViewGroup) findViewById(R.id.rl_list_container);
		initView(rootLayout);

		// A HISTORY extra equal to 10001 opens the screen in history state; a missing extra gives
		// 0 and keeps the unread state, and any exception while reading it is ignored.
		try {
			if (10001 == getIntent().getIntExtra("HISTORY", 0))
				msgTYPE = -1;
		} catch (Exception e) {
		}
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rootLayout);

		mTitleBar.setTitle(R.string.message, false);

		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.drawable.p_icon_history);
		// Title clicks go to runner, which handles the values 0 and 2.
		mTitleBar.setTitleBarRunner(runner);

		mListMsgBar = new MsgListBar(this);
		// The state is set before the bar is added and before onResume calls initData, so the
		// first load already uses the chosen list.
		mListMsgBar.setMsgState(msgTYPE);
		// History state shows the history title and removes the clear button and the right icon
		// (resource 0).
		if (msgTYPE == -1) {
			mTitleBar.setTitle(R.string.user_setting_history, false);
			tv_clean_msg.setVisibility(View.GONE);
			mTitleBar.setRightIconRes(0);
		}

		rl_list_container.addView(mListMsgBar.getContentView());
		mListMsgBar.setPostFuncListner(postFuncClick);

		// A pull in direction 1 closes the screen with a slide-out-right animation and consumes
		// the gesture; other directions return false.
		rootLayout.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});

		disAbleSwipeBack();// 禁止右滑退出
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks messages similar to the last tapped one as read when leaving the screen, then
		// clears the field so a later pause without a new tap does nothing.
		if (mLastReadMsg != null) {
			NewMessageCntReceiver.getInstance().markSimilarMsgsAsRead(
					mLastReadMsg);
			mLastReadMsg = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is current when the user returns from a screen that
		// clickMsg opened.
		mListMsgBar.initData();
	}

	/**
	 * Gathers the id of each listed message and removes each from the bar, then sends all ids in
	 * one markMessageAsRead request. The result is shown as a success hint or a cloud error, and
	 * the list is refreshed either way. An empty list still sends an empty id array.
	 */
	protected void cleanAllMsg() {
		List allData = mListMsgBar.getAllData();
		int[] ids = new int[allData.size()];
		for (int i = 0; i < ids.length; i++) {
			NetdiskMsg msg = (NetdiskMsg) allData.get(i);
			ids[i] = msg.getId();
			mListMsgBar.removeData(msg);
		}
				// The progress bar stays up until the callback hides it, which happens on success
				// and on failure.
				mTitleBar.showProgressBar();
		mNetdisk.markMessageAsRead(ids,
				new NetDiskController.OnMarkMessageAsReadListener() {

					@Override
					public void onMarkMessageAsRead(int result) {
						mTitleBar.hideProgressBar();
						if (result == ErrorCode.SUCCESS) {
							AlertDialogHelper.showWelvirixHintDialog(
									MessageActivity.this,
									R.drawable.p_icon_success, R.string.success);
						} else {
							AlertDialogHelper.showCloudError(
									MessageActivity.this, result);
						}
						mListMsgBar.refreshAllData();
					}
				});
	}

	/**
	 * Records msg for read-marking in onPause, then acts on its type. Types 210, 211 and unknown
	 * types do nothing in the switch. In unread state the message is then removed from the list.
	 */
	protected void clickMsg(final NetdiskMsg msg) {
		mLastReadMsg = msg;
		switch (msg.getType()) {
		case 201:
		case 202:
		case 203:
		case 205:
		case 206:
			// A post id of -1 gets only a hint dialog and no fetch.
			if (msg.getContent().getPostId() != -1) {
				// 播放视频
				mTitleBar.showProgressBar();
				// Fetches the post by id. On success the first returned post is played, and an
				// empty result shows a post-not-exist hint.
				mNetdisk.fetchPublishedPostList(
						msg.getContent().getPostId(),
						new NetDiskController.OnFetchPostListListener() {
							@Override
							public void onFetchPostList(int res_code,
									List<Post> mPostList, int listEnd) {
								mTitleBar.hideProgressBar();
								if (res_code == ErrorCode.SUCCESS) {
									if (mPostList.size() > 0) {
										Intent it = new Intent(
												MessageActivity.this,
												PlaybackPostActivity.class);
										it.putExtra("postobject",
												mPostList.get(0));
										startActivity(it);
									} else {
										AlertDialogHelper.showWelvirixHintDialog(
												getActivity(),
												R.drawable.p_icon_fail,
												R.string.post_not_exist);
									}
								} else {
									AlertDialogHelper.showCloudError(
											MessageActivity.this, res_code);
								}
							}
						});
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(),
						"Old msg, no post is related");
			}
			break;
		case 204:
			ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent()
					.getUsername(), msg.getContent().getUserId());
			break;

		// Type 304 opens the registered user's posts, using the registered_* fields instead of the
		// username and userId fields that 204 uses.
		case 304:
			ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent()
					.getRegistered_username(), msg.getContent()
					.getRegistered_uid());
			break;

		case 209:
			long pkid1 = msg.getContent().getPkEventId();
			Intent pkintent1 = new Intent(getActivity(), PKActivity.class);
			// The PK event id is passed as a long under EXTRA_PKENVENT_ID, the same key used below
			// for invites that were already accepted.
			pkintent1.putExtra("EXTRA_PKENVENT_ID", pkid1);
			startActivity(pkintent1);
			break;
		case 210:
		case 211:
			break;
		case 212:
			// Opens the integral rules only when the winner id matches the logged-in user; other
			// users get no action.
			if (msg.getContent().getWinnerUserId().longValue() == WelvirixApp.getInstance()
					.getCloudController().getLoginInfo().getUserId()) {
				startActivity(new Intent(this, IntegralRuleActivity.class));
			}
			break;
		case 208:// 这里应该显示一个邀请框，询问是否接收。

			// Ids are stored as strings, so the event id is turned into a string with + "" before
			// the lookup.
			if (!isExist(msg.getContent().getPkEventId() + "")) {
				AlertDialog.Builder dialog;
				dialog = new AlertDialog.Builder(getActivity());
				dialog.setTitle(R.string.title_hint);
				String msgStr = String.format(getActivity().getResources()
						.getString(R.string.dialog_accept_confirm), msg
						.getContent().getInitiatorUsername());
				dialog.setMessage(msgStr);
				// On a successful accept the event id is recorded, so later taps on this invite
				// open the PK screen directly.
				dialog.setPositiveButton(R.string.dialog_accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mTitleBar.showProgressBar();
								mNetdisk.acceptPK(msg.getContent()
										.getPkEventId(),
										new NetDiskController.OnAcceptPkListener() {
											@Override
											public void onCommonRes(int res) {
												mTitleBar.hideProgressBar();
												if (res == ErrorCode.SUCCESS) {
													addAcceptedPKid(msg
															.getContent()
															.getPkEventId()
															+ "");// 用以跳转后检测是否有接受邀请。就是排除掉被用户接受邀请的消息。
													AlertDialogHelper
															.showWelvirixHintDialog(
																	getActivity(),
																	R.drawable.p_icon_success,
																	R.string.success);

												} else {
													AlertDialogHelper
															.showCloudError(
																	getActivity(),
																	res);
												}

											}
										});

							}
						});
				// A rejection records nothing, so tapping the same invite again shows the dialog
				// again.
				dialog.setNegativeButton(R.string.dialog_reject,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 拒绝邀请
								mTitleBar.showProgressBar();
								mNetdisk.rejectPK(
										msg.getContent().getPkEventId(),
										new NetDiskController.OnRejectPkListener() {
											@Override
											public void onCommonRes(int res) {
												mTitleBar.hideProgressBar();
												if (res == ErrorCode.SUCCESS) {
													AlertDialogHelper
															.showWelvirixHintDialog(
																	getActivity(),
																	R.drawable.p_icon_success,
																	R.string.success);

												} else {
													AlertDialogHelper
															.showCloudError(
																	getActivity(),
																	res);
												}

											}
										});
							}
						});
				dialog.create().show();
			} else {
				// 已接受过的邀请直接打开PK页面
				long pkid = msg.getContent().getPkEventId();
				Intent pkintent = new Intent(getActivity(), PKActivity.class);
				pkintent.putExtra("EXTRA_PKENVENT_ID", pkid);
				startActivity(pkintent);
				// Returns before the removal step at the end, so an invite that was already
				// accepted stays in the list.
				return;
			}

			break;
		case -1:
			startActivity(new Intent(this, SystemNotificationActivity.class));
			break;
		case 302:
			startActivity(new Intent(this, CamUpgradeListActivity.class));
			break;
		default:
			break;
		}
		if (msgTYPE == 0)// 当前消息状态只有是未读的时候才删除数据
			mListMsgBar.removeData(msg);
	}

	/**
	 * Adapter tap handler: runs clickMsg, then refreshes so a removed message disappears at once.
	 */
	MessageAdapter.OnFuncClickListener postFuncClick = new MessageAdapter.OnFuncClickListener() {

		@Override
		public void onClickMsg(View view, NetdiskMsg msg) {
			clickMsg(msg);
			mListMsgBar.refreshAllData();
		}

	};

	/**
	 * which 0 closes the screen; which 2 toggles between the unread and history lists.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int which) {
			switch (which) {
			case 0:
				MessageActivity.this.finish();
				break;
			case 2:

				if (mListMsgBar.getMsgState() == 0) {// 跳转到历史消息
					// msgTYPE is updated as well, so in history clickMsg no longer removes tapped
					// messages.
					msgTYPE = -1;
					mListMsgBar.setMsgState(msgTYPE);
					mListMsgBar.refreshAllData();
					mTitleBar.setTitle(R.string.user_setting_history, false);
					tv_clean_msg.setVisibility(View.GONE);
					mTitleBar.setRightIconRes(0);
				} else {// 跳转到新消息
					mListMsgBar.setMsgState(0);
					mListMsgBar.refreshAllData();

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Adds pkid to the preference set has_accept_pkinvite_id unless it is already there, then
	 * writes the whole set back under the same key.
	 */
	public static void addAcceptedPKid(String pkid) {
		if (isExist(pkid)) {
			return;
		}
		Set<String> pkidlist = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
		pkidlist.add(pkid.toString());
		PreferenceUtil.putStringSet("has_accept_pkinvite_id",pkidlist);
	}

	/**
	 * Scans a list copy of the stored set with equals, so ids must match as exact strings: "12"
	 * and "012" count as different ids.
	 */
	public static boolean isExist(String pkid) {
		List<String> lstcache = getAcceptedPkidPref();

		for (int i = 0; i < lstcache.size(); i++) {
			if (lstcache.get(i).equals(pkid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the stored string set into a list for the index scan in isExist; an empty set gives
	 * an empty list, and isExist then returns false.
	 */
	private static List<String> getAcceptedPkidPref() {
		Set<String> acceptinviteidlist = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
		List<String> idList = new ArrayList<String>();
		for(String id:acceptinviteidlist){
			try{idList.add(id);
			}catch(Exception e){
				
			}
			
		}
		return idList;
	}

}
