/*
 * Lists file names supplied from outside and forwards item clicks to a listener as file paths.
 * setFileName swaps in the names, passes the name-to-files map to the adapter and refreshes.
 * absLoadData hands over the whole current name list as one page, whatever page is asked for.
 * Helper methods build a folder listing and check names against a set of media extensions.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.MediaFileAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RootMediaFileManagerBar extends ListBar<String> {
	private static final int PAGE_SIZE = 30;
	private OnGetItemClickListener mOnGetDataListener;
	static final String SELECTION = "(_size > 10000)";
	static final String[] PROJECTION = new String[] { "_data" };
	HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();
	ArrayList<String> fileName = new ArrayList<String>();
	ArrayList<File> list;
	protected MediaFileAdapter mAdapter;
	CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	File folder;

	public RootMediaFileManagerBar(Context context) {
		super(context, 0);
		mAdapter = new MediaFileAdapter(context);
		setListAdapter(mAdapter);
		// The loading-more row reuses a recycled view when one is given; otherwise it inflates a
		// new one showing the loading text.
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});

		// Item clicks are dropped until a listener is set through setOnGetItemClickListener.
		mAdapter.setOnFuncClickListener(new MediaFileAdapter.OnFuncClickListener() {
			@Override
			public void onClickIitem(String filePath) {
				if (mOnGetDataListener != null) {
					mOnGetDataListener.getData(filePath);
				}
			}
		});
	}

	public void setOnGetItemClickListener(OnGetItemClickListener listener) {
		mOnGetDataListener = listener;
	}

	public interface OnGetItemClickListener {
		public void getData(String filePath);
	}

	@Override
	protected void absLoadData(int page) {
		onFetchData(1, fileName, 0, fileName.size(), null);
	}

	public ArrayList<String> getFileName() {
		return fileName;
	}

	public void setFileName(ArrayList<String> fileName,
			HashMap<String, ArrayList<File>> map) {
		// The passed list is kept by reference, so later changes by the caller show up in
		// getFileName and in the next load.
		this.fileName = fileName;
		mAdapter.setFiles(map);
		refreshAllData();
	}

	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return convertView;
		}

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) v
				.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));

		return v;
	}

	/**
	 * Returns the parent folder first, unless the file has no parent, followed by children whose
	 * names pass isSupportFileType. A null or empty listFiles result adds no children.
	 */
	private ArrayList<File> initData(File file) {
		String parent = file.getParent();
		boolean isNeatRoot = (parent == null);

		ArrayList<File> list = new ArrayList<File>();
		if (!isNeatRoot)
			list.add(file.getParentFile());

		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				if (isSupportFileType(f.getName())) {
					list.add(f);
				}
			}
		}

		return list;
	}

	/**
	 * Matching is case-insensitive and covers the whole name, so "Clip.MP4" is accepted while
	 * "clip.mp4.tmp" and a null name are not.
	 */
	private boolean isSupportFileType(String path) {
		if (path == null)
			return false;

		path = path.toLowerCase(Locale.getDefault());
		boolean isSupport = false;
		if (path.matches(".*\\.mp4") || path.matches(".*\\.jpg")
				|| path.matches(".*\\.png") || path.matches(".*\\.mov")
				|| path.matches(".*\\.bmp")) {
			isSupport = true;
		}

		return isSupport;

	}

	/**
	 * Compares the path as an exact string against every stored name.
	 */
	private boolean isSameFile(String path) {
		for (int i = 0; i < fileName.size(); i++) {
			if (path.equals(fileName.get(i))) {
				return true;
			}
		}

		return false;
	}

	public void cleanListCache() {
	}

}
