/*
 * Renders a list of SettingItem rows as titles, spacers, on/off switches, single-choice pickers,
 * info rows and plain buttons, chosen by each item's itemType. Every row is inflated fresh on each
 * call, and click handling is delegated to an OnItemClick bound to that row's item. Clicks change
 * the item's cur_position where that applies, then call onSetSomething, which refreshes the list
 * and tells the OnChangeSettingListener, and finally call the item's own callback.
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
import com.welvirix.model.SettingItem;

public class SettingItemAdapter extends BaseFunctionAdapter<SettingItem> {
	public interface SettingCallBackListener {
		public void onSetSomething(SettingItem itemData) ;
	}

	private CamSettingListBar.OnChangeSettingListener	mOnChangeSettingListener;
	final LayoutInflater			inflater;

	/**
	 * Colour resource for title rows; 0 keeps the layout's own background.
	 */
	private int						titile_background_id;
	private static final String		TAG							= "SettingItemAdapter";
	private Context mContext;

	/**
	 * Redraws all rows from the updated item data, then sends onDataChange to the listener if one
	 * is set.
	 */
	private void onSetSomething(SettingItem itemData) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
	}

	public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener l) {
		mOnChangeSettingListener = l;
	}
	
	public void setTitleCorId(int id)
	{
		titile_background_id=id;
	}

	public SettingItemAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		setLoadingMoreView(new OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * A recycled view's tag is returned; views made here are tagged with themselves.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return (View) convertView.getTag();
		}
		View view = inflater.inflate(R.layout.item_loading_more_msg, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_loading_more);
		textView.setText(mContext.getString(R.string.loading));
		view.setTag(view);
		return view;
	}

	private class ViewHolder {
		public TextView	tv_item_title;
		public TextView	tv_new;
		public TextView	tv_lefttext;
		public ViewGroup	ll_rightinfo;
		public ViewGroup	rl_rightswitcher;
		public TextView	tv_righttext;
		public ImageView	iv_rightarrow;
		public ImageView	iv_switcher_bg;
		public ImageView	iv_switcher_open;
		public ImageView	iv_switcher_close;
		public View			contentView;
		public View ll_subbg;
	}

	/**
	 * Handles clicks for one item, writing the result back into that same SettingItem so that the
	 * redraw after onSetSomething shows it.
	 */
	private class OnItemClick implements View.OnClickListener{
		private SettingItem itemData;
		/**
		 * The selection last shown or picked in this item's dialog; it starts as the item's
		 * cur_position each time the dialog opens.
		 */
		private int         mCurSelection;
		
		public OnItemClick(SettingItem itemData){
			this.itemData=itemData;
		}

		@Override
		public void onClick(View view) {
			switch (itemData.itemType) {
			// Flips cur_position between 0 and 1; any value other than 0 becomes 0.
			case SettingItem.SWITCHER_SETTING: // switch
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
			case SettingItem.ITEM_SETTING: // single selection
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(itemData.itemText);
				// add a radio button list
				String[] name = new String[itemData.seletion.length];
				for(int i=0;i<itemData.seletion.length;i++){
					name[i] = mContext.getString(itemData.seletion[i].strId);
				}
				mCurSelection = itemData.cur_position;
				// Picking a label stores its index as cur_position, notifies the listener and the
				// item callback, then closes the dialog.
				builder.setSingleChoiceItems(name, mCurSelection, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						mCurSelection=pos;
						itemData.cur_position=mCurSelection;
						onSetSomething(itemData);
						if(itemData.callback!=null){
							itemData.callback.onSetSomething(itemData);
						}
						dialog.dismiss();
					}

				});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			case SettingItem.BUTTON_SETTING: // only click
			// Button and info rows change no state and only call the item callback.
			case SettingItem.INFO_SETTING: // only info
				if(itemData.callback!=null){
					itemData.callback.onSetSomething(itemData);
				}
				break;
			}
		}
	}

	@Override
	public View getItemView(View view, ViewGroup parent, SettingItem item, FastScrollSectionIndexer indexer, int i) {
		// A new holder and layout are made on every call and convertView is ignored, so no
		// listener or state carries over from a recycled row.
		ViewHolder holder = new ViewHolder();
		View wrapper = null;
		
		// TITLE_SETTING: title, DIVIDER_SETTING: margin, others: option rows
		if (item.itemType == SettingItem.TITLE_SETTING) {
			wrapper = (ViewGroup)inflater.inflate(R.layout.item_cam_setting_title, null);
			holder.contentView = wrapper;
		} else if (item.itemType == SettingItem.DIVIDER_SETTING) {
			wrapper = inflater.inflate(R.layout.divider_margin, null);
		} else {
			wrapper = (ViewGroup)inflater.inflate(R.layout.item_cam_setting_option, null);
		}
		holder.contentView = wrapper;
		if (item.itemType == SettingItem.TITLE_SETTING) {
			holder.tv_item_title=(TextView)wrapper.findViewById(R.id.tv_item_title);
			holder.tv_item_title.setText(item.itemText);
			// Colours the title background only after setTitleCorId has set a non-zero id.
			if (titile_background_id != 0) {
				wrapper.setBackgroundColor(mContext.getResources().getColor(titile_background_id));
			}
		} else {
			if (item.itemType != SettingItem.DIVIDER_SETTING) {
				holder.ll_subbg=wrapper.findViewById(R.id.ll_subbg);
				holder.tv_new = (TextView) wrapper.findViewById(R.id.tv_new);
				holder.tv_lefttext = (TextView) wrapper.findViewById(R.id.tv_lefttext);
				holder.ll_rightinfo = (ViewGroup)wrapper.findViewById(R.id.ll_rightinfo);
				holder.tv_righttext = (TextView) wrapper.findViewById(R.id.tv_righttext);
				holder.iv_rightarrow = (ImageView) wrapper.findViewById(R.id.iv_rightarrow);
				holder.rl_rightswitcher = (ViewGroup)wrapper.findViewById(R.id.rl_rightswitcher);
				holder.iv_switcher_bg = (ImageView) wrapper.findViewById(R.id.iv_switcher_bg);
				holder.iv_switcher_close = (ImageView) wrapper.findViewById(R.id.iv_switcher_close);
				holder.iv_switcher_open = (ImageView) wrapper.findViewById(R.id.iv_switcher_open);
				
				// uiFlag 1 highlights the left text, 2 the right text
				if (1 == item.uiFlag) {
					holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.welvirix_orange));
				} else if (2 == item.uiFlag) {
					holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.welvirix_orange));
				}
				
				holder.tv_lefttext.setText(item.itemText);
				if (item.itemType == SettingItem.SWITCHER_SETTING) {
					holder.rl_rightswitcher.setVisibility(View.VISIBLE);
					holder.ll_rightinfo.setVisibility(View.GONE);
					// The switch is drawn as on, with the open icon and green background, when the
					// chosen selection's strId is 1; any other value draws it as off.
					if (item.seletion[item.cur_position].strId == 1) {
						holder.iv_switcher_close.setVisibility(View.GONE);
						holder.iv_switcher_open.setVisibility(View.VISIBLE);
						holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_green);
					} else {
						holder.iv_switcher_close.setVisibility(View.VISIBLE);
						holder.iv_switcher_open.setVisibility(View.GONE);
						holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_white);
					}
					holder.rl_rightswitcher.setOnClickListener(new OnItemClick(item));
				} else if (item.itemType == SettingItem.INFO_SETTING) {
					holder.rl_rightswitcher.setVisibility(View.GONE);
					holder.ll_rightinfo.setVisibility(View.VISIBLE);
					// The right text is shown either way; isNeedShowUpgrade only toggles the
					// tv_new marker.
					if (item.isNeedShowUpgrade) {
						holder.tv_righttext.setVisibility(View.VISIBLE);
						holder.tv_new.setVisibility(View.VISIBLE);
					} else {
						holder.tv_righttext.setVisibility(View.VISIBLE);
						holder.tv_new.setVisibility(View.GONE);
					}
					// Info rows are clickable, and show the arrow, only when the item has a
					// callback.
					if (item.callback != null) {
						holder.iv_rightarrow.setVisibility(View.VISIBLE);
						wrapper.setOnClickListener(new OnItemClick(item));
						holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
					} else {
						holder.iv_rightarrow.setVisibility(View.GONE);
					}
					holder.tv_righttext.setText(item.info);
				} else if (item.itemType == SettingItem.ITEM_SETTING) {
					holder.rl_rightswitcher.setVisibility(View.GONE);
					holder.ll_rightinfo.setVisibility(View.VISIBLE);
					holder.iv_rightarrow.setVisibility(View.VISIBLE);
					// A cur_position outside seletion shows empty text and leaves the row without
					// a click handler. For example, with 3 selections and cur_position 3 the row
					// is blank and cannot be tapped.
					if (item.seletion.length > item.cur_position) {
						holder.tv_righttext.setText(item.seletion[item.cur_position].strId);
						wrapper.setOnClickListener(new OnItemClick(item));
					} else {
						holder.tv_righttext.setText("");
					}
				} else if (item.itemType == SettingItem.BUTTON_SETTING) {//只显示一句话的可点击项
					holder.rl_rightswitcher.setVisibility(View.GONE);
					holder.ll_rightinfo.setVisibility(View.GONE);
					// Centres the left text by adding a rule to its layout params, which relies on
					// the text sitting directly inside a RelativeLayout.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					holder.tv_lefttext.setLayoutParams(lp);
					holder.tv_lefttext.setText(item.itemText);
					wrapper.setOnClickListener(new OnItemClick(item));
					holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
				}
			}
		}

		return wrapper;
	}

}
