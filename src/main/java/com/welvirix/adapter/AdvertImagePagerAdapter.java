/*
 * Supplies banner image views to a pager and attaches a click handler that opens a screen chosen
 * by the matching PortalItem's object type. Pager positions are wrapped by modulo over the data
 * size, so infinite-loop mode, whose count is Integer.MAX_VALUE, keeps cycling over the same
 * views. One index selects both the view from mViewList and the item from mFlipperData.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.activity.AllPostsActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;
import com.midenor.netdisk.model.PortalItem;

import java.util.ArrayList;

public class AdvertImagePagerAdapter extends RecyclingPagerAdapter {

	/**
	 * Clicks on object types 0 and 1 cast this to Activity, so it must be an Activity for those
	 * items.
	 */
	private Context mContext;

	private boolean isInfiniteLoop;
	/**
	 * Taken once from mFlipperData in the constructor, so later list changes are not reflected. It
	 * must be non-zero by the time getView runs, because getPosition divides by it.
	 */
	private int size;
	
	private ArrayList<PortalItem> mFlipperData;
	private ArrayList<ImageView> mViewList;
	
	public AdvertImagePagerAdapter(Context context,ArrayList<PortalItem> mFlipperData, ArrayList<ImageView> mViewList) {
		this.mContext = context;
		this.mFlipperData = mFlipperData;
		this.mViewList=mViewList;
		this.size = mFlipperData.size();
		isInfiniteLoop = false;
	}
	
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : mViewList.size();
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// For example, with size 3, pager position 7 maps to index 1.
		return position % size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		
		// Each call replaces the listener on the shared view, and the item is looked up only when
		// the click happens.
		mViewList.get(getPosition(position)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PortalItem flipperItem= mFlipperData.get(getPosition(position));
				if (flipperItem == null) {
					return;
				}
				// Type 0 opens the special column posts, 1 the user's posts, 2 a web page with
				// share extras, and 3 all posts with the whole item attached. Any other type does
				// nothing.
				if(flipperItem.getObjectType()==0){
					Intent intent=new Intent(mContext, SpecialColumnPostsActivity.class);
					intent.putExtra("SpecialColumnObjectID", flipperItem.getObjectId());
					intent.putExtra("SpecialColumnObjectTITLE", flipperItem.getName());
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
				}else if(flipperItem.getObjectType()==1){
					ActivityUtil.startUserPostsActivity((Activity) mContext, flipperItem.getName(), flipperItem.objectId);
				}else if(flipperItem.getObjectType()==2){
					Intent intent=new Intent(mContext, WebPageActivity.class);
					intent.putExtra("EXTRA_TITLE", flipperItem.getName());
					intent.putExtra("EXTRA_URL", flipperItem.getRedirectUrl());
					// The share thumbnail is the netdisk base URL from host info followed by the
					// item's relative thumbnailUrl.
					intent.putExtra("EXTRA_BANNER_NEED_SHARE_THUM", WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE()+flipperItem.thumbnailUrl);
					intent.putExtra("EXTRA_BANNER_NEED_SHARE_DES", flipperItem.getDescription());
					intent.putExtra("EXTRA_BANNER_NEED_SHARE", true);
					mContext.startActivity(intent);
				}else if(flipperItem.getObjectType()==3){
					Intent intent = new Intent(mContext, AllPostsActivity.class);
					intent.putExtra("EXTRA_PORTAL_ITEM", flipperItem);
					mContext.startActivity(intent);
				}
			}
		});
		
		return mViewList.get(getPosition(position));
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained. It should be set before the pager reads getCount.
	 */
	public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
	public void setData(){
	}
}
