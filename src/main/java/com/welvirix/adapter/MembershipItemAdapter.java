/*
 * Builds each settings row from a UserSettingItem and routes taps on the row back into that item.
 * Every call inflates a new view and a new holder. Taps go to an OnItemClick bound to the row's
 * item. Switch and choice taps change the item's cur_position, redraw the list through
 * onSetSomething, then call the item's callback. Info and button taps only call the callback.
 */
package com.welvirix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.UserSettingItem;

/**
 * Settings-style list whose row layout and behaviour depend on UserSettingItem.itemType:
 * TITLE_SETTING title, DIVIDER_SETTING and DIVIDER_SETTING_WITHOUT_MARGIN dividers, ITEM_SETTING
 * choice, INFO_SETTING info, BUTTON_SETTING submit button, SWITCHER_SETTING switch.
 */
public class MembershipItemAdapter extends BaseFunctionAdapter<UserSettingItem> {
	private static final String TAG = "SettingItemAdapter";
	private Context mContext;
	final LayoutInflater inflater;
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;

	/**
	 * Redraws every row from the changed items, then notifies the change listener if one is set.
	 */
	private void onSetSomething(UserSettingItem item) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
	}

	public void setOnChangeSettingListener(
			CamSettingListBar.OnChangeSettingListener onChangeSettingListener) {
		mOnChangeSettingListener = onChangeSettingListener;
	}

	public interface SettingCallBackListener {
		void onSetSomething(UserSettingItem item);
	}

	public MembershipItemAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		setLoadingMoreView(new OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * The loading view is its own tag, so a recycled one is returned unchanged; any non-null view
	 * passed in must come from this method.
	 */
	private View initLoadingMoreUi(View convertViewView) {
		if (convertViewView != null) {
			return (View) convertViewView.getTag();
		}
		View loadMoreView = inflater.inflate(R.layout.item_loading_more_msg,
				null);
		((TextView) (loadMoreView.findViewById(R.id.tv_loading_more)))
				.setText(mContext.getString(R.string.loading));
		loadMoreView.setTag(loadMoreView);
		return loadMoreView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		View ll_content;
		ViewGroup ll_rightinfo;
		TextView tv_lefttext;
		ViewGroup rl_rightswitcher;
		ImageView iv_rightarrow;
		ImageView iv_switcher_bg;
		ImageView iv_switcher_open;
		ImageView iv_switcher_close;
		TextView tv_righttext;
		View contentView;
		View ll_subbg;
		TextView tv_item_title;
		TextView tv_sub_title;
		
	}

	/**
	 * convertView is never reused: a fresh layout is inflated for every position, so the margin,
	 * padding and background edits made for button and info rows cannot leak into rows of another
	 * type.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final UserSettingItem data, FastScrollSectionIndexer indexer, int position) {
		View contentView = null;
		ViewHolder holder = new ViewHolder();
		if (data.itemType == UserSettingItem.TITLE_SETTING) {
			//标题
			contentView = (ViewGroup) inflater.inflate(
					R.layout.item_membership_title, null);
			holder.contentView = contentView;
		} else if (data.itemType == UserSettingItem.DIVIDER_SETTING){
			//分隔线
			contentView = inflater.inflate(
					R.layout.divider_margin_usersetting , null);
			holder.contentView = contentView ;
		}else if (data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN){
			//分隔线
			contentView = inflater.inflate(
					R.layout.divider_margin_usersetting_match_parent , null);
			holder.contentView = contentView ;
		}else {
			//列表项
			contentView = (ViewGroup) inflater.inflate(
					R.layout.item_usersetting_option, null);
			holder.contentView = contentView;
		}

		if (data.itemType == UserSettingItem.TITLE_SETTING) {
			holder.tv_item_title = (TextView) contentView.findViewById(R.id.tv_item_title) ;
			holder.tv_sub_title = (TextView) contentView.findViewById(R.id.tv_sub_title) ;
			holder.tv_item_title.setText(data.itemText);
			holder.tv_sub_title.setText(data.right_item_text);
			holder.tv_sub_title.setText(data.right_item_text);
		
		}else if (data.itemType == UserSettingItem.DIVIDER_SETTING  ||data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN  ) {	
			
		}else {
			holder.ll_content = contentView.findViewById(R.id.ll_subbg);
			holder.ll_subbg = contentView.findViewById(R.id.ll_subbg);
			holder.tv_lefttext = (TextView) contentView
					.findViewById(R.id.tv_lefttext);
			holder.ll_rightinfo = (ViewGroup) contentView
					.findViewById(R.id.ll_rightinfo);
			holder.tv_righttext = (TextView) contentView
					.findViewById(R.id.tv_righttext);
			holder.iv_rightarrow = (ImageView) contentView
					.findViewById(R.id.iv_rightarrow);

			holder.rl_rightswitcher = (ViewGroup) contentView
					.findViewById(R.id.rl_rightswitcher);
			holder.iv_switcher_bg = (ImageView) contentView
					.findViewById(R.id.iv_switcher_bg);
			holder.iv_switcher_close = (ImageView) contentView
					.findViewById(R.id.iv_switcher_close);
			holder.iv_switcher_open = (ImageView) contentView
					.findViewById(R.id.iv_switcher_open);

			holder.iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);

			// Colour order matters. The right text starts gray, and a non-zero lefttextCor
			// switches the left text to txt_gray_2; its value only gates this. uiFlag is applied
			// last, so uiFlag 1 turns the left text white even when lefttextCor is set, and uiFlag
			// 2 changes only the right text.
			holder.tv_righttext.setTextColor(mContext.getResources().getColor(
					R.color.txt_gray_999999));
			
			if(data.lefttextCor != 0){
				
				holder.tv_lefttext.setTextColor(mContext.getResources().getColor(
						R.color.txt_gray_2));   //颜色
			}
		
			//设置uiflag
			if(1 == data.uiFlag){
				holder.tv_lefttext.setTextColor(mContext.getResources().getColor(
						R.color.white));   //颜色
			}else if(2 == data.uiFlag){
				holder.tv_righttext.setTextColor(mContext.getResources().getColor(
						R.color.gray));   //颜色
			}
			
		
			holder.iv_icon.setImageResource(data.itemImage);
			holder.tv_lefttext.setText(data.itemText);
			if (data.itemType == UserSettingItem.SWITCHER_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.VISIBLE);
				holder.ll_rightinfo.setVisibility(View.GONE);
				// The switch shows open when the second column of the current selection row is 1;
				// e.g. cur_position 1 with seletion {{a,0},{b,1}} shows open. cur_position must
				// index into seletion, and since a tap toggles it between 0 and 1, a switch needs
				// at least two rows.
				if (data.seletion[data.cur_position][1] == 1) {
					holder.iv_switcher_close.setVisibility(View.GONE);
					holder.iv_switcher_open.setVisibility(View.VISIBLE);
				} else {
					holder.iv_switcher_close.setVisibility(View.VISIBLE);
					holder.iv_switcher_open.setVisibility(View.GONE);
				}
				holder.rl_rightswitcher.setOnClickListener(new OnItemClick(data));
			} else if (data.itemType == UserSettingItem.INFO_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.VISIBLE);
				// Info rows become tappable, with an arrow and a pressed background, only when the
				// item has a callback.
				if (data.callback != null) {
					holder.iv_rightarrow.setVisibility(View.VISIBLE);
					holder.contentView.setOnClickListener(new OnItemClick(data));
					//选择效果
					holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
					
				} else {
					holder.iv_rightarrow.setVisibility(View.GONE);
				}
				
				// Without the arrow, the right text's end margin is dropped so the text reaches
				// the edge; the cast needs tv_righttext to sit inside a LinearLayout.
				if(holder.iv_rightarrow.getVisibility() == View.GONE){
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_righttext.getLayoutParams();
					params.rightMargin = 0 ; 
					holder.tv_righttext.setLayoutParams(params);
				}
				
				holder.tv_righttext.setText(data.info);
			} else if (data.itemType == UserSettingItem.ITEM_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.VISIBLE);
				holder.iv_rightarrow.setVisibility(View.VISIBLE);
				// Here the second column is a string resource id for the chosen option; if
				// cur_position is out of range, the text is cleared and no click listener is set,
				// so the row cannot open the choice dialog.
				if (data.seletion.length > data.cur_position) {
					holder.tv_righttext.setText(data.seletion[data.cur_position][1]);
					holder.contentView.setOnClickListener(new OnItemClick(data));
				} else {
					holder.tv_righttext.setText("");
				}
			}
			//提交按钮
			else if (data.itemType == UserSettingItem.BUTTON_SETTING) {
			
				//突出显示
				holder.rl_rightswitcher.setVisibility(View.GONE);
				// Button rows hide both right areas and the icon, centre the text with no left
				// margin and 5 px vertical padding, and inset the background by 30 px on each
				// side; these values are raw pixels.
				holder.ll_rightinfo.setVisibility(View.GONE);
				//没有icon
				holder.iv_icon.setVisibility(View.GONE);
				holder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));//设置分割线颜色
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
				holder.tv_lefttext.setPadding(0, 5, 0, 5);
				params.leftMargin = 0 ;
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.tv_lefttext.setLayoutParams(params);
				holder.tv_lefttext.setText(data.itemText);
				holder.contentView.setOnClickListener(new OnItemClick(data));
				
				RelativeLayout.LayoutParams paramsSubBg = (RelativeLayout.LayoutParams) holder.ll_subbg.getLayoutParams();
				paramsSubBg.setMargins(30, 0, 30, 0);
				holder.ll_subbg.setLayoutParams(paramsSubBg);
				holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_red_and_gray);
			}
		}
		return contentView;
	}
	
	/**
	 * Click handler bound to one item; mCurSelection holds the option picked in an open dialog
	 * until it is confirmed.
	 */
	private class OnItemClick implements View.OnClickListener {
		private UserSettingItem itemData;
		private int mCurSelection;

		public OnItemClick(UserSettingItem item) {
			itemData = item;

		}

		@Override
		public void onClick(View v) {
			switch (itemData.itemType) {
			case UserSettingItem.SWITCHER_SETTING:
				// Flips between 0 and 1; any value other than 0 becomes 0, e.g. 2 becomes 0.
				if (itemData.cur_position == 0) {
					itemData.cur_position = 1;
				} else {
					itemData.cur_position = 0;
				}
				onSetSomething(itemData);
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			case UserSettingItem.ITEM_SETTING:
				AlertDialog.Builder b2 = new AlertDialog.Builder(mContext);
				b2.setTitle(itemData.itemText);
				// The dialog labels come from the string resource ids in the second column of each
				// selection row.
				String[] sel = new String[itemData.seletion.length];

				for (int i = 0; i < itemData.seletion.length; i++) {
					sel[i] = mContext
							.getString(itemData.seletion[i][1]);
				}

				// Reset from the item each time the dialog opens, so a choice left in a dismissed
				// dialog is not carried into the next one.
				mCurSelection = itemData.cur_position;
				b2.setSingleChoiceItems(sel, mCurSelection,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mCurSelection = which;
							}
						});
				// The negative button, labelled with R.string.enter, commits the picked option and
				// then runs the same refresh and callback as a switch; the positive button,
				// labelled cancel, leaves cur_position unchanged.
				b2.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								itemData.cur_position = mCurSelection;
								onSetSomething(itemData);
								if (itemData.callback != null) {
									itemData.callback.onSetSomething(itemData);
								}
							}
						});
				b2.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				b2.create().show();
				break;
			// Info and button rows keep no state here, so they only forward the item to its
			// callback, without redrawing the list.
			case UserSettingItem.INFO_SETTING:
			case UserSettingItem.BUTTON_SETTING:
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			default:
				break;
			}
		}
	}
}
