/*
 * Builds one settings row per SettingItem: each call to getItemView inflates a fresh layout chosen
 * by item type, ignoring convertView, then binds text, visibility and click handlers. Taps go to
 * OnItemClick. For list rows it opens a single-choice dialog, for switch rows it flips
 * cur_position between 0 and 1, and for button and info rows it only calls the item's callback.
 * After a dialog or switch change, the adapter's onSetSomething redraws every row and notifies the
 * registered change listener, and then the item's own callback runs. Each SettingItem's
 * cur_position is the state shared by binding and click handling. A loading footer with its own
 * view is registered in the constructor.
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
import com.welvirix.bar.CamSettingNewListBar;
import com.welvirix.model.SettingItem;
import com.welvirix.util.PreferenceUtil;

/**
 * Renders setting rows by itemType: TITLE_SETTING title, ITEM_SETTING single-choice list,
 * INFO_SETTING info row, BUTTON_SETTING centered action, SWITCHER_SETTING on/off switch,
 * DIVIDER_SETTING divider; any other type gets the option layout with nothing bound.
 */
public class SettingItemNewAdapter extends BaseFunctionAdapter<SettingItem> {
    private static final String TAG = "SettingItemAdapter";

    /**
     * Used for dialogs, string lookups and color lookups, so it must be a context that can show an
     * AlertDialog.
     */
    private Context mContext;
    final LayoutInflater inflater;
    /**
     * Color resource id for title rows. The value 0 keeps the layout's own background.
     */
    private int titile_background_id;// 标题的背景色Resid
    /**
     * Notified after a dialog choice or a switch toggle changes an item, never for button or info
     * taps.
     */
    private CamSettingNewListBar.OnChangeSettingListener mOnChangeSettingListener;

    /**
     * Created anew for each bind and never stored as a view tag, so it only groups lookups within
     * one getItemView call.
     */
    private class ViewHolder {
        View contentView;

        // ui for content except title
        ViewGroup ll_rightinfo;
        ImageView iv_rightarrow;
        TextView tv_lefttext;
        TextView tv_righttext;
        TextView tv_new;
        View ll_subbg;

        // ui for switcher
        ViewGroup rl_rightswitcher;
        ImageView iv_switcher_bg;
        ImageView iv_switcher_open;
        ImageView iv_switcher_close;

        TextView tv_item_title;
    }

    /**
     * Callback contract that receives the item whose value was set or tapped.
     */
    public static interface SettingCallBackListener {
        public void onSetSomething(SettingItem settingItem);
    }

    public void setOnChangeSettingListener(CamSettingNewListBar.OnChangeSettingListener listener) {
        this.mOnChangeSettingListener = listener;
    }

    /**
     * Ignores its argument: it redraws all rows so the new cur_position shows, then fires the
     * optional change listener.
     */
    private void onSetSomething(SettingItem settingItem) {
        notifyDataSetChanged();
        if (mOnChangeSettingListener != null) {
            mOnChangeSettingListener.onDataChange();
        }
    }

    /**
     * Read at bind time, so only rows bound after this call pick up the new color.
     */
    public void setTitleCorId(int id) {
        this.titile_background_id = id;
    }

