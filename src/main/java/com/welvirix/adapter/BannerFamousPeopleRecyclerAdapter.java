/*
 * The RecyclerView version of the user summary list: it binds a Friend's name, follower count and
 * avatar into a holder. Views are inflated in onCreateViewHolder and looked up once in the holder
 * constructor; onBindViewHolder then fills them and sets a click that reports the Friend to the
 * OnFunClicklistener, if one is set. Data is replaced through either setData overload, and only
 * one of them refreshes the view.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class BannerFamousPeopleRecyclerAdapter extends RecyclerView.Adapter<BannerFamousPeopleRecyclerAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll, ll_item_video;
        TextView tv;
        ImageView btn1, btn2;
        RelativeLayout ll_ivgrid;


        View view;

        ImageView iv_portrait;
        TextView tv_owner;
        TextView tv_num;
        public TextView mTextView;
        /**
         * The three child views are looked up once here, so each bind only sets their values.
         */
        public ViewHolder(View v) {
            super(v);
            view = v;
            iv_portrait=(ImageView) view.findViewById(R.id.iv_portrait);
            tv_owner=(TextView) view.findViewById(R.id.tv_owner);
            tv_num=(TextView) view.findViewById(R.id.tv_num);

        }
    }

    List<Friend> list = new ArrayList<Friend>();
    private Context mContext;
    OnFunClicklistener mOnFunClicklistener;

    public static interface OnFunClicklistener {
        public void onFunClick(Friend item);
    }

    public void setOnFunClickListener(OnFunClicklistener listener) {
        mOnFunClicklistener = listener;
    }

    public BannerFamousPeopleRecyclerAdapter(Context context) {
        mContext = context;
    }

    public BannerFamousPeopleRecyclerAdapter(Context context, List<Friend> list) {
        this.list = list;
        mContext = context;
    }

    /**
     * The width argument is ignored. This overload replaces the list and refreshes the views.
     */
    public void setData(List<Friend> list, int width) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * This overload does not notify the RecyclerView, so the caller must trigger a refresh.
     */
    public void setData(List<Friend> list) {
        this.list = list;
    }

    @Override

    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Friend friend = list.get(position);
        holder.tv_owner.setText(friend.getUserName());
        holder.tv_num.setText(mContext.getResources().getString(R.string.followers) + " " + friend.getFollowersCount());
        String avtartUrl = HeadPortraitUtil.getPublicURL("" + list.get(position).getId(), list.get(position).getAvatarPicHash());
        WelvirixApp.getInstance()
                .getImageLoader()
                .bind(null, holder.iv_portrait, avtartUrl, R.drawable.p_post_head,
                        -1, -1, -1, null, false, true);

        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFunClicklistener != null) {
                    mOnFunClicklistener.onFunClick(friend);
                }
            }
        });
    }

    /**
     * The row is inflated with a null parent, so the parent's layout params are not applied at
     * inflation.
     */
    @Override
    public BannerFamousPeopleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);

        return new ViewHolder(view);
    }
}
