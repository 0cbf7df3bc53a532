/*
 * Shows system notification messages in a list, reusing item_message row views through a
 * ViewHolder kept as the view's tag. Each bind clears the username, hides the portrait, sets the
 * message content and routes taps on the whole row to an optional listener together with that
 * message. A loading footer is registered in the constructor, built the same way as in the
 * settings adapter.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.model.StytemNotificationMsg;

public class SystemNotificationMessageAdapter extends
		BaseFunctionAdapter<StytemNotificationMsg>{

	private static final String TAG = "PostAdapter";

	private Context mContext;
	final LayoutInflater inflater;

	/**
	 * Optional; when unset, taps on a row do nothing.
	 */
	private OnFuncClickListener mOnFuncClickListener;

	public static interface OnFuncClickListener {

		void onClickMsg(View view, StytemNotificationMsg postInfo);

	}

	public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener) {
		this.mOnFuncClickListener = onFuncClickListener;
	}

	private class ViewHolder {
		public ImageView iv_portrait;
		public TextView tv_username;
		public TextView tv_message;
		public ViewGroup vp_background;
	}

	public SystemNotificationMessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);

		setLoadingMoreView(new OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * Runs on every bind, new or recycled, so each field is reset here. A null content shows as
	 * the text "null" because of the string concatenation.
	 */
	private void initItemViewForFile(ViewHolder holder, final StytemNotificationMsg postInfo) {
		
        holder.tv_username.setText("");
        holder.tv_message.setText("" + postInfo.getContent());

		holder.iv_portrait.setVisibility(View.GONE);

		// A new listener is attached on each bind, so a recycled row reports the message it
		// currently shows, not an earlier one.
		holder.vp_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickMsg(view, postInfo);
				}
			}
		});

	}

    /**
     * The footer is tagged with itself, so a recycled convertView returns the same footer.
     */
    private View initLoadingMoreUi(View convertView) {
        View footView1 = null;
        if (convertView != null) {
            footView1 = (View) convertView.getTag();
        } else {
            footView1 = inflater.inflate(R.layout.item_loading_more_msg, null);
            TextView loadingHint = (TextView) footView1.findViewById(R.id.tv_loading_more);
            loadingHint.setText(mContext.getString(R.string.loading));
            footView1.setTag(footView1);
        }
        return footView1;
    }
	
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final StytemNotificationMsg s,
			FastScrollSectionIndexer posForLetterIndexer, int posInAdapter) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder as its tag, which skips inflation and view
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			// The row's root view is the tap target, so the whole row is clickable.
			holder.vp_background = (ViewGroup) convertView;

			convertView.setTag(holder);
		}

		initItemViewForFile(holder, s);

		return convertView;
	}
}
