/*
 * Shows a fixed list of six entries, "0" to "5", alongside a thumbnail made from one video. Either
 * constructor builds a VideoThumbCreatorUtil, from a local file path or from an HTMLFile's
 * big-file URL, then fills mList and attaches the adapter. absLoadData asks the util for a
 * thumbnail into the image view given by setImageView. When it finishes, the adapter gets the
 * thumbnail path, the DataInitedListener is told, and the list is delivered through onFetchData.
 */
package com.welvirix.bar;

import android.content.Context;
import android.widget.ImageView;

import com.welvirix.adapter.MomentsAdapter;
import com.welvirix.util.VideoThumbCreatorUtil;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.GoProController.HTMLFile;

import io.vov.vitamio.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

public class MomentsBar extends ListBar<String> {
	private MediaMetadataRetriever retriever;
	private int videoMediaDuration = 1;
	ImageView iv;
	int imageW, imageH;
	private DataInitedListener mDataInitedListener;
	private VideoThumbCreatorUtil mVideoThumbCreatorUtil;
	
	public MomentsBar(Context context, File file) {
		super(context);
		// Field initializers, including mList and mMomentsAdapter, run before this body, so init
		// and setListAdapter find them built.
		mVideoThumbCreatorUtil = new VideoThumbCreatorUtil(mContext, file.getPath());
		init();
		setListAdapter(mMomentsAdapter);
	}
	
	public MomentsBar(Context context, HTMLFile file) {
		super(context);
		mVideoThumbCreatorUtil = new VideoThumbCreatorUtil(mContext, file.getBigFileUrl());
		init();
		setListAdapter(mMomentsAdapter);
	}

	public void setDataInitedListener(DataInitedListener listener){
		mDataInitedListener = listener;
	}

	public void setImageView(ImageView iv){
		this.iv =  iv;
	}

	private void init(){
		mList.addAll(random(null, videoMediaDuration));
	}

	/**
	 * Resetting the adapter's path to an empty string before refreshAllData drops the previous
	 * thumbnail path until the next load sets a new one.
	 */
	public void refreshMomentsData(){
		if(mList.size() > 0 ) mList.clear();
		init();
		if(mMomentsAdapter != null) {
			mMomentsAdapter.SetPath("");
			mMomentsAdapter.notifyDataSetChanged(); 
		}
		refreshAllData();
	}

	/**
	 * Returns six strings, "0" through "5", the same on every call.
	 */
	private ArrayList<String> random(ArrayList<String> array, int duration) {
		ArrayList<String> result = new ArrayList<String>();

		double number = Math.random();
		for (int i = 0; i < 6; i++) {
			result.add("" + i);
		}
		return result;
	}

	private MomentsAdapter mMomentsAdapter = new MomentsAdapter(mContext);

	public void setOnFuncClickListener(MomentsAdapter.OnFuncClickListener listener) {
		mMomentsAdapter.setOnFuncClickListener(listener);
	}

	private ArrayList<SnapshotInfo> snapList = new ArrayList<SnapshotInfo>();
	private ArrayList<Integer> timeList = new ArrayList<Integer>();
	int t = 0;
	private ArrayList<String> mList = new ArrayList<String>();
	int random;

	@Override
	protected void absLoadData(int page) {
		// The page number is not passed on; each load makes the thumbnail again and delivers the
		// whole list at offset 0.
		mVideoThumbCreatorUtil.createThumb(iv, 0, -1, -1, new VideoThumbCreatorUtil.OnFinishListener() {
			@Override
			public void onFinish(ImageView view, final String thumbSrc, final String thumbDst, final int index, int thumbCount) {
				if(mMomentsAdapter != null) mMomentsAdapter.SetPath(thumbSrc);
				// inited fires only when there are items to show, and before the list is
				// delivered.
				if (mDataInitedListener != null && mList.size()>0) mDataInitedListener.inited();
				onFetchData(1, mList,0, mList.size(), null);
			}
		});
	}

	private String getDuration(String path) {
		if(retriever == null) retriever = new MediaMetadataRetriever(mContext);
		try {
			retriever.setDataSource(path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			retriever.release();
		}
		String duration = "";
		try {
			duration = retriever.extractMetadata("duration");
			imageW = Integer.parseInt(retriever
					.extractMetadata("width"));
			imageH = Integer.parseInt(retriever
					.extractMetadata("height"));
		} catch (Exception e) {
			e.printStackTrace();
			retriever.release();
		}
		retriever.release();
		return duration;
	}

	class SortList implements Comparator {

		// 实现接口中的方法
		@Override
		public int compare(Object arg0, Object arg1) {
			String p1 = (String) arg0;
			String p2 = (String) arg1;
			if (Integer.parseInt(p1) > Integer.parseInt(p2)) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	public interface DataInitedListener {
		void init();
		void inited();
	}
}
