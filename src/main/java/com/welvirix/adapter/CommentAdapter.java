/*
 * Binds PostComment records to reusable comment rows, showing avatar, writer name, content and a
 * relative creation time, and routes taps to an OnFuncClickListener. getItemView builds or reuses
 * a row through the ViewHolder kept in its tag, then installs fresh listeners for that row's
 * comment on every bind. A long press opens one of two option panels: a copy-and-delete panel for
 * the logged-in user's own comment, or a copy-only panel otherwise. The open panel is recorded in
 * lastDialog, which all rows share. While that panel is visible, the next tap on a row, its text
 * or its avatar only hides it, and clearView hides it from outside.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.PostComment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends BaseFunctionAdapter<PostComment> {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CommentAdapter";
	
	private OnFuncClickListener mOnFuncClickListener;
	public String specialSSID = null;
	Context mContext = null;
	SpannableStringBuilder lastStyle;
	private View curDialog;
	/**
	 * Most recently opened option panel across all rows; click handlers check it first so one tap
	 * closes the panel rather than acting on a comment.
	 */
	private View lastDialog;

	public CommentAdapter(Context context) {
		super();
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener mOnFuncClickListener) {
		this.mOnFuncClickListener = mOnFuncClickListener;
	}

	/**
	 * Passes the whole list with its size to receiveList; objs must not be null because its size
	 * is read first.
	 */
	public void receiveData(List<PostComment> objs) {
		receiveList(objs, objs.size(), null);
	}

	/**
	 * Hides the last opened option panel if it is still visible; lastDialog keeps pointing at it,
	 * so later taps see it as hidden and act normally.
	 */
	public void clearView() {
		if (lastDialog != null) {
			if(lastDialog.getVisibility() == View.VISIBLE){
				lastDialog.setVisibility(View.GONE);
			}else{
				return;
			}
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final PostComment data, FastScrollSectionIndexer sectionIndexer, int position) {
		final ImageLoader imageLoader = WelvirixApp.getInstance().getImageLoader();

		ViewHolder holder;
		// Inflates a row and caches its child views only when there is no view to recycle;
		// recycled rows reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_new, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.rl_text_option = (ViewGroup) convertView.findViewById(R.id.rl_text_option);
			holder.rl_text_option_only = (ViewGroup) convertView.findViewById(R.id.rl_text_option_only);
			holder.ll_del = (ViewGroup) convertView.findViewById(R.id.ll_del);
			holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
			holder.tv_copy_only = (TextView) convertView.findViewById(R.id.tv_copy_only);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
			FontManager.changeFonts(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String portraitUrl = data.getWriterAvatarPicUrl();

		// For the logged-in user's own comment the avatar URL is rebuilt from the user id and the
		// current avatar hash in the login info, instead of the URL stored on the comment.
		if (data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
			portraitUrl = HeadPortraitUtil.getPublicURL("" + data.getWriterId(), WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash());
		}

		imageLoader.bind(this, holder.iv_portrait, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);

		// Rows are recycled, so both option panels are hidden on every bind; otherwise a panel
		// opened on an earlier comment would reappear on this one.
		holder.rl_text_option.setVisibility(View.GONE);
		holder.rl_text_option_only.setVisibility(View.GONE);

		holder.tv_desc.setBackgroundColor(mContext.getResources().getColor(R.color.home_bg_new));
		holder.tv_username.setText(data.getWriterName());

		// A reply is shown as '@name content' with the '@name' part coloured: for reply target
		// 'ann' and content 'hi' the text is '@ann hi' and the span covers indexes 0 to 4, the '@'
		// plus the three name characters, leaving the space uncoloured.
		if (data.getUsernameToReplyTo() != null) {
			String text = "@" + data.getUsernameToReplyTo() + " " + data.getContent();
			int textSearchStartIndex = 0;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.home_user_post_name)), textSearchStartIndex, textSearchStartIndex + data.getUsernameToReplyTo().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_desc.setText(style);
		} else {
			holder.tv_desc.setText(data.getContent());
		}

		holder.tv_desc.setLongClickable(true);
		convertView.setLongClickable(true);

		// The creation time string is handed over with a yyyy-MM-dd HH:mm:ss pattern in the
		// default locale so StringUtil2 can turn it into the text shown.
		holder.tv_createtime.setText(StringUtil2.getPreTimeStr(mContext, data.getStrCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));

		// Row, text and avatar taps share one rule: if the shared panel is visible the tap only
		// hides it and returns, so the callback fires on the next tap.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastDialog != null) {
					if(lastDialog.getVisibility() == View.VISIBLE){
						lastDialog.setVisibility(View.GONE);
						return;
					}
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(data);
				}
			}
		});

		holder.iv_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastDialog != null) {
					if(lastDialog.getVisibility() == View.VISIBLE){
						lastDialog.setVisibility(View.GONE);
						return;
					}
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(data);
				}
			}
		});

		holder.tv_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastDialog != null) {
					if(lastDialog.getVisibility() == View.VISIBLE){
						lastDialog.setVisibility(View.GONE);
						return;
					}
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(data);
				}
			}
		});
		// Final copy of the holder so the anonymous listeners below can reach this row's views.
		final ViewHolder viewHolder = holder;
		// Hides any panel open on another row, then shows the panel that matches who wrote this
		// comment; returning true consumes the long press so the click listener does not also
		// fire.
		holder.tv_desc.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (lastDialog != null) {
					lastDialog.setVisibility(View.GONE);
				}
				
				if(data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
					viewHolder.rl_text_option.setVisibility(View.VISIBLE);
					viewHolder.rl_text_option_only.setVisibility(View.GONE);
					curDialog = viewHolder.rl_text_option;
					lastDialog = curDialog;
				}else{
					viewHolder.rl_text_option_only.setVisibility(View.VISIBLE);
					viewHolder.rl_text_option.setVisibility(View.GONE);
					curDialog = viewHolder.rl_text_option_only;
					lastDialog = curDialog;
				}
				// The panel's tag is set to this row's text view, linking the open panel to the
				// comment text it acts on.
				lastDialog.setTag(viewHolder.tv_desc);
				return true;
			}
		});
		
		// Same long-press handling as the text view, so pressing anywhere on the row opens the
		// panel.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (lastDialog != null) {
					lastDialog.setVisibility(View.GONE);
				}
				
				if(data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
					viewHolder.rl_text_option.setVisibility(View.VISIBLE);
					viewHolder.rl_text_option_only.setVisibility(View.GONE);
					curDialog = viewHolder.rl_text_option;
					lastDialog = curDialog;
				}else{
					viewHolder.rl_text_option_only.setVisibility(View.VISIBLE);
					viewHolder.rl_text_option.setVisibility(View.GONE);
					curDialog = viewHolder.rl_text_option_only;
					lastDialog = curDialog;
				}
				lastDialog.setTag(viewHolder.tv_desc);
				return true;
			}
		});
		
		// Copies the displayed text, which for replies includes the '@name ' prefix, after closing
		// the copy-only panel.
		holder.tv_copy_only.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.rl_text_option_only.setVisibility(View.GONE);
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onTextCopy(viewHolder.tv_desc.getText().toString());
				}
			}
		});
		
		holder.tv_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.rl_text_option.setVisibility(View.GONE);
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onTextCopy(viewHolder.tv_desc.getText().toString());
				}
			}
		});
		
		// Delete exists only on the own-comment panel, so it closes that panel and hands the whole
		// comment to the listener.
		holder.tv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.rl_text_option.setVisibility(View.GONE);
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onTextDel(data);
				}
			}
		});

		return convertView;
	}

	// Define listener interface
	public interface OnFuncClickListener {
		/**
		 * Called for taps on the row or its text when no option panel is visible.
		 */
		void onClickItem(PostComment info);

		void onLongClickText(PostComment info);

		/**
		 * Called for avatar taps when no option panel is visible.
		 */
		void onClickShotImage(PostComment info);

		void onTextDel(PostComment info);

		/**
		 * Receives the plain text of the comment view, not the PostComment.
		 */
		void onTextCopy(String info);
	}

	/**
	 * Child views of one row, created once per inflated row and stored as its tag.
	 */
	public class ViewHolder {
		ImageView iv_portrait;
		TextView tv_username;
		TextView tv_desc;
		TextView tv_createtime;
		LinearLayout ll_item;
		ViewGroup rl_text_option;
		ViewGroup rl_text_option_only;
		ViewGroup ll_del;
		TextView tv_copy;
		TextView tv_copy_only;
		TextView tv_del;
		boolean hasQuotedComment = false;
	}
}
