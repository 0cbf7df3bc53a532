/*
 * Shows recommended users in a grid built from list rows. Each row is either a header, when
 * group.type is 1, showing group.date, or a strip of num_cols user cells, each with an avatar, a
 * name and an optional checkbox. getItemView builds the strip once and keeps a ViewHolder in each
 * cell's tag; initFileItemView then binds cell i-1 to group.files. Checkbox changes are written to
 * RecommandedUser.setSelected and reported through CheckSelectedListener, and avatar taps go to
 * OnFuncClickListener. Every row that is bound is recorded in groupAnimList so that startGroupAnim
 * can replay their layout animations.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.RecommandedUser;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommandFriendsAdapter extends GroupListBaseAdapter {

    private final static String TAG = "GroupListNetFileAdapter";

    private Context mContext;

    /**
     * The app-wide loader, fetched once at construction; here it is used only to unbind padding
     * cells, while avatars are bound through WelvirixApp directly.
     */
    private ImageLoader imageloader;

    OnFuncClickListener mOnFuncClickListener;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    /**
     * When true, set through setHosttest, cell checkboxes are hidden and header rows show their
     * title icon; it affects only rows bound after it changes.
     */
    private boolean isHot;
    private CheckSelectedListener mCheckSelectedListener;

    public RecommandFriendsAdapter(Context context) {
        super();
        mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * 开始分组动画
     */
    public void startGroupAnim() {
        // Replays the layout animation of every row that getItemView has recorded, so call it
        // after the rows have been bound.
        if (groupAnimList != null) {
            for (ViewGroup viewGroup : groupAnimList) {
                viewGroup.startLayoutAnimation();
            }
        }
    }

    /**
     * Grows by one entry per getItemView call, so a recycled row can appear more than once;
     * getItemView clears it once it holds more than 100 entries.
     */
    List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();

    public interface CheckSelectedListener {
        void getSelected(RecommandedUser user, boolean selected);
    }

    public void setCheckSelectedListener(CheckSelectedListener listener) {
        mCheckSelectedListener = listener;
    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        mOnFuncClickListener = listener;
    }

    public void setHosttest(boolean hot) {
        isHot = hot;
    }

    private void initFileItemView(final ViewHolder viewholder, GroupViewItem group,
                                  int childPosition, boolean canPositive) {
        WindowManager wm = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        int num_cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        // Gives every cell except the last in its row a right margin of 5. With num_cols 3,
        // positions 0 and 1 get 5 and position 2 gets 0.
        if (childPosition < num_cols - 1) {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewholder.view
                    .getLayoutParams();
            lp.rightMargin = 5;
            viewholder.view.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewholder.view
                    .getLayoutParams();
            lp.rightMargin = 0;
            viewholder.view.setLayoutParams(lp);
        }

        // A group can hold fewer users than there are columns; the cells left over take the else
        // branch and are blanked.
        if (group.files.size() > childPosition) {
            final RecommandedUser data = (RecommandedUser) group.files.get(childPosition);
            boolean isSelected = false;
            if (group.selections.get(childPosition)) {
                isSelected = true;
            }
            if (isHot) {
                viewholder.cb_choice.setVisibility(View.GONE);
            } else {
                viewholder.cb_choice.setVisibility(View.VISIBLE);
                // The old listener is removed first, so setChecked on a recycled checkbox does not
                // report the previous user's change to the new binding.
                viewholder.cb_choice.setOnCheckedChangeListener(null);
                viewholder.cb_choice.setChecked(data.isSelected());
                viewholder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The user's selected flag is changed only while a CheckSelectedListener
                        // is registered; notifyDataSetChanged then rebinds every cell from
                        // data.isSelected().
                        if (isChecked) {
                            if (mCheckSelectedListener != null) {
                                data.setSelected(true);
                                mCheckSelectedListener.getSelected(data, true);
                            }

                        } else {
                            if (mCheckSelectedListener != null) {
                                data.setSelected(false);
                                mCheckSelectedListener.getSelected(data, false);
                            }

                        }
                        notifyDataSetChanged();
                    }
                });
            }

            viewholder.tv_title.setVisibility(View.VISIBLE);
            viewholder.tv_title.setText("" + data.getUsername());
            // The avatar URL is built from the user id and the avatar hash; the default portrait
            // is shown until the image loads or if it fails.
            String thumbnail = HeadPortraitUtil.getPublicURL("" + data.getId(),
                    data.getAvatarPicHash());
            WelvirixApp.getInstance().getImageLoader()

                    .bind(this, viewholder.iv_iamge, thumbnail, R.drawable.p_user_default_portrait,
                            -1, -1, -1, null, false, true);
            viewholder.iv_iamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFuncClickListener != null) {
                        mOnFuncClickListener.onClickPortraitImage(data);
                    }
                }
            });
            // A long press passes the group and the cell position on to OnPostLongClick.
            viewholder.iv_iamge.setOnLongClickListener(new OnPostLongClick(group, childPosition));

        } else {
            // Padding cell: clears the text, the checkbox, the image and both click listeners, so
            // a recycled cell keeps nothing from its last user.
            viewholder.tv_title.setText("");
            viewholder.cb_choice.setVisibility(View.GONE);

            viewholder.iv_iamge.setImageResource(R.color.home_bg);
            viewholder.iv_iamge.setOnClickListener(null);
            viewholder.iv_iamge.setOnLongClickListener(null);
            // Detaches this view from the loader so that an earlier avatar binding for the
            // recycled cell is dropped.
            imageloader.unbind(viewholder.iv_iamge);

        }

    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, GroupViewItem group,
                            FastScrollSectionIndexer indexer, int position) {
        ViewGroup gl;
        ViewGroup titleGroup;
        TextView title;
        CheckBox cb;
        ImageView tv_icon;
        WindowManager wm = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int num_cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        if (convertView == null) {
            // The row is inflated without a parent, so each cell gets its LinearLayout params set
            // explicitly below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommand_friends_group, null);
            title = (TextView) convertView.findViewById(R.id.tv_group_title);
            tv_icon = (ImageView) convertView.findViewById(R.id.iv_title_icon);
            titleGroup = (ViewGroup) convertView.findViewById(R.id.rl_group);
            cb = (CheckBox) convertView.findViewById(R.id.title_choice);
            gl = (ViewGroup) convertView;
            FontManager.changeFonts(gl);
            num_cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
            // Appends num_cols cells after the layout's own children. Width 0 with weight 3 for
            // each cell splits the row evenly.
            for (int i = 0; i < num_cols; i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_recommand_friends, null);
                ViewHolder holder = new ViewHolder();
                holder.view = item;
                holder.iv_iamge = (ImageView) item.findViewById(R.id.iv_iamge);
                holder.tv_title = (TextView) item.findViewById(R.id.tv_title);
                holder.cb_choice = (CheckBox) item.findViewById(R.id.iv_choice);

                item.setTag(holder);
                item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                gl.addView(item);
            }

        } else {
            gl = (ViewGroup) convertView;
            title = (TextView) convertView.findViewById(R.id.tv_group_title);
            titleGroup = (ViewGroup) convertView.findViewById(R.id.rl_group);
            cb = (CheckBox) convertView.findViewById(R.id.title_choice);
            tv_icon = (ImageView) convertView.findViewById(R.id.iv_title_icon);
        }

        // Caps the animation list. At 101 entries it is emptied before the current row is added.
        if (groupAnimList.size() > 100) {
            groupAnimList.clear();
        }
        groupAnimList.add(gl);

        // Header row: every child after the first is hidden and only the title group shows, with
        // the group's date as text.
        if (1 == group.type) {

            for (int i = 1; i < gl.getChildCount(); i++) {
                gl.getChildAt(i).setVisibility(View.GONE);
            }
            titleGroup.setVisibility(View.VISIBLE);

            title.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
            title.setPadding(0, 15, 0, 15);
            title.setText(group.date);
            if (isHot) {
                tv_icon.setVisibility(View.VISIBLE);
            }
            cb.setVisibility(View.GONE);

        } else {
            for (int i = 1; i < gl.getChildCount(); i++) {
                gl.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            titleGroup.setVisibility(View.GONE);
            // Child i holds data cell i-1. With 3 columns, children 1 to 3 bind files 0 to 2.
            for (int i = 1; i < gl.getChildCount(); i++) {
                View v = gl.getChildAt(i);
                v.setVisibility(View.VISIBLE);
                ViewHolder viewholder = (ViewHolder) v.getTag();
                initFileItemView(viewholder, group, i - 1, false);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public View view;
        public ImageView iv_iamge;
        public TextView tv_title;
        public CheckBox cb_choice;

    }

    public interface OnFuncClickListener {
        void onClickPortraitImage(RecommandedUser data);
    }

}
