/*
 * Builds list rows for a ranking of Friend entries, each showing an avatar, name, monthly points,
 * position and a follow or following button. getItemView takes the ViewHolder from a recycled
 * row's tag, or inflates item_rank and caches its child views. It then fills every field and
 * reattaches click handlers that forward avatar, follow and following taps to the
 * OnFuncClickListener set through setOnFuncClickListener. The constructor caches the inflater and
 * the app image loader used for avatars.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.Friend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RankListAdapter extends BaseFunctionAdapter<Friend> {

    private static final String TAG = "MusicFileAdapter";

    private String mUrl = null;
    private Context mContext = null;

    private int Rank=0;
    HashMap<String, ArrayList<File>> dataSet;
    RootMediaFileManagerBar mRootMediaFileManagerBar;

    final int screenWidth;


    /**
     * Reads the screen width in pixels once; the context is kept for strings and colors.
     */
    public RankListAdapter(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        inflater = LayoutInflater.from(context);
        imageloader = WelvirixApp.getInstance().getImageLoader();
        mContext = context;
    }

    public RootMediaFileManagerBar getmRootMediaFileManagerBar() {
        return mRootMediaFileManagerBar;
    }

    public void setmRootMediaFileManagerBar(
            RootMediaFileManagerBar mRootMediaFileManagerBar) {
        this.mRootMediaFileManagerBar = mRootMediaFileManagerBar;
    }

    private RankListAdapter mMediaFileAdapter;

    public RankListAdapter getmMediaFileAdapter() {
        return mMediaFileAdapter;
    }

    public void setmMediaFileAdapter(RankListAdapter mMediaFileAdapter) {
        this.mMediaFileAdapter = mMediaFileAdapter;
    }

    private ImageLoader imageloader;
    private LayoutInflater inflater;

    private OnFuncClickListener mOnFuncClickListener;

    /**
     * Holds one listener; when none is set, avatar and button taps do nothing.
     */
    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    public void setFiles(HashMap<String, ArrayList<File>> dataSet) {
        this.dataSet = dataSet;
    }

    public boolean[] mChoices;

    /**
     * Returns a row for one Friend; a non-null convertView must come from this method, because its
     * tag is cast to ViewHolder.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent, final Friend post,
                               FastScrollSectionIndexer indexer, final int index) {

        ViewHolder holder;
        final View view;
        Resources res = mContext.getResources();
        int num_cols = res.getInteger(R.integer.num_cols);
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_rank, null);

            holder.iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            holder.tv_owner = (TextView) view.findViewById(R.id.tv_owner);
            holder.tv_points = (TextView) view.findViewById(R.id.tv_points);
            holder.tv_rank = (TextView) view.findViewById(R.id.iv_rank);
            holder.tv_follow = (TextView) view.findViewById(R.id.tv_add_button);
            holder.tv_remove = (TextView) view.findViewById(R.id.tv_remove_button);
            holder.iv_level = (ImageView) view.findViewById(R.id.iv_level);
            // Storing the holder in the view's tag lets a recycled row skip the view lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (dataSet != null) {
            ArrayList<File> fileArrayList = dataSet.get(post);
        }
        // Positions 1 to 3 get the orange rank color and all others gray; both cases set a color,
        // so a recycled row never keeps a top-three color.
        switch (post.getPosition()) {
            case 1:
            case 2:
            case 3:
                holder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.orang_f69420));
                break;
            default:
                holder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
                break;
        }

        ViewUtil.initUserRank(holder.iv_level, post);
        holder.tv_owner.setText(post.getUserName());
        holder.tv_points.setText(mContext.getResources().getString(R.string.membership_points) + ":  " + post.getMonthlyRating());

        // The avatar URL is built from the user id as a string and the avatar hash; p_post_head is
        // passed to the loader as the default image.
        String Url = HeadPortraitUtil.getPublicURL(post.getId() + "", post.getAvatarPicHash());
        imageloader.bind(this, holder.iv_portrait, Url, R.drawable.p_post_head,
                -1, -1, -1, null, false, true);

        holder.tv_rank.setText("No." + post.getPosition());

        // The user's own row hides both buttons, a non-friend shows follow, and a friend shows the
        // remove button labelled as following; each branch sets both buttons because rows are
        // reused.
        if (post.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
            holder.tv_follow.setVisibility(View.INVISIBLE);
            holder.tv_remove.setVisibility(View.INVISIBLE);
        } else if (!post.isMyFriend()) {

            // 自己不能关注自己。
            if (post.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
                holder.tv_follow.setVisibility(View.INVISIBLE);
                holder.tv_remove.setVisibility(View.INVISIBLE);
            }
            holder.tv_follow.setVisibility(View.VISIBLE);
            holder.tv_follow.setText(R.string.follow);
            holder.tv_remove.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_remove.setVisibility(View.VISIBLE);
            holder.tv_remove.setText(R.string.following);
            holder.tv_follow.setVisibility(View.INVISIBLE);
        }


        // Handlers are reattached on every bind so they capture the Friend now shown.
        holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickShotImage(post);
                }
            }
        });

        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickAdd(v, post);
                }
            }
        });

        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickRemove(v, post);
                }
            }
        });

        return view;
    }

    /**
     * Collects the folder's parent, unless the folder has none, followed by its listed entries; a
     * null or empty listing adds only the parent.
     */
    private void initData(File folder) {

        boolean isRoot = folder.getParent() == null ? true : false;

        ArrayList<File> fileList = new ArrayList<File>();
        // 如果当前目录不是根目录：
        if (!isRoot) {
            fileList.add(folder.getParentFile());
        }
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File tempFile : files) {
                fileList.add(tempFile);
            }
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public class ViewHolder {
        public ImageView iv_portrait;
        public TextView tv_owner; // 作者名字
        public TextView tv_points; // 月度积分
        public TextView tv_rank; // 第几名
        public TextView tv_follow; // 是否关注
        public TextView tv_remove; // 是否移除

        public ImageView iv_level;
    }

    /**
     * Callbacks for row taps; getItemView fires onClickShotImage for the avatar, onClickAdd for
     * follow and onClickRemove for the following button.
     */
    public interface OnFuncClickListener {
        void onClickShotImage(Friend file);

        void onClickAdd(View v, Friend file);

        void onClickRemove(View v, Friend file);

        void onClickIitem(Friend post);// 点击了一个item
    }

}
