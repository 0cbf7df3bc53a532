/*
 * Renders settings rows from UserSettingItem objects and reacts to taps on them. getItemView picks
 * a layout by itemType, binds text, colors and the right-hand widget, and attaches an OnItemClick
 * to interactive rows. OnItemClick flips a switcher, opens a single-choice dialog, or just
 * forwards to the item's callback. After a state change, onSetSomething redraws the list and
 * notifies the optional OnChangeSettingListener before the item callback runs. Colors from
 * setTextColor are read only while a row is bound, so they must be set before rows are drawn.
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
 * Adapter for a settings-style list whose rows are drawn by UserSettingItem.itemType:
 * TITLE_SETTING title, ITEM_SETTING single choice, INFO_SETTING info, BUTTON_SETTING button,
 * SWITCHER_SETTING switcher, DIVIDER_SETTING and DIVIDER_SETTING_WITHOUT_MARGIN dividers.
 */
public class IntegralRuleAdapter extends BaseFunctionAdapter<UserSettingItem> {

    private static final String TAG = "SettingItemAdapter";
    final LayoutInflater inflater;
    private Context mContext;
    private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
    /**
     * Color resource ids handed to getColor while binding; 0 means unset, so the row keeps its
     * other colors. color_text2 goes to the second left text and color_text3 to the right text.
     */
    private int color_text2, color_text3;

    /**
     * Redraws every row through notifyDataSetChanged so a new cur_position shows at once, then
     * tells the list-level listener if one is set.
     */
    private void onSetSomething(UserSettingItem data) {
        notifyDataSetChanged();
        if (mOnChangeSettingListener != null) {
            mOnChangeSettingListener.onDataChange();
        }
    }

