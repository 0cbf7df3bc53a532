/*
 * Fills the friend-selection rows for followed users: the avatar is loaded from a URL built from
 * the user id and avatar hash, and the name goes into the holder's username view.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

public class SelectFriendFollowAdapter extends SelectFriendBaseAdapter {
    public SelectFriendFollowAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initItemViewForFile(View view, SelectFriendBaseAdapter.ViewHolder holder, Friend data) {
        // The avatar hash and user id select the public portrait URL; p_post_head is shown until
        // the image loads or if it fails.
        String thumbnail = HeadPortraitUtil.getPublicURL("" + data.getId(), data.getAvatarPicHash());
        WelvirixApp.getInstance().getImageLoader()
                .bind(this, holder.iv_portrait, thumbnail,
                        R.drawable.p_post_head, -1, -1,
                        -1, null, false, true);
        holder.tv_username.setText(data.getUserName());
    }
}
