/*
 * Renders a settings screen from UserSettingItem rows and writes the user's taps back onto those
 * same objects. getItemView picks a layout from itemType, fills in the icon, text and right-hand
 * info or switch, and attaches an OnItemClick bound to the row's item. Choice and switch rows
 * update cur_position, then refresh the list and notify the change listener through onSetSomething
 * before calling the item's own callback. Button and info rows only call the callback. The
 * constructor registers a loading-more row with the base class.
 */
package com.welvirix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.UserSettingItem;

/**
 * Settings list adapter whose itemType picks both layout and behaviour: TITLE_SETTING title,
 * DIVIDER_SETTING divider, ITEM_SETTING choice dialog, INFO_SETTING info row with optional arrow,
 * BUTTON_SETTING centred action, SWITCHER_SETTING on/off switch.
 */
public class UserInfoSettingItemAdapter extends BaseFunctionAdapter<UserSettingItem> {
	private static final String TAG = "SettingItemAdapter";
	private Context mContext;
	final LayoutInflater inflater;
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;

	public interface SettingCallBackListener {
		public void onSetSomething(UserSettingItem item);
	}

	/**
	 * Redraws the list so an item's new cur_position shows, then notifies the optional change
	 * listener.
	 */
	private void onSetSomething(UserSettingItem item) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null)
			mOnChangeSettingListener.onDataChange();
	}

	public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener listener) {
		this.mOnChangeSettingListener = listener;
	}

	public UserInfoSettingItemAdapter(Context context) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(context);
		setLoadingMoreView(new OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * The inflated layout is stored as its own tag, so a recycled view returns itself through
	 * getTag.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return (View) convertView.getTag();
		}
		View layout = inflater.inflate(R.layout.item_loading_more_msg, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_loading_more);
		tv.setText(mContext.getString(R.string.loading));
		layout.setTag(layout);
		return layout;
	}

	/**
	 * One instance is created per bound row and dispatches on the item's itemType; a type without
	 * a case does nothing.
	 */
	private class OnItemClick implements View.OnClickListener {
		private UserSettingItem itemData;
		/**
		 * Holds the dialog's pending choice; it reaches cur_position only when the enter button is
		 * pressed, so cancelling leaves the setting unchanged.
		 */
		private int mCurSelection;

		public OnItemClick(UserSettingItem itemData) {
			this.itemData = itemData;
		}

		@Override
		public void onClick(View v) {
			switch (itemData.itemType) {
			case UserSettingItem.ITEM_SETTING:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(itemData.itemText);
				// Each seletion row stores a string resource id in column 1, which is resolved
				// here to a label for the dialog.
				String[] items = new String[itemData.seletion.length];
				for (int i = 0; i < itemData.seletion.length; i++) {
					items[i] = mContext.getString(itemData.seletion[i][1]);
				}
				mCurSelection = itemData.cur_position;
				builder.setSingleChoiceItems(items, mCurSelection,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCurSelection = which;
							}
						});
				// This button, labelled enter, commits the pending choice, redraws the list and
				// then runs the item's callback.
				builder.setNegativeButton(R.string.enter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								itemData.cur_position = mCurSelection;
								onSetSomething(itemData);
								if (itemData.callback != null) {
									itemData.callback.onSetSomething(itemData);
								}
							}
						});
				
				builder.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// cancel
							}
						});
				builder.create().show();
				break;
			case UserSettingItem.BUTTON_SETTING:
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			case UserSettingItem.INFO_SETTING:
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			case UserSettingItem.SWITCHER_SETTING:
				// Flips cur_position between 0 and 1, and any other value also becomes 0. Example:
				// 0 becomes 1, and after the redraw the switch shows open if seletion[1][1] is 1.
				if (itemData.cur_position == 0)
					itemData.cur_position = 1;
				else
					itemData.cur_position = 0;
				onSetSomething(itemData);
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			}
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup arg1,
			UserSettingItem itemData, FastScrollSectionIndexer indexer, int position) {
		// A new view is inflated on every call and convertView is ignored, so rows of different
		// types never reuse each other's layout.
		ViewHolder tag = new ViewHolder();
		if (itemData.itemType == UserSettingItem.TITLE_SETTING) {
			convertView = (ViewGroup) inflater.inflate(R.layout. item_usersetting_title, null);
			tag.contentView = convertView;
		} else if(itemData.itemType == UserSettingItem.DIVIDER_SETTING){
			convertView = inflater.inflate(R.layout.divider_margin_usersetting, null);
			tag.contentView = convertView;
		} else{
			convertView = (ViewGroup) inflater.inflate(R.layout.item_usersetting_option, null);
			tag.contentView = convertView;
		}
		
		if (itemData.itemType == UserSettingItem.TITLE_SETTING){
			tag.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			 tag.tv_item_title.setText(itemData.itemText);
		}else if(itemData.itemType == UserSettingItem.DIVIDER_SETTING){
			
		} else {
			tag.ll_subbg = convertView.findViewById(R.id.ll_subbg);
			tag.tv_lefttext = (TextView) convertView.findViewById(R.id.tv_lefttext);
			tag.ll_rightinfo = (ViewGroup) convertView.findViewById(R.id.ll_rightinfo);
			tag.tv_righttext = (TextView) convertView.findViewById(R.id.tv_righttext);
			tag.iv_rightarrow = (ImageView) convertView.findViewById(R.id.iv_rightarrow);
			tag.rl_rightswitcher = (ViewGroup) convertView.findViewById(R.id.rl_rightswitcher);
			tag.iv_switcher_bg = (ImageView) convertView.findViewById(R.id.iv_switcher_bg);
			tag.iv_switcher_close = (ImageView) convertView.findViewById(R.id.iv_switcher_close);
			tag.iv_switcher_open = (ImageView) convertView.findViewById(R.id.iv_switcher_open);
			tag.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			// uiFlag 1 colours the left label orange and 2 greys the right text; other values keep
			// the layout's colours.
			if (1 == itemData.uiFlag) {
				tag.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.welvirix_orange));
			} else if (2 == itemData.uiFlag) {
				tag.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			tag.iv_icon.setImageResource(itemData.itemImage);
			tag.tv_lefttext.setText(itemData.itemText);

			if (itemData.itemType == UserSettingItem.SWITCHER_SETTING) {
				tag.rl_rightswitcher.setVisibility(View.VISIBLE);
				tag.ll_rightinfo.setVisibility(View.GONE);
				// Column 1 of the current seletion row decides the switch face: 1 shows the open
				// image, anything else the closed one. Only the switch area gets the click
				// handler, not the whole row.
				if (itemData.seletion[itemData.cur_position][1] == 1) {
					tag.iv_switcher_close.setVisibility(View.GONE);
					tag.iv_switcher_open.setVisibility(View.VISIBLE);
				} else {
					tag.iv_switcher_close.setVisibility(View.VISIBLE);
					tag.iv_switcher_open.setVisibility(View.GONE);
				}
				tag.rl_rightswitcher.setOnClickListener(new OnItemClick(itemData));
			} else if (itemData.itemType == UserSettingItem.INFO_SETTING) {
				tag.rl_rightswitcher.setVisibility(View.GONE);
				tag.ll_rightinfo.setVisibility(View.VISIBLE);
				// Info rows are clickable, with an arrow and a pressed background, only when they
				// carry a callback; otherwise they just show their info text.
				if (itemData.callback != null) {
					tag.iv_rightarrow.setVisibility(View.VISIBLE);
					tag.contentView.setOnClickListener(new OnItemClick(itemData));
					tag.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
				} else
					tag.iv_rightarrow.setVisibility(View.GONE);
				tag.tv_righttext.setText(itemData.info);
			} else if (itemData.itemType == UserSettingItem.ITEM_SETTING) {
				tag.rl_rightswitcher.setVisibility(View.GONE);
				tag.ll_rightinfo.setVisibility(View.VISIBLE);
				tag.iv_rightarrow.setVisibility(View.VISIBLE);
				// The bound check keeps an out-of-range cur_position from indexing seletion; such
				// a row shows empty text and gets no click handler.
				if (itemData.seletion.length > itemData.cur_position) {
					// Column 1 is passed as a string resource id, so this shows the chosen
					// option's label.
					tag.tv_righttext.setText( itemData.seletion[itemData.cur_position][1]);
					tag.contentView.setOnClickListener( new OnItemClick(itemData));
				} else {
					tag.tv_righttext.setText("");
				}
			} else if (itemData.itemType == UserSettingItem.BUTTON_SETTING) {
				tag.rl_rightswitcher.setVisibility(View.GONE);
				tag.ll_rightinfo.setVisibility(View.GONE);
				// 文本居中显示
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tag.tv_lefttext.getLayoutParams();
				// Centring works because both right-hand areas are hidden for buttons, leaving the
				// label the only content in the row.
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tag.tv_lefttext.setLayoutParams(params);

				tag.tv_lefttext.setText(itemData.itemText);
				tag.contentView.setOnClickListener( new OnItemClick(itemData));
				tag.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		View contentView;
		TextView tv_item_title;
		View ll_subbg;
		TextView tv_lefttext;
		TextView tv_righttext;
		ImageView iv_rightarrow;
		ImageView iv_switcher_bg;
		ImageView iv_switcher_close;
		ImageView iv_switcher_open;
		ImageView iv_icon;
		ViewGroup rl_rightswitcher;
		ViewGroup ll_rightinfo;
	}
	
	
}