    public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener onChangeSettingListener) {
        mOnChangeSettingListener = onChangeSettingListener;
    }

    /**
     * Click handler bound to one item; the action depends on itemType, and a TITLE_SETTING click
     * does nothing.
     */
    private class OnItemClick implements View.OnClickListener {

        private UserSettingItem itemData;
        /**
         * Pending choice while the dialog is open, copied from cur_position when it opens and
         * written back only on confirm, so dismissing with cancel leaves the item unchanged.
         */
        private int mCurSelection;

        public OnItemClick(UserSettingItem itemData) {
            this.itemData = itemData;
        }

        @Override
        public void onClick(View v) {

            switch (itemData.itemType) {
                case UserSettingItem.TITLE_SETTING: // title
                    break;
                case UserSettingItem.ITEM_SETTING: // select items

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(itemData.itemText);
                    // Column 1 of each seletion row is a string resource id, which becomes the
                    // label for that choice.
                    String[] ss = new String[itemData.seletion.length];
                    for (int i = 0; i < itemData.seletion.length; i++) {
                        ss[i] = mContext.getString(itemData.seletion[i][1]);
                    }
                    mCurSelection = itemData.cur_position;
                    builder.setSingleChoiceItems(ss, mCurSelection,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, final int which) {
                                    mCurSelection = which;
                                }
                            });
                    builder.setNegativeButton(R.string.enter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The choice is committed before the refresh so the redraw
                                    // shows the new label; the item callback runs last and sees
                                    // the updated cur_position.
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
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();

                    break;
                // Info and button rows hold no state here, so a click only forwards to the
                // callback; getItemView attaches this handler to an info row only when a callback
                // exists.
                case UserSettingItem.INFO_SETTING: // text info
                    if (itemData.callback != null) {
                        itemData.callback.onSetSomething(itemData);
                    }
                    break;
                case UserSettingItem.BUTTON_SETTING: // button
                    if (itemData.callback != null) {
                        itemData.callback.onSetSomething(itemData);
                    }
                    break;
                case UserSettingItem.SWITCHER_SETTING: // switcher
                    // Flips between 0 and 1, and any other value becomes 0: 0 becomes 1, 1 becomes
                    // 0, 3 becomes 0. Rendering reads seletion[cur_position][1], so seletion needs
                    // at least two rows.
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
            }
        }

    }

    public IntegralRuleAdapter(Context context) {
        mContext = context;

        inflater = LayoutInflater.from(mContext);
        // Supplies the loading-more row for the base adapter; the view built by initLoadingMoreUi
        // is reused through its tag.
        setLoadingMoreView(new OnGetViewListener() {

            @Override
            public View onGetView(int position, View view, ViewGroup viewgroup) {
                return initLoadingMoreUi(view);
            }
        });
    }

    public void setTextColor(int color_text2, int color_text3) {
        this.color_text2 = color_text2;
        this.color_text3 = color_text3;

    }

    /**
     * With a recycled view, returns the view stored in its tag, which is that view itself as set
     * below; otherwise inflates the row once and sets the loading text.
     */
    private View initLoadingMoreUi(View view) {
        View loadingMoreView = null;
        if (view != null) {
            loadingMoreView = (View) view.getTag();
        } else {
            loadingMoreView = inflater.inflate(R.layout.item_loading_more_msg, null);
            TextView tv_loading_more = (TextView) loadingMoreView.findViewById(R.id.tv_loading_more);
            tv_loading_more.setText(mContext.getString(R.string.loading));
            loadingMoreView.setTag(loadingMoreView);
        }
        return loadingMoreView;
    }

    @Override
    public View getItemView(View convertView, android.view.ViewGroup parent, UserSettingItem data,
                            FastScrollSectionIndexer indexer, int position) {
        // Every call inflates a new view and a new holder whatever convertView holds, so a row is
        // never drawn into a recycled view of another layout. Titles and dividers have their own
        // layouts; all other types share item_usersetting_option and are configured per type
        // below.
        View contentView;
        ViewHolder holder = new ViewHolder();
        if (data.itemType == UserSettingItem.TITLE_SETTING) {
            contentView = (ViewGroup) inflater.inflate(R.layout.item_membership_title, null);
            holder.contentView = contentView;
        } else if (data.itemType == UserSettingItem.DIVIDER_SETTING) {
            contentView = inflater.inflate(R.layout.divider_margin_usersetting, null);
        } else if (data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN) {
            contentView = inflater.inflate(R.layout.divider_margin_usersetting_match_parent, null);
        } else {
            contentView = (ViewGroup) inflater.inflate(R.layout.item_usersetting_option, null);
        }
        holder.contentView = contentView;
        if (data.itemType == UserSettingItem.TITLE_SETTING) {
            holder.tv_item_title = (TextView) contentView.findViewById(R.id.tv_item_title);
            holder.tv_sub_title = (TextView) contentView.findViewById(R.id.tv_sub_title);
            // Title rows show itemText as the title and right_item_text as the subtitle.
            holder.tv_item_title.setText(data.itemText);
            holder.tv_sub_title.setText(data.right_item_text);
            holder.tv_sub_title.setText(data.right_item_text);
        } else if (data.itemType == UserSettingItem.DIVIDER_SETTING || data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN) {
            // dividers have nothing to bind
        } else {
            holder.ll_content = contentView.findViewById(R.id.ll_subbg);
            holder.ll_subbg = contentView.findViewById(R.id.ll_subbg);
            holder.tv_lefttext = (TextView) contentView.findViewById(R.id.tv_lefttext);
            holder.tv_lefttext2 = (TextView) contentView.findViewById(R.id.tv_item_title2);
            holder.ll_rightinfo = (ViewGroup) contentView.findViewById(R.id.ll_rightinfo);
            holder.tv_righttext = (TextView) contentView.findViewById(R.id.tv_righttext);
            holder.iv_rightarrow = (ImageView) contentView.findViewById(R.id.iv_rightarrow);
            holder.rl_rightswitcher = (ViewGroup) contentView.findViewById(R.id.rl_rightswitcher);
            holder.iv_switcher_bg = (ImageView) contentView.findViewById(R.id.iv_switcher_bg);
            holder.iv_switcher_close = (ImageView) contentView.findViewById(R.id.iv_switcher_close);
            holder.iv_switcher_open = (ImageView) contentView.findViewById(R.id.iv_switcher_open);
            holder.iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
            // Colors are applied in a fixed order and later steps win: gray right text, then
            // lefttextCor, then uiFlag, then the setTextColor values. For example, uiFlag 2 with
            // color_text3 set leaves color_text3 on the right text.
            holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_999999));
            // Any nonzero lefttextCor selects the same fixed color; its value is not used beyond
            // that test.
            if(data.lefttextCor != 0){
                holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
            }

            // uiFlag 1 whitens the left text and 2 grays the right text; other values change
            // nothing.
            if (1 == data.uiFlag) {
                holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (2 == data.uiFlag) {
                holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.gray));
            }

            if (color_text2 != 0) {
                holder.tv_lefttext2.setTextColor(mContext.getResources().getColor(color_text2));
            }
            if (color_text3 != 0) {
                holder.tv_righttext.setTextColor(mContext.getResources().getColor(color_text3));
            }

            holder.iv_icon.setImageResource(data.itemImage);
            holder.tv_lefttext.setText(data.itemText);
            holder.tv_lefttext2.setText(data.info2);
            // Switcher rows hide the info area and pick the image from column 1 of the current
            // seletion row: 1 shows the open image, any other value the closed one. Only the
            // switcher area takes clicks, not the whole row.
            if (data.itemType == UserSettingItem.SWITCHER_SETTING) { // switcher
                holder.rl_rightswitcher.setVisibility(View.VISIBLE);
                holder.ll_rightinfo.setVisibility(View.GONE);
                if (data.seletion[data.cur_position][1] == 1) {
                    holder.iv_switcher_close.setVisibility(View.GONE);
                    holder.iv_switcher_open.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_switcher_close.setVisibility(View.VISIBLE);
                    holder.iv_switcher_open.setVisibility(View.GONE);
                }
                holder.rl_rightswitcher.setOnClickListener(new OnItemClick(data));
            } else if (data.itemType == UserSettingItem.INFO_SETTING) { // show info
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE);
                // The arrow, row click and pressed background appear only when a callback exists,
                // because a click on an info row does nothing else.
                if (data.callback != null) {
                    holder.iv_rightarrow.setVisibility(View.VISIBLE);
                    holder.contentView.setOnClickListener(new OnItemClick(data));
                    holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
                } else {
                    holder.iv_rightarrow.setVisibility(View.GONE);
                }

                // Without the arrow, the right text's margin is cleared so the text reaches the
                // row edge.
                if (holder.iv_rightarrow.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_righttext
                            .getLayoutParams();
                    params.rightMargin = 0;
                    holder.tv_righttext.setLayoutParams(params);
                }

                holder.tv_righttext.setText(data.info);
            } else if (data.itemType == UserSettingItem.ITEM_SETTING) { // selectable items
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE);
                holder.iv_rightarrow.setVisibility(View.VISIBLE);
                // A cur_position at or past the end of seletion shows empty text and gets no click
                // handler, so the dialog never opens with an out-of-range selection. For example,
                // three choices with cur_position 3 give an empty row that ignores taps.
                if (data.seletion.length > data.cur_position) {
                    holder.tv_righttext.setText(data.seletion[data.cur_position][1]);
                    holder.contentView.setOnClickListener(new OnItemClick(data));
                }else{
                    holder.tv_righttext.setText("");
                }
            } else if (data.itemType == UserSettingItem.BUTTON_SETTING) {
                // Button rows hide the icon and right side and center the left text over a
                // red/gray selector. The padding and margin values here are raw pixels, not dp.
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);

                holder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
                holder.tv_lefttext.setPadding(0, 5, 0, 5);
                params.leftMargin = 0;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.tv_lefttext.setLayoutParams(params);
                holder.tv_lefttext.setText(data.itemText);

                holder.contentView.setOnClickListener(new OnItemClick(data));

                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) holder.ll_subbg.getLayoutParams();
                layoutparams.setMargins(30, 0, 30, 0);
                holder.ll_subbg.setLayoutParams(layoutparams);
                holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_red_and_gray);
            }
        }

        return contentView;
    }

    /**
     * Holds the views found while binding: title rows fill only the two title fields, option rows
     * the rest, and dividers none.
     */
    private class ViewHolder {
        View ll_content;
        View contentView;

        TextView tv_lefttext;
        TextView tv_lefttext2;
        TextView tv_righttext;
        ViewGroup rl_rightswitcher;
        ImageView iv_switcher_bg;
        ImageView iv_switcher_close;
        ImageView iv_switcher_open;
        ImageView iv_rightarrow;
        ViewGroup ll_rightinfo;
        ImageView iv_icon;
        View ll_subbg;

        TextView tv_item_title;
        TextView tv_sub_title;
    }

    /**
     * Per-item callback, run after a click has been applied to the item and the list redrawn.
     */
    public interface SettingCallBackListener {
        public void onSetSomething(UserSettingItem data);
    }

}
