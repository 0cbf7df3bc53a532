/*
 * Binds netdisk notification messages into list rows. For each message type it picks the user name
 * and message text, marks unread rows, and loads an avatar and, for post-related messages, a post
 * cover through the app's image loader. getItemView reuses or inflates a row, keeps its child
 * views in a ViewHolder stored as the view tag, then initItemViewForFile fills them. Tapping a row
 * marks the message read, saves it through MessageContentDao, refreshes the list, and only then
 * passes the message to the registered OnFuncClickListener. The constructor hands the base adapter
 * the builder for the loading-more footer row.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.MessageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.MessageContent;
import com.midenor.netdisk.model.NetdiskMsg;

import java.util.Locale;

public class MessageAdapter extends BaseFunctionAdapter<NetdiskMsg> {

	/**
	 * Callback for a tapped message row, fired after the message has been marked read and the list
	 * refreshed.
	 */
	public interface OnFuncClickListener {
		public void onClickMsg(View view, NetdiskMsg msg);
	}

	/**
	 * When this is null, tapping a row does nothing at all: the message is not marked read or
	 * saved either, because the whole click body sits behind the null check.
	 */
	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	private static final String TAG = "PostAdapter";

	private Context mContext;

	final LayoutInflater inflater;

	private MessageContentDao msgDao;

	/**
	 * Creates the row inflater and the DAO used to save read state. If building the DAO throws,
	 * the exception is swallowed and msgDao keeps its default null.
	 */
	public MessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		try {
			msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
		} catch (Exception e) {
		}

		// The base adapter asks this listener for the footer row shown while more messages load.
		setLoadingMoreView(new OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * Every branch of the switch sets all three text views and the portrait visibility. A recycled
	 * row therefore carries no text over from the message it showed before.
	 */
	private void initItemViewForFile(ViewHolder holder, final NetdiskMsg postInfo) {
		MessageContent msgContent = postInfo.getContent();
		switch (postInfo.getType()) {
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED:
			holder.tv_username.setText(msgContent.getCommenterName());
			holder.tv_message.setText(R.string.commented_your_post);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED:
			holder.tv_username.setText(msgContent.getReplierName());
			holder.tv_message.setText(R.string.replayed_your_comment);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE:

			holder.tv_username.setText(msgContent.getFavouriteMarkerName());
			holder.tv_message.setText(R.string.add_to_fav);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND:
			holder.tv_username.setText(msgContent.getUsername());
			holder.tv_message.setText(R.string.follow_you);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND:
			holder.tv_username.setText(msgContent.getPostWriterName());
			holder.tv_message.setText(R.string.has_publish_post);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_PRIVATE_SHARE:
			holder.tv_username.setText(msgContent.getPostWriterName());
			holder.tv_message.setText(R.string.has_private_post);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER:
			// The dup_cam_msg2 format is filled in order with the registered user's name and the
			// camera name, and the whole sentence goes in tv_message with no user name shown.
			String dupMsg = mContext.getResources().getString(
					R.string.dup_cam_msg2);
			String dupFixdUpMsg = String.format(Locale.getDefault(), dupMsg,
					msgContent.getRegistered_username(),
					msgContent.getCameraName());
			holder.tv_username.setText("");
			holder.tv_message.setText(dupFixdUpMsg);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_PK_INVITATION:
			String pkString = mContext.getResources().getString(
					R.string.message_invate_pk);
			// The PK event id is turned into a string for MessageActivity.isExist. When that
			// returns true, the accepted suffix is appended to the invitation text.
			if (MessageActivity.isExist("" + msgContent.getPkEventId())) {
				pkString += mContext.getResources().getString(
						R.string.pk_has_accepted);
			}
			holder.tv_username.setText(msgContent.getInitiatorUsername());
			holder.tv_message.setText(pkString);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_TARGET_REJECT_PK_INVITATION:
			String rejectPkString = mContext.getResources().getString(
					R.string.reject_pk_invitation);
			holder.tv_username.setText(msgContent.getTargetUsername());
			holder.tv_message.setText(rejectPkString);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_SOCIAL_ACCEPT_PK_INVITATION:
			String acceptPkString = mContext.getResources().getString(
					R.string.accept_pk_invitation);
			holder.tv_username.setText(msgContent.getTargetUsername());
			holder.tv_message.setText(acceptPkString);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_PK_EXPIRED:
			String expiredString = mContext.getResources().getString(
					R.string.pk_expired);
			holder.tv_username.setText(msgContent.getTargetUsername());
			holder.tv_message.setText(expiredString);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_PK_FINISHED:
			// The name shown is the opponent's, chosen relative to the logged-in user. For
			// example, with myId 7 and initiator id 7 the target's name is shown; otherwise the
			// initiator's.
			long myId = WelvirixApp.getInstance().getCloudController()
					.getLoginInfo().getUserId();
			String otherUserName = "";
			if (myId == msgContent.getInitiatorUserId()) {
				otherUserName = msgContent.getTargetUsername();
			} else {
				otherUserName = msgContent.getInitiatorUsername();
			}
			String finishPkString = mContext.getResources().getString(
					R.string.pk_finish);
			// A result counts as a draw when winner and loser ids are the same reference
			// (including both null) or equal values. Otherwise the win suffix is added if the
			// winner is the current user, or the lose suffix if the loser is. If neither matches,
			// only the plain finish text remains.
			if (msgContent.getWinnerUserId() == msgContent.getLoserUserId()
					|| (msgContent.getWinnerUserId() != null && msgContent
							.getWinnerUserId().equals(msgContent.getLoserUserId()))) {
				finishPkString += mContext.getResources().getString(
						R.string.message_pk_draw);
			} else if (msgContent.getWinnerUserId().longValue() == myId) {
				finishPkString += mContext.getResources().getString(
						R.string.message_pk_win);
			} else if (msgContent.getLoserUserId().longValue() == myId) {
				finishPkString += mContext.getResources().getString(
						R.string.message_pk_lose);
			}
			holder.tv_username.setText(otherUserName);
			holder.tv_message.setText(finishPkString);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER:

			holder.tv_username.setText("");
			// The success text is shown when status is 1 or the current user is the registered
			// uid. Otherwise the registered format is filled with the registered user's name.
			if (msgContent.getStatus() == 1
					|| WelvirixApp.getInstance().getCloudController()
							.getLoginInfo().getUserId() == msgContent
							.getRegistered_uid()) {
				holder.tv_message.setText(R.string.reg_ok);
			} else {
				String msg = String.format(
						Locale.getDefault(),
						mContext.getString(R.string.registered),
						msgContent.getRegistered_username());
				holder.tv_message.setText(msg);
			}
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER_BY_OTHER:
			holder.tv_username.setText("");
			String dupCamMsgFormat = mContext.getResources().getString(
					R.string.dup_cam_msg);
			// Same two-value format as MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER, but filled with the
			// registering user's name instead of the registered one.
			String dupCamMsgFormatedMsg = String.format(Locale.getDefault(),
					dupCamMsgFormat, msgContent.getRegistering_username(),
					msgContent.getCameraName());
			holder.tv_message.setText(dupCamMsgFormatedMsg);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_UPLOAD_TASK_FAILED:
			holder.tv_username.setText("");
			String failUploadMsg = mContext.getResources().getString(
					R.string.upload_youku_task_failed);
			// The failure format takes the file name and then the remote site name, in that order.
			String failUploadedMsg = String.format(Locale.getDefault(),
					failUploadMsg, msgContent.getFileName(),
					msgContent.getRemoteSiteName());
			holder.tv_message.setText(failUploadedMsg);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_VIDEO_EDIT_COMPLETED:
			holder.tv_username.setText("");
			String msg = mContext.getResources().getString(
					R.string.edit_completed);
			// The edit_completed format takes only the file name.
			String fixdMsg = String.format(Locale.getDefault(), msg,
					msgContent.getFileName());
			holder.tv_message.setText(fixdMsg);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_COMPLETED:
			holder.tv_username.setText("");
			holder.tv_message.setText(R.string.time_shift_download_success);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		case NetdiskMsg.MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_FAILED:
			holder.tv_username.setText("");
			holder.tv_message.setText(R.string.time_shift_download_failed);
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		// Message types this switch does not handle still get a row, with fixed English text.
		default:
			holder.tv_username.setText("");
			holder.tv_message.setText("An Unknow message is received.");
			holder.tv_sys_message.setText("");
			holder.iv_portrait.setVisibility(View.VISIBLE);
			break;
		}

		// Any state other than flag_unRead hides the unread marker with INVISIBLE, so it still
		// takes up its space in the layout.
		if (postInfo.getState() == NetdiskMsg.flag_unRead) {
			holder.iv_isRead.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isRead.setVisibility(View.INVISIBLE);
		}
		// The date-time string is shown with its "T" separator replaced by a space.
		holder.tv_time.setText(postInfo.getDateTime().replace("T", " "));

		// getMainlyUserId takes the logged-in user's id and returns -1 when there is no user to
		// show. In that case the launcher icon replaces the avatar; otherwise the avatar is loaded
		// from the user's public portrait URL with the default portrait as placeholder.
		int mainlyUserId = postInfo.getMainlyUserId(WelvirixApp.getInstance()
				.getCloudController().getLoginInfo().getUserId());
		if (mainlyUserId != -1) {
			String url = HeadPortraitUtil.getPublicURL("" + mainlyUserId, "");
			WelvirixApp.getInstance()
					.getImageLoader()
					.bind(this, holder.iv_portrait, url,
							R.drawable.p_user_default_portrait, -1, -1, -1,
							null, false, true);
		} else {
			holder.iv_portrait.setImageResource(R.drawable.ic_launcher);
		}

		// A cover URL is only looked up when the message has content and its type counts as
		// post-related. Every other row hides the cover view.
		String coverUrl = null;
		if ((postInfo.getContent() != null)
				&& (NetdiskMsg.isRelatedPost(postInfo.getType()))) {
			coverUrl = NetdiskURLMaker.findPostCoverImage(WelvirixApp
					.getInstance().getHostInfo(), "" + postInfo.getContent().getPostId());
		}
		// iv_post_bg is set back to VISIBLE whenever a cover is bound, since a recycled row may
		// have hidden it for an earlier message.
		if (coverUrl != null) {
			holder.iv_post_bg.setVisibility(View.VISIBLE);
			WelvirixApp
					.getInstance()
					.getImageLoader()
					.bind(this, holder.iv_post_bg, coverUrl,
							R.drawable.p_default_thumb, -1, -1, 0, null, false,
							true);
		} else {
			holder.iv_post_bg.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so it captures this row's current message. The
		// order is: set the state to read, save it, redraw the list so the unread marker clears,
		// then notify the listener.
		holder.vp_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					postInfo.setState(NetdiskMsg.flag_read);
					msgDao.updateNetdiskMsg(postInfo);
					MessageAdapter.this.notifyDataSetChanged();
					mOnFuncClickListener.onClickMsg(v, postInfo);
				}
			}
		});
	}

	/**
	 * The footer is inflated once with the loading text. It stores itself as its own tag, so a
	 * recycled footer is returned through convertView's tag.
	 */
	private View initLoadingMoreUi(View convertView) {

		View child = null;

		if (convertView == null) {
			child = inflater.inflate(
					R.layout.item_loading_more_msg, null);

			TextView tvLoadingMore = (TextView) child
					.findViewById(R.id.tv_loading_more);
			tvLoadingMore.setText(mContext.getString(R.string.loading));

			child.setTag(child);
		} else {
			child = (View) convertView.getTag();
		}

		return child;
	}

	/**
	 * A convertView is only reused when its tag holds a ViewHolder. Otherwise a fresh item_message
	 * row is inflated and its child views are looked up once.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final NetdiskMsg postInfo, FastScrollSectionIndexer indexer,
			int pos) {

		View child;
		ViewHolder tag = null;
		if (convertView != null) {
			child = convertView;
			tag = (ViewHolder) child.getTag();
		} else {
			child = null;
		}
		if (tag == null) {

			tag = new ViewHolder();

			child = inflater.inflate(R.layout.item_message, null);

			tag.iv_portrait = (ImageView) child.findViewById(R.id.iv_portrait);
			tag.iv_isRead = (ImageView) child.findViewById(R.id.iv_isRead);
			tag.tv_message = (TextView) child.findViewById(R.id.tv_message);
			tag.tv_sys_message = (TextView) child
					.findViewById(R.id.tv_sys_message);
			tag.tv_time = (TextView) child.findViewById(R.id.tv_time);
			tag.iv_post_bg = (ImageView) child.findViewById(R.id.iv_post_bg);
			tag.tv_username = (TextView) child.findViewById(R.id.tv_username);

			// The row's root view is the click target for the whole message.
			tag.vp_background = (ViewGroup) child;

			child.setTag(tag);
		}

		initItemViewForFile(tag, postInfo);

		return child;
	}

	/**
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	private static class ViewHolder {

		public ImageView iv_post_bg;
		public ImageView iv_portrait;
		public ImageView iv_isRead;
		public TextView tv_username;
		public TextView tv_message;
		public TextView tv_sys_message;
		public TextView tv_time;

		public ViewGroup vp_background;
	}

}