    /**
     * The footer listener makes the base adapter ask initLoadingMoreUi for its loading row.
     */
    public SettingItemNewAdapter(Context context) {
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
     * The footer is inflated once and tagged with itself. A recycled convertView then returns that
     * same footer through getTag, with the loading text already set.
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
    public View getItemView(View convertView, ViewGroup parent, SettingItem settingItem,
            FastScrollSectionIndexer indexer, int posInAdapter) {

        ViewHolder holder;
        holder = new ViewHolder();

        View contentViewGroup = null;
        // Title rows and divider rows each get their own layout. Every other type, including
        // unknown ones, gets the option layout.
        if (settingItem.itemType == SettingItem.TITLE_SETTING) {// 标题行
            contentViewGroup = (ViewGroup) inflater.inflate(R.layout.item_cam_setting_title, null);
            holder.contentView = contentViewGroup;
        } else if (settingItem.itemType == SettingItem.DIVIDER_SETTING) {
            contentViewGroup = inflater.inflate(R.layout.divider_margin, null);
        } else {// 非标题行
            contentViewGroup = (ViewGroup) inflater.inflate(R.layout.item_cam_setting_option, null);
        }

        holder.contentView = contentViewGroup;

        if (settingItem.itemType == SettingItem.TITLE_SETTING) {
            holder.tv_item_title = (TextView) contentViewGroup.findViewById(R.id.tv_item_title);
            holder.tv_item_title.setText(settingItem.itemText);

            // Color lookup needs a real resource id, hence the zero guard.
            if (titile_background_id != 0) {
                contentViewGroup.setBackgroundColor(mContext.getResources().getColor(
                        titile_background_id));
            }
        } else if (settingItem.itemType != SettingItem.DIVIDER_SETTING) {
            // Any type other than title or divider reaches here. An unknown type binds the left
            // text and color but no visibility or click handling.
            holder.ll_subbg = contentViewGroup.findViewById(R.id.ll_subbg);
            holder.tv_new = (TextView) contentViewGroup.findViewById(R.id.tv_new);
            holder.tv_lefttext = (TextView) contentViewGroup.findViewById(R.id.tv_lefttext);
            holder.ll_rightinfo = (ViewGroup) contentViewGroup.findViewById(R.id.ll_rightinfo);// 有子类型
            holder.tv_righttext = (TextView) contentViewGroup.findViewById(R.id.tv_righttext);
            holder.iv_rightarrow = (ImageView) contentViewGroup.findViewById(R.id.iv_rightarrow);
            holder.rl_rightswitcher = (ViewGroup) contentViewGroup
                    .findViewById(R.id.rl_rightswitcher);
            holder.iv_switcher_bg = (ImageView) contentViewGroup.findViewById(R.id.iv_switcher_bg);
            holder.iv_switcher_close = (ImageView) contentViewGroup
                    .findViewById(R.id.iv_switcher_close);
            holder.iv_switcher_open = (ImageView) contentViewGroup
                    .findViewById(R.id.iv_switcher_open);

            // uiFlag 1 colors the left text orange and 2 colors the right text; any other value
            // keeps the layout's color.
            if (1 == settingItem.uiFlag) {
                holder.tv_lefttext.setTextColor(mContext.getResources().getColor(
                        R.color.welvirix_orange));
            } else if (2 == settingItem.uiFlag) {
                holder.tv_righttext.setTextColor(mContext.getResources().getColor(
                        R.color.welvirix_orange));
            }

            holder.tv_lefttext.setText(settingItem.itemText);

            if (settingItem.itemType == SettingItem.SWITCHER_SETTING) {// 开关型
                holder.rl_rightswitcher.setVisibility(View.VISIBLE);
                holder.ll_rightinfo.setVisibility(View.GONE);

                // The switch shows on only when the selected entry's strId is 1, so a
                // SWITCHER_SETTING item's selection array must hold an entry with strId 1 for the on
                // state; cur_position must be a valid index here, since no bounds check is made.
                if (settingItem.seletion[settingItem.cur_position].strId == 1) {
                    holder.iv_switcher_close.setVisibility(View.GONE);
                    holder.iv_switcher_open.setVisibility(View.VISIBLE);
                    holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_green);
                } else {
                    holder.iv_switcher_close.setVisibility(View.VISIBLE);
                    holder.iv_switcher_open.setVisibility(View.GONE);
                    holder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_white);
                }
                // Only the switch area takes clicks here, not the whole row.
                holder.rl_rightswitcher.setOnClickListener(new OnItemClick(settingItem));
            } else if (settingItem.itemType == SettingItem.INFO_SETTING) {// 常规型
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE); // 有子类型
                // The right-hand info text shows either way; isNeedShowUpgrade only toggles the
                // extra tv_new marker.
                if (settingItem.isNeedShowUpgrade) {
                    holder.tv_new.setVisibility(View.VISIBLE);
                    holder.tv_righttext.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_righttext.setVisibility(View.VISIBLE);
                    holder.tv_new.setVisibility(View.GONE);
                }
                // Only rows with a callback look and act tappable: an arrow, a row click handler
                // and a pressed-state background.
                if (settingItem.callback != null) {
                    holder.iv_rightarrow.setVisibility(View.VISIBLE);// 带回调的有箭头有点击
                    holder.contentView.setOnClickListener(new OnItemClick(settingItem));
                    holder.ll_subbg
                            .setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
                } else {
                    holder.iv_rightarrow.setVisibility(View.GONE);
                }
                // info is shown as plain text, unlike list rows, which show a string resource from
                // strId.
                holder.tv_righttext.setText(settingItem.info);
            } else if (settingItem.itemType == SettingItem.ITEM_SETTING) {// 多选型
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE);
                holder.iv_rightarrow.setVisibility(View.VISIBLE);// view可点击型
                // For the auto_download row, a stored AUTODOWNLOAD value (default -1 meaning
                // unset) overrides cur_position as the index shown. For example, a stored 2 shows
                // the string for seletion[2].strId. The dialog still preselects cur_position.
                // jsonName must be non-null for every list row.
                if (settingItem.jsonName.equals("auto_download")
                        && PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1) {
                    holder.tv_righttext
                            .setText(settingItem.seletion[PreferenceUtil.getInt(
                                    "AUTODOWNLOAD", -1)].strId);
                    holder.contentView.setOnClickListener(new OnItemClick(settingItem));
                } else if (settingItem.seletion.length > settingItem.cur_position) {
                    holder.tv_righttext.setText(settingItem.seletion[settingItem.cur_position].strId);
                    holder.contentView.setOnClickListener(new OnItemClick(settingItem));
                } else {
                    holder.tv_righttext.setText("");
                }
            } else if (settingItem.itemType == SettingItem.BUTTON_SETTING) {// 可点击型
                // Button rows hide both right-side areas and center the label with an extra layout
                // rule on its existing params.
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.tv_lefttext.setLayoutParams(lp);
                holder.tv_lefttext.setText(settingItem.itemText);
                holder.contentView.setOnClickListener(new OnItemClick(settingItem));
                holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
            }
        }

        return contentViewGroup;
    }

    /**
     * One instance is made per bind and holds the item it was bound with, so a click acts on that
     * item directly, not on a position.
     */
    private class OnItemClick implements View.OnClickListener {

        /**
         * Mirrors the dialog's checked index; it is reset from cur_position each time the dialog
         * opens.
         */
        private int mCurSelection;
        private SettingItem itemData;

        public OnItemClick(SettingItem itemData) {
            this.itemData = itemData;
        }

        @Override
        public void onClick(View v) {
            switch (itemData.itemType) {
                case SettingItem.ITEM_SETTING:// 多选型
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(itemData.itemText);

                    // Labels are resolved from each choice's strId resource, so strId must be a
                    // string resource id for list rows.
                    String[] sels = new String[itemData.seletion.length];
                    for (int i = 0; i < itemData.seletion.length; i++) {
                        sels[i] = mContext.getString(itemData.seletion[i].strId);
                    }
                    mCurSelection = itemData.cur_position;
                    // The dialog opens with cur_position checked; on Android, -1 leaves no choice
                    // checked.
                    builder.setSingleChoiceItems(sels, mCurSelection,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The order matters: cur_position is written first, so the
                                    // redraw and both listeners see the new choice before the
                                    // dialog closes.
                                    mCurSelection = which;
                                    itemData.cur_position = mCurSelection;
                                    onSetSomething(itemData);
                                    if (itemData.callback != null) {
                                        itemData.callback.onSetSomething(itemData);
                                    }
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog ad = builder.create();
                    ad.show();
                    break;
                case SettingItem.BUTTON_SETTING:// 可点击型
                case SettingItem.INFO_SETTING:
                    // Button and info taps change no data, so there is no redraw and the change
                    // listener is not called.
                    if (itemData.callback != null)
                        itemData.callback.onSetSomething(itemData);
                    break;
                case SettingItem.SWITCHER_SETTING:// 开关型
                    // Any nonzero cur_position becomes 0 and 0 becomes 1, so 1 flips to 0 and 0
                    // flips to 1. The redraw then shows the switch as on only if the new
                    // selection's strId is 1.
                    if (itemData.cur_position == 0)
                        itemData.cur_position = 1;
                    else
                        itemData.cur_position = 0;
                    onSetSomething(itemData);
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
