package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.midenor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Singleton that polls for unread messages on a handler loop, preloads the posts they refer to,
 * and pushes the filtered list to weakly held listeners.
 */
public class NewMessageCntReceiver extends BroadcastReceiver implements HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "NewMessageCntReceiver";
	private static final int MSG_UPDATE_NEW_MESSAGE_COUNT = 0;
	private static final int MSG_UPDATE_SHORT_INTERNAL = 10000;
	private static final int MSG_UPDATE_LONG_INTERNAL = 30000;
	private static NewMessageCntReceiver mInstance;
	private static MessageContentDao mMsgDao;

	private int mPreLoadCnt = 0;

	private int mUpadteInternal = MSG_UPDATE_LONG_INTERNAL;

	private Set<NetdiskMsg> mNotifiedMsgs = null;

	private boolean isStartUpdate = false;
	private UserInfo userInfo;
	private List<NetdiskMsg> mLastMsgs = null;
	private List<NetdiskMsg> mLastFilterMsgs = null;
	private Set<Integer> mLoadedMsgIds = null;

	public void setUpdateLongInternal() {
		mUpadteInternal = MSG_UPDATE_LONG_INTERNAL;
	}

	public void setUpdateShortInternal() {
		mUpadteInternal = MSG_UPDATE_SHORT_INTERNAL;
	}

	public void setUpdateInternal(int val) {
		mUpadteInternal = val;
	}

	private NewMessageCntReceiver() {
		mLastFilterMsgs = new ArrayList<NetdiskMsg>();
		mLastMsgs = new ArrayList<NetdiskMsg>();
		mLoadedMsgIds = new HashSet<Integer>();
		mNotifiedMsgs = new HashSet<NetdiskMsg>();
		CloudController cloudController = WelvirixApp.getInstance().getCloudController();
		userInfo = cloudController.getLoginInfo();
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener handleMessageListener) {
			super(handleMessageListener);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_NEW_MESSAGE_COUNT: {
			CloudController cloudController = WelvirixApp.getInstance().getCloudController();
			// Anonymous users are never polled. An empty sid is restored from the saved
			// "LoginSesion" preference before the fetch.
			if (!cloudController.getLoginInfo().getUsername().equals("anonymous")) {
				if ((StringUtil.isNon(cloudController.getLoginInfo().getSid()))) {
					String session = PreferenceUtil.getString("LoginSesion");
					if (session != null) {
						cloudController.loadLoginInfo(session);
					}
				}
				if (("" + userInfo.getUserId()) != null) {
					WelvirixApp.getInstance().getNetdiskController()
							.advanceFetchReceivedMessageList(mMsgDao.getMaxMsgId("" + userInfo.getUserId()), -1, 1, 50, onGetReceivedMsgCnt);
				}

			}

		}
			break;
		default:
			break;
		}
	}

	public List<NetdiskMsg> getLastMsgs() {
		return mLastFilterMsgs;
	}

	public NetDiskController.OnFetchReceivedMessageListListener onGetReceivedMsgCnt = new NetDiskController.OnFetchReceivedMessageListListener() {

		@Override
		public void onFetchReceivedMessageList(int errorCode, List<NetdiskMsg> msgList, int total) {
			// Only errorCode SUCCESS stores the fetched page. The unread list is rebuilt in either case,
			// so polling goes on after an error.
			if (errorCode == ErrorCode.SUCCESS) {
				mMsgDao.insertMsgList(msgList, ("" + userInfo.getUserId()));
			}
			featchNewMsgList();
		}
	};

	/**
	 * Rebuilds the unread list from the local database. Each post message of type
	 * MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED, MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED,
	 * MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE or MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND
	 * starts two fetches, and mPreLoadCnt counts the ones still pending. Listeners are told
	 * and the next round is scheduled only when the count falls back to zero.
	 */
	public void featchNewMsgList() {
		mPreLoadCnt = 0;
		List<NetdiskMsg> allUnReadNetdiskMsg = mMsgDao.getAllUnReadNetdiskMsg(("" + userInfo.getUserId()), true);

		mLastMsgs = allUnReadNetdiskMsg;
		mLastFilterMsgs = new ArrayList<NetdiskMsg>();
		Set<String> contains = new HashSet<String>();
		List<NetdiskMsg> mNDMsgs = new ArrayList<NetdiskMsg>();

		for (int i = 0; i < allUnReadNetdiskMsg.size(); i++) {

			NetdiskMsg ndMsg = allUnReadNetdiskMsg.get(i);

			String check = findMatchKeys(ndMsg);

			mLastFilterMsgs.add(ndMsg);

		}
		for (final NetdiskMsg msg : mLastFilterMsgs) { // 预加载
			// mLoadedMsgIds is never cleared, so a message id is preloaded at most once for the
			// life of the singleton.
			if (!mLoadedMsgIds.contains(msg.getId())) {
				mLoadedMsgIds.add(msg.getId());
			} else {
				continue;
			}
			switch (msg.getType()) {
			case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED:
			case NetdiskMsg.MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED:
			case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE:
			case NetdiskMsg.MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND: {
				// post related messages: preload the post and its comments
				mPreLoadCnt++;
				final Long postId = msg.getContent().getPostId();
				WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(postId.longValue(), new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int errCode, List<Post> postList, int total) {
						// The count is decremented whatever errCode is, so a failed fetch still
						// lets the round finish.
						mPreLoadCnt--;
						checkPreLoadCntAndContinue();

						if (postList != null && postList.size() > 0) {
							Log.d(TAG, "Load Post:" + postId);
						}
					}
				});
				mPreLoadCnt++;
				WelvirixApp.getInstance().getNetdiskController()
						.fetchPostCommentList(postId + "", 1, 30, 3,
								new NetDiskController.OnFetchPostCommentListListener() {

									@Override
									public void onFetchPostCommentList(int errCode, List<PostComment> comments, int total) {
										mPreLoadCnt--;
										checkPreLoadCntAndContinue();
										if (comments != null && comments.size() > 0) {
											Log.d(TAG, "Load Comment:" + postId);
										}
									}
								});
			}
				break;
			case NetdiskMsg.MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND:

				break;
			default:
				break;

			}
		}

		// This call covers the case where nothing was preloaded, such as an empty list or only
		// known ids. Without it the poll loop would stop, because no callback would ever bring the
		// count to zero.
		checkPreLoadCntAndContinue();

	}

	void checkPreLoadCntAndContinue() {
		if (mPreLoadCnt == 0) {
			updateNewMsgCnt(mLastFilterMsgs, mLastFilterMsgs.size());
			nextRoundDetectNewMessage();
		}
	}

	public void updateNewMsgCnt(List<NetdiskMsg> msg, int count) {
		// Listeners fire only when the list holds at least one message not yet notified. The same
		// unread set seen again on a later poll stays silent, and mNotifiedMsgs only grows.
		if (!mNotifiedMsgs.containsAll(msg)) {
			mNotifiedMsgs.addAll(msg);
			for (OnNewMsgCntChangeListener l : mOnMsgCntChangeListener.keySet()) {
				if (l != null) {
					l.onNewMessageCntChange(msg, count);
				}
			}
		}
	}

	public interface OnNewMsgCntChangeListener {
		public void onNewMessageCntChange(List<NetdiskMsg> msg, int count);
	}

	public static NewMessageCntReceiver getInstance() {
		if (mInstance == null) {
			if (ActivityUtil.isDebugVersion()) {
				Log.d(TAG, "NewMessageCntReceiver");
			}
			mInstance = new NewMessageCntReceiver();
		}
		return mInstance;
	}

	/**
	 * mMsgDao is created lazily here, and handleMessage and the fetch callback use it unchecked,
	 * so this must run before any poll.
	 */
	public void startDetectNewMessage() {
		isStartUpdate = true;
		if (mMsgDao == null) {
			try {
				mMsgDao = new MessageContentDao(WelvirixApp.getDataHelper());
			} catch (Exception e) {
			}

		}
		// Removing the message before sending starts the poll at once and drops any delayed one,
		// so two loops never run side by side.
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		mHandler.sendEmptyMessage(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	public void detectNewMessage() {
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		mHandler.sendEmptyMessage(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	/**
	 * removeMessages first keeps at most one pending poll. No round is scheduled after
	 * stopDetectNewMessage has cleared isStartUpdate.
	 */
	private void nextRoundDetectNewMessage() {
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		if (isStartUpdate) {
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NEW_MESSAGE_COUNT, mUpadteInternal);
		}
	}

	public void stopDetectNewMessage() {
		isStartUpdate = false;
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Registering clears all listeners, so listeners must be added after this call.
	 */
	public void registerMessageDetection(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("msg_count_change");
		context.registerReceiver(this, intentFilter);
		if (mOnMsgCntChangeListener != null) {
			mOnMsgCntChangeListener.clear();
		}
	}

	/**
	 * Weak keys let listeners be collected without unregistering. The Integer value is only the
	 * insertion count and is not read.
	 */
	private WeakHashMap<OnNewMsgCntChangeListener, Integer> mOnMsgCntChangeListener = new WeakHashMap<OnNewMsgCntChangeListener, Integer>();

	public void setOnNewMsgCntChangeListener(OnNewMsgCntChangeListener l) {
		if (!mOnMsgCntChangeListener.containsKey(l)) {
			mOnMsgCntChangeListener.put(l, mOnMsgCntChangeListener.size());
		}
	}

	public void notifyLastMsg() {
		for (OnNewMsgCntChangeListener l : mOnMsgCntChangeListener.keySet()) {
			if (l != null) {

				l.onNewMessageCntChange(mLastFilterMsgs, mLastFilterMsgs.size());

			}
		}
	}

	public void unRegisterMessageDetection(Context context) {
		context.unregisterReceiver(this);
		mOnMsgCntChangeListener.clear();
	}

	public static void notifyNewMsgCnt(Context context, int value) {
		Intent intent = new Intent("msg_count_change");
		intent.putExtra("msg_count_change_value", value);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("msg_count_change")) {
			int count = intent.getExtras().getInt("msg_count_change_value", -1);
			// The list passed here is null and goes straight into containsAll, so the broadcast
			// count does not reach listeners by this path.
			updateNewMsgCnt(null, count);
		}
	}

	/**
	 * Returns the ids in msgs that share msg's match key. For example, every post message about
	 * post 7 maps to "201|7".
	 */
	int[] findSimilarMsgs(List<NetdiskMsg> msgs, NetdiskMsg msg) {
		List<Integer> ids = new ArrayList<Integer>();
		String key = findMatchKeys(msg);
		for (NetdiskMsg m : msgs) {
			if (key.equals(findMatchKeys(m))) {
				ids.add(m.getId());
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	public void markSimilarMsgsAsRead(NetdiskMsg msg) {
		WelvirixApp.getInstance().getNetdiskController().markMessageAsRead(findSimilarMsgs(mLastMsgs, msg), new NetDiskController.OnMarkMessageAsReadListener() {
			@Override
			public void onMarkMessageAsRead(int errCode) {

			}
		});
	}

	/**
	 * Builds the key "type|subject" used to group messages. MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED,
	 * MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED, MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE and
	 * MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND all fold into 201 so that all activity on one
	 * post collapses together. Unknown types give "-1|-1" and therefore all match each other.
	 */
	String findMatchKeys(NetdiskMsg msg) {
		Long[] keys = new Long[] { -1l, -1l };
		switch (msg.getType()) {
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED:
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED:
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE:
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND:
			keys[0] = 201L;
			keys[1] = msg.getContent().getPostId();
			break;
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND:
			keys[0] = 204L;
			keys[1] = (long) msg.getContent().getUserId();
			break;
		case NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER:
			keys[0] = 301L;
			// MEESAGE_TYPE_CAMERA_REGISTER keys on its own id, so it never groups with any other message.
			keys[1] = (long) msg.getId();
			break;
		case NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER_BY_OTHER:
			keys[0] = 302L;
			keys[1] = msg.getContent().getRegistering_uid();
			break;
		case NetdiskMsg.MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER:
			keys[0] = 304L;
			keys[1] = (long) msg.getContent().getRegistered_uid();
			break;
		}
		return keys[0] + "|" + keys[1];
	}

}
