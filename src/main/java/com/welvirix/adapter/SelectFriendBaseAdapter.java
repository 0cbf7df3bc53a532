/*
 * Base adapter for choosing friends with a checkbox per row. The chosen friends live in the static
 * list mSelectFriend, which every instance shares and which outlives any one adapter. getItemView
 * toggles the checkbox on a row tap, updates that list through changeSelect, notifies
 * OnBaseFuncClickListener, and sets each checkbox from the list on bind. Subclasses fill in the
 * portrait and name through initItemViewForFile.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友 基类
 */
public abstract class SelectFriendBaseAdapter extends BaseFunctionAdapter<Friend> {
    /**
     * Shared by all instances and created only by the first constructor call, so friends picked in
     * one adapter stay picked in the next until they are removed.
     */
    public static List<Friend> mSelectFriend;

    private Context mContext;
    final LayoutInflater inflater;

    /**
     * Removes by list position, not by friend, then refreshes so the checkbox of the removed
     * friend clears.
     */
    public void removeSelectData(int index) {
        mSelectFriend.remove(index);
        notifyDataSetChanged();
    }

    public SelectFriendBaseAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (null == mSelectFriend) {
            mSelectFriend = new ArrayList<Friend>();
        }
    }

    protected OnBaseFuncClickListener mOnFuncClickListener;

    public interface OnBaseFuncClickListener {
        void onClickCheck();
    }

    public void setOnFuncClickListener(OnBaseFuncClickListener listener) {
        mOnFuncClickListener = listener;
    }

    @Override
    public View getItemView(View view, ViewGroup parent, final Friend data,
                            FastScrollSectionIndexer indexer, int position) {
        // A view without a ViewHolder tag is treated like a null view, and a new row is inflated.
        ViewHolder holder = view == null ? null : (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_select_friend, null);
            holder.iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            holder.cb_select = (CheckBox) view.findViewById(R.id.cb_user_select);
            view.setTag(holder);
            FontManager.changeFonts(view);
        }
        // The click handler reads the Friend back from the checkbox tag, so a recycled row acts on
        // the friend it currently shows.
        holder.cb_select.setTag(data);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.cb_user_select);
                if (cb.isChecked()) {
                    cb.setChecked(false);
                } else {
                    cb.setChecked(true);
                }
                Friend friend = (Friend) cb.getTag();
                // The flag passed is the inverse of the new state: a row that becomes checked
                // sends false and is added, and a row that becomes unchecked sends true and is
                // removed.
                changeSelect(friend, !cb.isChecked());
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickCheck();
                }
            }
        });
        // The checkbox is set from the shared list on every bind, so recycled rows cannot keep a
        // stale check.
        if (isExist(data)) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        initItemViewForFile(view, holder, data);
        return view;
    }

    private void changeSelect(Friend fri, boolean flag) {
        boolean result = isExist(fri);
        // Adds only when absent and removes only when present, so repeated taps never leave the
        // same friend in the list twice.
        if (result == false && flag == false) {
            mSelectFriend.add(fri);
        } else if (result == true && flag == true) {
            remove(fri);
        }
    }

    /**
     * Matches by getId() with ==, not by object identity of the Friend, and removes only the first
     * match.
     */
    public void remove(Friend fri) {
        int n = -1;
        for (int i = 0; i < mSelectFriend.size(); i++) {
            if (fri.getId() == mSelectFriend.get(i).getId()) {
                n = i;
                break;
            }
        }
        if (n != -1) mSelectFriend.remove(n);

    }

    private boolean isExist(Friend data) {
        boolean result = false;
        for (int i = 0; i < mSelectFriend.size(); i++) {
            if (data.getId() == mSelectFriend.get(i).getId()) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Called at the end of every getItemView after the checkbox state is set, with the row's
     * holder, so subclasses only fill in the content.
     */
    abstract protected void initItemViewForFile(View view, ViewHolder holder, Friend data);


    protected class ViewHolder {
        public ImageView iv_portrait;
        public TextView tv_username;
        public CheckBox cb_select;
        public RelativeLayout rl_user_bg;

    }


}
