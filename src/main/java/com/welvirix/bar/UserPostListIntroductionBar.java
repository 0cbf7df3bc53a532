/*
 * Shows a user's address, occupation and description as three tappable rows, plus a horizontal
 * list of similar users fed through a BannerFamousPeopleRecyclerAdapter. Nothing is inflated until
 * getView, so setDetailInfo and setAlikeCorades store their data and getView replays it once
 * initBar has found the views. Row taps are forwarded to the OnClickFunc listener with the row's
 * TextView and the stored UserInformation, and the right arrows show only when a listener exists.
 * setVisibility and setOnFriendsOfFollowerItemClcikListener use a view or the adapter created in
 * initBar, so getView must have run first.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.UserInformation;

import java.util.List;

public class UserPostListIntroductionBar implements View.OnClickListener {

    public interface OnClickFunc {
        void onClickAddress(TextView textView, UserInformation info);

        void onCLickOccupation(TextView textView, UserInformation info);

        void onCLickIntroduction(TextView textView, UserInformation info);
    }

    private Context mContext;
    private View mConvertView;
    private OnClickFunc mOnClickFunc;
    /**
     * Fixed number of info rows; item, tv_info and iv_rightarrow are all sized by it and indexed
     * 0..2.
     */
    private static final int ITEM_NUM = 3;
    private ViewGroup[] item;
    private TextView[] tv_info;
    private ImageView[] iv_rightarrow;
    private View ll_all_view;
    private UserInformation mUserInfo;

    private RecyclerView my_recycler_view;

    int screenWidth;

    private BannerFamousPeopleRecyclerAdapter mBannerFamousPeopleRecyclerAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private List<Friend> mAlikeCorades;

    /**
     * The arrows mark the rows as tappable, so a listener that arrives after getView shows them
     * again. Before getView the array slots are still null and are skipped; initBar then sees the
     * listener and keeps the layout's own arrow visibility.
     */
    public void setOnClickFunc(OnClickFunc onclick) {
        if (iv_rightarrow != null) {
            for (int i = 0; i < iv_rightarrow.length; i++) {
                if (iv_rightarrow[i] != null)
                    iv_rightarrow[i].setVisibility(View.VISIBLE);
            }
        }
        mOnClickFunc = onclick;
    }

    public UserPostListIntroductionBar(Context context) {
        mContext = context;
        item = new ViewGroup[ITEM_NUM];
        tv_info = new TextView[ITEM_NUM];
        iv_rightarrow = new ImageView[ITEM_NUM];
    }

    public void setVisibility(int visable) {
        ll_all_view.setVisibility(visable);
    }

    /**
     * Inflates only on the first call; later calls return the cached view.
     */
    public View getView(View convertView) {
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_postlist_introduction, null);
        initBar(mConvertView);
        // Replays any info that setDetailInfo received before the view existed.
        setDetailInfo(mUserInfo);
        return mConvertView;
    }

    private void initBar(View convertView) {
        item[0] = (ViewGroup) convertView.findViewById(R.id.rl_item1);
        item[1] = (ViewGroup) convertView.findViewById(R.id.rl_item2);
        item[2] = (ViewGroup) convertView.findViewById(R.id.rl_item3);
        tv_info[0] = (TextView) convertView.findViewById(R.id.tv_info1);
        tv_info[1] = (TextView) convertView.findViewById(R.id.tv_info2);
        tv_info[2] = (TextView) convertView.findViewById(R.id.tv_info3);
        iv_rightarrow[0] = (ImageView) convertView.findViewById(R.id.iv_rightarrow1);
        iv_rightarrow[1] = (ImageView) convertView.findViewById(R.id.iv_rightarrow2);
        iv_rightarrow[2] = (ImageView) convertView.findViewById(R.id.iv_rightarrow3);
        // Without a listener a row does nothing when tapped, so its arrow is hidden;
        // setOnClickFunc reverses this.
        if (mOnClickFunc == null) {
            iv_rightarrow[0].setVisibility(View.INVISIBLE);
            iv_rightarrow[1].setVisibility(View.INVISIBLE);
            iv_rightarrow[2].setVisibility(View.INVISIBLE);
        }

        my_recycler_view = (RecyclerView) convertView.findViewById(R.id.my_recycler_view);

        ll_all_view = convertView.findViewById(R.id.ll_all_view);
        // The whole section starts hidden until a caller reveals it with setVisibility.
        ll_all_view.setVisibility(View.GONE);

        item[0].setOnClickListener(this);
        item[1].setOnClickListener(this);
        item[2].setOnClickListener(this);

        mBannerFamousPeopleRecyclerAdapter = new BannerFamousPeopleRecyclerAdapter(mContext);

        // The null check keeps a single layout manager for the bar, which lays out the
        // similar-users list horizontally.
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view.setLayoutManager(mLinearLayoutManager);
        }
        // Applies a list that setAlikeCorades stored before the recycler view existed.
        setAlikeCorades(mAlikeCorades);
    }

    public void setOnFriendsOfFollowerItemClcikListener(
            BannerFamousPeopleRecyclerAdapter.OnFunClicklistener funClicklistener) {
        mBannerFamousPeopleRecyclerAdapter.setOnFunClickListener(funClicklistener);

    }

    public void setAlikeCorades(List<Friend> alikeCorades) {
        mAlikeCorades = alikeCorades;
        // A null list clears the stored value but leaves the adapter's current data in place.
        if (mAlikeCorades == null)
            return;
        if (my_recycler_view != null) {
            my_recycler_view.setHasFixedSize(true);
            mBannerFamousPeopleRecyclerAdapter.setData(mAlikeCorades);
            my_recycler_view.setAdapter(mBannerFamousPeopleRecyclerAdapter);
        }
    }

    public void setDetailInfo(UserInformation userInfo) {
        mUserInfo = userInfo;
        // Needs both the data and the inflated view; otherwise the value is only stored for
        // getView to apply.
        if (mUserInfo != null && mConvertView != null) {
            tv_info[0].setText(mUserInfo.strAddress);
            tv_info[1].setText(mUserInfo.strOccupation);
            tv_info[2].setText(mUserInfo.description);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one callback, which gets that row's TextView and the stored info.
        // The info can be null if setDetailInfo has not run.
        int i = v.getId();
        if (i == R.id.rl_item1) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickAddress(tv_info[0], mUserInfo);
        } else if (i == R.id.rl_item2) {
            if (mOnClickFunc != null)
                mOnClickFunc.onCLickOccupation(tv_info[1], mUserInfo);
        } else if (i == R.id.rl_item3) {
            if (mOnClickFunc != null)
                mOnClickFunc.onCLickIntroduction(tv_info[2], mUserInfo);
        }
    }
}
