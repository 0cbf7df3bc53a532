/*
 * Lists friends for a ranking/pk screen, showing each one's avatar, points and user name next to a
 * pk button. The adapter keeps its own list of friends already picked, matched by id, so a
 * friend's pk tap reaches the listener only once and the button's selected state marks picked
 * friends on every bind. The constructor registers a loading-more row with the base adapter, built
 * by initLoadingMoreUi.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜，pk
 *
 */
public class PkAdapter extends BaseFunctionAdapter<Friend> {
    private final static String TAG = "PkAdapter";
    /**
     * Optional; while it is unset, pk taps neither notify anyone nor mark the friend as picked.
     */
    private OnFuncClickListener mOnFuncClickListener;
	private Context mContext;
    final LayoutInflater inflater;
	/**
	 * Friends picked through the pk button, compared by id; addSelect adds to it and remove takes
	 * a friend out.
	 */
	private List<Friend> mListSelectedFriend;
    //1、创建监听
   public interface OnFuncClickListener {
        public void onPkClickMsg(View v, Friend postInfo_);
    }
    //2、提供设置监听的方法
  public void setOnFuncClickListener(OnFuncClickListener listener){
        mOnFuncClickListener = listener;
    }
    public PkAdapter (Context context) {
        mContext=context;
        inflater = LayoutInflater.from(context);
		mListSelectedFriend = new ArrayList<Friend>();
        // The base adapter calls this whenever it needs the loading-more row.
        setLoadingMoreView(new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                return PkAdapter.this.initLoadingMoreUi(convertView);
            }
        });
    }
    private static class ViewHolder {
        public ViewGroup vp_background;
        public ImageView iv_portrait;
        public ImageView iv_pk;
        public TextView tv_integration;
        public TextView tv_username;
    }
    private void initItemViewForFile( PkAdapter.ViewHolder viewHolder, final Friend postInfo) {
        // The avatar URL is built from the friend's id as text and its avatar hash; p_post_head is
        // shown as the placeholder.
        String portraitUrl= HeadPortraitUtil.getPublicURL(""+postInfo.getId(), postInfo.getAvatarPicHash());
        WelvirixApp.getInstance().getImageLoader().bind(this, viewHolder.iv_portrait, portraitUrl, R.drawable.p_post_head,-1, -1, -1, null, false, true);
		// The selected state is set again on each bind because a reused row may have shown a
		// different friend.
		setSelectedView(viewHolder.iv_pk,postInfo);
        viewHolder.iv_pk.setTag(postInfo);
         viewHolder.iv_pk.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (mOnFuncClickListener != null) {
					 // A friend who is already picked ends the tap here, so the listener hears
					 // each friend once until remove is called; the friend is added before the
					 // callback, so the listener already sees it as picked.
					 if(isExist(postInfo)){
						 return;
					 }
					 addSelect(postInfo);
                     mOnFuncClickListener.onPkClickMsg(view, postInfo);
                 }
             }
         });
        viewHolder.tv_integration.setText(mContext.getResources().getString(R.string.membership_points)+":  "+postInfo.getTotalRating());
        viewHolder.tv_username.setText(postInfo.getUserName());
	}

	/**
	 * Adds only ids not already present, so the list never holds duplicates.
	 */
	private void addSelect(Friend friend) {
		if(!isExist(friend)){
			mListSelectedFriend.add(friend);
		}
	}

	//删除该对象
	public void remove(Friend friend) {
		// Removes only the first entry with a matching id; a friend not in the list leaves it
		// unchanged.
		int index = -1;
		for (int i = 0; i < mListSelectedFriend.size(); i++) {
			if (friend.getId() == mListSelectedFriend.get(i).getId()) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			mListSelectedFriend.remove(index);
		}
	}

	/**
	 * Selects the view when the friend's id is in the picked list and clears it otherwise; with an
	 * empty list the loop never runs and the view ends up unselected.
	 */
	public void setSelectedView(View view, Friend friend) {
		boolean isSelect = false;
		for (int i = 0; i < mListSelectedFriend.size(); i++) {
			if (isExist(friend)) {
				view.setSelected(true);
				isSelect = true;
				break;
			}
		}
		if (!isSelect) {
			view.setSelected(isSelect);
		}
	}

    private boolean isExist(Friend friend) {
        boolean isExist = false;
        for (int i = 0; i < mListSelectedFriend.size(); i++) {
            Friend postMsgCilentId = mListSelectedFriend.get(i);
            if (friend.getId() == postMsgCilentId.getId()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
    /**
     * The loading row is its own tag, so a reused view hands itself back; a new one is inflated
     * once and shows the loading text.
     */
    private View initLoadingMoreUi(View convertView) {
        View rootView;
        if (convertView != null) {
            rootView = (View) convertView.getTag();
        } else {
            rootView = inflater.inflate(R.layout.item_loading_more_msg, null);
            TextView tv_loading_at = (TextView) rootView.findViewById(R.id.tv_loading_more);
            tv_loading_at.setText(mContext.getString(R.string.loading));
            rootView.setTag(rootView);
        }
        return rootView;
    }

    /**
     * A new item_pk row is inflated when there is no convertView or its tag is null; otherwise the
     * stored holder is reused and rebound to this friend.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent,
                            Friend friend,
                            FastScrollSectionIndexer indexer, int sectionIndex) {
        ViewHolder viewHolder=null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            convertView= inflater.inflate(R.layout.item_pk, null);
            viewHolder.iv_portrait=(ImageView)convertView.findViewById(R.id.iv_portrait);
            viewHolder.iv_pk=(ImageView)convertView.findViewById(R.id.iv_pk);
            viewHolder.tv_integration=(TextView)convertView.findViewById(R.id.tv_integration);
            viewHolder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);
            viewHolder.vp_background = (ViewGroup) convertView;
            convertView.setTag(viewHolder);
        }
        initItemViewForFile(viewHolder, friend);
        return convertView;
    }
}
