/*
 * Builds the rows of a settings list from UserSettingItem entries and turns taps on those rows
 * into changes of the entries. getItemView inflates a fresh layout on each call, chosen by
 * itemType, and binds the text, icon, right-side info or switch. It then attaches an OnItemClick
 * to the part of the row that can be tapped. OnItemClick either shows a single-choice dialog or
 * flips cur_position, then calls onSetSomething, which redraws the list and notifies the
 * OnChangeSettingListener, and finally passes the item to the item's own SettingCallBackListener.
 * Whether the firmware row shows its new badge is decided once, at construction, from
 * UpdateCheckerNew.getConnectedCamFromPref.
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
import com.welvirix.font.FontManager;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;

/**
 * List adapter for user setting rows; the layout and click behaviour of each row follow
 * UserSettingItem.itemType: TITLE_SETTING title, DIVIDER_SETTING/DIVIDER_SETTING_WITHOUT_MARGIN/
 * ITEM_SHADOW dividers, ITEM_SETTING choice list, INFO_SETTING info row, BUTTON_SETTING and
 * SWITCHER_LOGIN centred buttons, SWITCHER_SETTING on/off switch.
 */
public class UserSettingItemAdapter extends
		BaseFunctionAdapter<UserSettingItem> {

	private static final String TAG = "SettingItemAdapter";
	private Context mContext;
	/**
	 * Set only in the constructor, so the badge reflects the upgrade state at the moment this
	 * adapter was created and is not checked again while it lives.
	 */
	private boolean isNeedUpgrade = false;
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
	final LayoutInflater inflater;

	public UserSettingItemAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		isNeedUpgrade = isHaveUpgrade();

		// Supplies the view that the base adapter uses for its loading-more row.
		setLoadingMoreView(new OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * Shared final step of every committed change made by OnItemClick: it redraws all rows so the
	 * new cur_position shows, then tells the bar-level listener. The argument is not read.
	 */
	private void onSetSomething(UserSettingItem data) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
	}

	public void setOnChangeSettingListener(
			CamSettingListBar.OnChangeSettingListener onChangeSettingListener) {
		this.mOnChangeSettingListener = onChangeSettingListener;
	}

	/**
	 * Returns true as soon as any device in the stored connected list needs an upgrade; an empty
	 * list gives false.
	 */
	public boolean isHaveUpgrade() {
		for (DeviceInfo connCamInfo : UpdateCheckerNew
				.getConnectedCamFromPref()) {
			if (UpdateCheckerNew.isNeedUpgrade(connCamInfo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the views of one row; a new holder is made on each getItemView call and is never set
	 * as a tag, so rows are not recycled through it.
	 */
	private class ViewHolder {
		View contentView;
		View ll_subbg, ll_content;
		TextView tv_lefttext;
		TextView tv_righttext;
		TextView tv_item_title;
		TextView tv_new;
		ImageView iv_rightarrow;
		ViewGroup rl_rightswitcher;
		ImageView iv_switcher_bg;
		ImageView iv_switcher_open;
		ImageView iv_switcher_close;
		ImageView iv_icon;
		ViewGroup ll_rightinfo;

	}

	/**
	 * Reuses convertView through its tag, which holds the view itself, and otherwise inflates the
	 * row and sets the loading text once.
	 */
	private View initLoadingMoreUi(View convertView) {
		View view;
		if (convertView != null) {
			view = (View) convertView.getTag();
		} else {
			view = inflater.inflate(R.layout.item_loading_more_msg, null);
			TextView mtextviewLoadingMore = (TextView) view
					.findViewById(R.id.tv_loading_more);
			mtextviewLoadingMore.setText(mContext.getString(R.string.loading));
			// Tagging the view with itself lets the convertView branch above get the same view
			// back.
			view.setTag(view);
		}
		return view;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final UserSettingItem data, FastScrollSectionIndexer sectionIndexer,
			int position) {
		// A fresh holder and a fresh layout are made every time and convertView is ignored, so
		// each bind starts from the layout's default visibility and margins, which the per-type
		// code below relies on.
		ViewHolder holder = new ViewHolder();
		View viewContent;

		// DIVIDER_SETTING, ITEM_SHADOW and DIVIDER_SETTING_WITHOUT_MARGIN are plain dividers with
		// nothing to bind; every other type, known or not, uses the option layout.
		if (data.itemType == UserSettingItem.TITLE_SETTING) {
			viewContent = (ViewGroup) inflater.inflate(R.layout.item_usersetting_title, null);
			holder.contentView = viewContent;
		} else if (data.itemType == UserSettingItem.DIVIDER_SETTING) {
			viewContent = inflater.inflate(R.layout.divider_margin_usersetting, null);
		} else if (data.itemType == UserSettingItem.ITEM_SHADOW) {
			viewContent = inflater.inflate(R.layout.divider_shadow, null);
		} else if (data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN) {
			viewContent = inflater.inflate(R.layout.divider_margin_usersetting_match_parent, null);
		} else {
			viewContent = (ViewGroup) inflater.inflate(R.layout.item_usersetting_option, null);
		}

		holder.contentView = viewContent;

		if (data.itemType == UserSettingItem.TITLE_SETTING) {
			holder.tv_item_title = (TextView) viewContent.findViewById(R.id.tv_item_title);
			holder.tv_item_title.setText(data.itemText);
		} else if (data.itemType != UserSettingItem.DIVIDER_SETTING
				&& data.itemType != UserSettingItem.ITEM_SHADOW
				&& data.itemType != UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN) {

			// ll_content and ll_subbg both point at the same ll_subbg view.
			holder.ll_content = viewContent.findViewById(R.id.ll_subbg);
			holder.ll_subbg = viewContent.findViewById(R.id.ll_subbg);
			holder.tv_new = (TextView) viewContent.findViewById(R.id.tv_new);
			holder.tv_lefttext = (TextView) viewContent.findViewById(R.id.tv_lefttext);
			holder.ll_rightinfo = (ViewGroup) viewContent.findViewById(R.id.ll_rightinfo);
			holder.tv_righttext = (TextView) viewContent.findViewById(R.id.tv_righttext);
			holder.iv_rightarrow = (ImageView) viewContent.findViewById(R.id.iv_rightarrow);
			holder.rl_rightswitcher = (ViewGroup) viewContent.findViewById(R.id.rl_rightswitcher);
			holder.iv_switcher_bg = (ImageView) viewContent.findViewById(R.id.iv_switcher_bg);
			holder.iv_switcher_close = (ImageView) viewContent.findViewById(R.id.iv_switcher_close);
			holder.iv_switcher_open = (ImageView) viewContent.findViewById(R.id.iv_switcher_open);
			holder.iv_icon = (ImageView) viewContent.findViewById(R.id.iv_icon);

			// Any non-zero lefttextCor switches the label to the fixed gray colour; the value
			// itself is not used as a colour.
			if (data.lefttextCor != 0) {
				holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
			}

			// uiFlag 1 makes the label white; uiFlag 2 grays the right text and hides the arrow,
			// but the INFO_SETTING and ITEM_SETTING branches below set the arrow's visibility
			// again.
			if (1 == data.uiFlag) {
				holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (2 == data.uiFlag) {
				holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.iv_rightarrow.setVisibility(View.GONE);
			}

			// An itemImage of 0 means there is no icon resource, so the icon view is removed from
			// the layout.
			if (data.itemImage == 0) {
				holder.iv_icon.setVisibility(View.GONE);
			} else {
				holder.iv_icon.setImageResource(data.itemImage);
			}

			holder.tv_lefttext.setText(data.itemText);

			// The badge is forced visible only on the firmware upgrade row when an upgrade was
			// found; on that row without an upgrade the layout's own visibility is kept, and on
			// every other row the badge is hidden.
			if (data.itemText == R.string.fireware_upgrade) {
				if (isNeedUpgrade) {
					holder.tv_new.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_new.setVisibility(View.GONE);
			}

			if (data.itemType == UserSettingItem.SWITCHER_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.VISIBLE);
				holder.ll_rightinfo.setVisibility(View.GONE);

				// The switch looks on when the second value in the row at cur_position is 1.
				// Example: with seletion {{a,0},{b,1}} and cur_position 1 it shows on; a tap sets
				// cur_position to 0, and the redraw then shows it off.
				if (data.seletion[data.cur_position][1] == 1) {
					holder.iv_switcher_close.setVisibility(View.GONE);
					holder.iv_switcher_open.setVisibility(View.VISIBLE);
					

					holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_green);
				} else {
					holder.iv_switcher_close.setVisibility(View.VISIBLE);
					holder.iv_switcher_open.setVisibility(View.GONE);
					holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_white);
				}

				// Only the switch area responds to taps, not the whole row.
				holder.rl_rightswitcher.setOnClickListener(new OnItemClick(data));
			} else if (data.itemType == UserSettingItem.INFO_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.VISIBLE);

				// An info row can be tapped only when it has a callback; in that case it also gets
				// the arrow and a pressed-state background.
				if (data.callback != null) {
					holder.iv_rightarrow.setVisibility(View.VISIBLE);
					holder.contentView.setOnClickListener(new OnItemClick(data));
					holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
				} else {
					holder.iv_rightarrow.setVisibility(View.GONE);
				}

				// Without the arrow, the right margin kept beside the text is dropped so the text
				// sits at the edge.
				if (holder.iv_rightarrow.getVisibility() == View.GONE) {
					LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) holder.tv_righttext.getLayoutParams();
					layoutparams.rightMargin = 0;
					holder.tv_righttext.setLayoutParams(layoutparams);
				}

				// The four-letter text "null" is shown as an empty value.
				if ("null".equals(data.info)) {
					holder.tv_righttext.setText("");
				} else {
					holder.tv_righttext.setText(data.info);
				}
			} else if (data.itemType == UserSettingItem.ITEM_SETTING) {
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.VISIBLE);
				holder.iv_rightarrow.setVisibility(View.VISIBLE);

				// When cur_position is at or past the end of the choices, the right text is empty
				// and the row gets no click listener, so the dialog cannot open with an
				// out-of-range preselection.
				if (data.seletion.length > data.cur_position) {
					holder.tv_righttext.setText(data.seletion[data.cur_position][1]);
					holder.contentView.setOnClickListener(new OnItemClick(data));
				} else {
					holder.tv_righttext.setText("");
				}

			} else if (data.itemType == UserSettingItem.SWITCHER_LOGIN) {
				// The login button hides the info, switch and icon, centres the label, and turns
				// the inner box into a styled button with 30px margins at the sides and top.
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.GONE);
				holder.iv_icon.setVisibility(View.GONE);
				holder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
				holder.tv_lefttext.setPadding(0, 5, 0, 5);
				layoutParams.leftMargin = 0;
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.tv_lefttext.setLayoutParams(layoutParams);
				holder.tv_lefttext.setText(data.itemText);
				holder.contentView.setOnClickListener(new OnItemClick(data));

				RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.ll_subbg.getLayoutParams();
				layoutParams2.setMargins(30, 30, 30, 0);
				holder.ll_subbg.setLayoutParams(layoutParams2);
				holder.ll_subbg.setBackgroundResource(R.drawable.sl_login_btn_style2);

			} else if (data.itemType == UserSettingItem.BUTTON_SETTING) {
				// Uses the same centring as SWITCHER_LOGIN, but with its own text colour and
				// background and no top margin.
				holder.rl_rightswitcher.setVisibility(View.GONE);
				holder.ll_rightinfo.setVisibility(View.GONE);
				holder.iv_icon.setVisibility(View.GONE);
				holder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
				holder.tv_lefttext.setPadding(0, 5, 0, 5);
				layoutParams.leftMargin = 0;
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.tv_lefttext.setLayoutParams(layoutParams);
				holder.tv_lefttext.setText(data.itemText);
				holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style2));

				holder.contentView.setOnClickListener(new OnItemClick(data));

				RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.ll_subbg.getLayoutParams();
				layoutParams2.setMargins(30, 0, 30, 0);
				holder.ll_subbg.setLayoutParams(layoutParams2);
				holder.ll_subbg.setBackgroundResource(R.drawable.sl_button_rect);
			}
		}

		// Applies the app font to the whole row, whatever its type.
		FontManager.changeFonts(viewContent);
		return viewContent;
	}

	/**
	 * One listener is made per bound row and captures that row's item; it edits the item in place,
	 * so the owner of the list sees the change.
	 */
	private class OnItemClick implements View.OnClickListener {
		private UserSettingItem itemData;
		/**
		 * Holds the dialog choice before it is committed; it is reset to cur_position each time
		 * the dialog opens.
		 */
		private int mCurSelection;

		public OnItemClick(UserSettingItem data) {
			itemData = data;
		}

		@Override
		public void onClick(View arg0) {

			switch (itemData.itemType) {
			case UserSettingItem.ITEM_SETTING:
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(itemData.itemText);

				// Each choice label comes from the string resource in the second column of its
				// seletion row.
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

				// The negative button, labelled enter, commits the choice; the positive button,
				// labelled cancel, only closes the dialog and leaves cur_position unchanged.
				builder.setNegativeButton(R.string.enter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The order is: store the choice, redraw and notify the bar
								// listener, then call the item's own callback, which therefore
								// sees the new cur_position.
								itemData.cur_position = mCurSelection;
								onSetSomething(itemData);
								if (itemData.callback != null) {
									itemData.callback
											.onSetSomething(itemData);
								}
							}
						});
				builder.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();
				break;
			case UserSettingItem.SWITCHER_SETTING:
				// A cur_position of 0 becomes 1, and any other value becomes 0.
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
			// These types hold no state here, so a tap only passes the item to its callback. Title
			// and divider types have no case and never get a listener.
			case UserSettingItem.INFO_SETTING:
			case UserSettingItem.BUTTON_SETTING:
			case UserSettingItem.SWITCHER_LOGIN:
				if (itemData.callback != null) {
					itemData.callback.onSetSomething(itemData);
				}
				break;
			}
		}
	}

	/**
	 * Per-item hook that receives the item after a tap or a committed change.
	 */
	public interface SettingCallBackListener {
		void onSetSomething(UserSettingItem data);
	}

}
