/*
 * Lists media files from a remote JSON directory listing in the background and hands them, sorted,
 * to a callback. A LoadHtmlTask downloads the root listing, treats its "files" entries as folder
 * names, keeps those that match the optional folder regex, and downloads each folder's listing.
 * onReceiveData turns those listings into typed HTMLFile entries with digit-based sort ids. On the
 * UI thread, onPostExecute removes the task from mTasks, the list that cancelAllTask walks, and
 * turns a failure into an empty list.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileListLoader {
	private BossListener.OnNoResponseListener mOnNoResponseListener;
	private String mFolderFilter = "";
	/**
	 * Matches four word characters, four digits, anything, a dot and a three-character extension,
	 * so a match is at least 12 characters long and the substring calls below stay in range.
	 */
	private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";
	private static final String FILES_KEY = "files";

	public JsonFileListLoader(String folder_filter) {
		mFolderFilter = folder_filter;
	}

	/**
	 * tags holds each folder's listing text, and paths holds that folder's URL at the same index,
	 * so paths must be at least as long as tags; returns null if either is null.
	 */
	public List<HTMLFile> onReceiveData(List<String> tags, List<String> paths) {
		if (tags == null || paths == null)
			return null;

		List<HTMLFile> files = new ArrayList<HTMLFile>();

		for (int index = 0; index < tags.size(); index++) {
			String tag = tags.get(index);
			String filePath = paths.get(index);

			HashMap<String, String> map = new HashMap<String, String>();
			List<HTMLFile> pathFiles = new ArrayList<HTMLFile>();

			tag = tag.replaceAll("\r", "");
			tag = tag.replaceAll("\n", "");
			tag = tag.replaceAll("\t", "");

			// A JSON error is logged and ends only this listing; entries parsed before it are
			// still kept.
			try {
				JSONObject jsonObject = new JSONObject(tag);
				JSONArray jsonArray = jsonObject.getJSONArray(FILES_KEY);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String name = jsonArray.getString(i);
						if (!name.matches(NAME_CHECK_PATTERN))
							continue;

						HTMLFile htmlFile = new HTMLFile();
						String upperName = name.toUpperCase(Locale.getDefault());
						// The last three characters become the extension and the first eight the
						// name, so GOPR0042.MP4 gives MP4 and GOPR0042.
						String hexExName = name.substring(name.length() - 3, name.length());
						htmlFile.setName(name.substring(0, 8));
						htmlFile.setBigFileUrl(filePath + name);
						htmlFile.setExtendName(hexExName);
						if (upperName.matches(".*JPG")) {
							htmlFile.setType(1);
						} else if (upperName.matches(".*LRV") || upperName.matches(".*MP4")
								|| upperName.matches(".*MOV")) {
							htmlFile.setType(0);
						}
						// A thumbnail such as GOPR0042_THM.JPG is first typed as a photo, then
						// overridden to -1.
						if (upperName.matches(".*_THM\\..*")) {
							htmlFile.setType(-1);
						}
						try {
							// Joins every digit of the folder URL and the name, so folder
							// 100GOPRO/ with GOPR0042.MP4 gives 10000424 when the URL has no other
							// digits; with no digits, or too many for a long, the parse fails and
							// no sort id is set.
							String timeStr = (filePath + name).replaceAll("\\D", "");
							long longValue = Long.parseLong(timeStr);
							htmlFile.setSortId(longValue);
						} catch (Exception e) {

						}
						pathFiles.add(htmlFile);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only entries whose URL passes the StringUtil.isNon check reach the combined list.
			for (HTMLFile htmlFile : pathFiles) {
				if (!StringUtil.isNon(htmlFile.getBigFileUrl())) {
					files.add(htmlFile);
				}
			}
		}
		Collections.sort(files, compHTMLFile);

		return files;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener l) {
		mOnNoResponseListener = l;
	}

	/**
	 * Called on the UI thread, and given an empty list rather than null when the fetch fails.
	 */
	public interface OnGetFilelistListener {
		public void onGetFilelist(List<HTMLFile> filelist);
	}

	private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<LoadHtmlTask>();

	public void cancelAllTask() {
		for (int i = 0; i < mTasks.size(); i++) {
			LoadHtmlTask t = mTasks.get(i);
			if (t != null)
				t.cancel(true);
		}
	}

	/**
	 * Must be called on the UI thread, as AsyncTask requires; each call creates a new cached
	 * thread pool for its task.
	 */
	public void fetchHTMLFileList(OnGetFilelistListener l) {
		LoadHtmlTask task = new LoadHtmlTask(l);
		mTasks.add(task);
		task.executeOnExecutor(Executors.newCachedThreadPool(), com.midenor.boss.model.BossDefine.FILE_PATH);
	}

	private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>> {

		private List<String> mPaths;
		private OnGetFilelistListener mOnGetFilelistListener;

		public LoadHtmlTask(OnGetFilelistListener l) {
			mOnGetFilelistListener = l;
		}

		public List<String> getChildPaths(String html) {
			List<String> paths = new ArrayList<String>();
			try {
				JSONObject jsonObj = new JSONObject(html);
				JSONArray jsonArray = jsonObj.getJSONArray(FILES_KEY);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String value = jsonArray.getString(i);
						paths.add(value);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return paths;
		}

		/**
		 * Reads the whole body into memory and decodes it as UTF-8, with a ten-second connect
		 * timeout; failures reach the caller as IOException.
		 */
		public String getResponseHtml(String url) throws IOException {
			String mContent = new String();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.addRequestProperty("Accept-Encoding", "");
			conn.addRequestProperty("User-Agent", "");
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int len = -1;
			while ((len = is.read(temp)) != -1) {
				data.write(temp, 0, len);
			}
			data.flush();
			byte[] buf = data.toByteArray();
			mContent = mContent + new String(buf, "utf-8");

			return mContent;
		}

		@Override
		protected List<HTMLFile> doInBackground(String... params) {
			List<String> responseHtmlList = new ArrayList<String>();
			try {
				String url = params[0];
				String response = getResponseHtml(url);
				List<String> childPaths = getChildPaths(response);
				mPaths = new ArrayList<String>();

				// mPaths and responseHtmlList grow together, so onReceiveData can pair each
				// listing with its folder URL by index.
				for (String path : childPaths) {
					if (mFolderFilter != null && mFolderFilter.length() > 0) {
						if (!path.matches(mFolderFilter))
							continue;
					}
					String nextPathUrl = url + path + "/";
					mPaths.add(nextPathUrl);
					String htmlResponse = getResponseHtml(nextPathUrl);
					responseHtmlList.add(htmlResponse);
				}
				return onReceiveData(responseHtmlList, mPaths);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<HTMLFile> l) {
			super.onPostExecute(l);
			mTasks.remove(this);
			// A null result means the fetch failed, so the no-response listener is told and the
			// callback still gets a list.
			if (l == null) {
				l = new ArrayList<HTMLFile>();
				if (mOnNoResponseListener != null) {
					mOnNoResponseListener.onNoResponse();
				}
			}
			if (mOnGetFilelistListener != null)
				mOnGetFilelistListener.onGetFilelist(l);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>() {
		public int compare(HTMLFile lr, HTMLFile rr) {
			// Sorts by sort id descending, then by name descending: with lr 5 and rr 9, v is 4 and
			// the result is 1, so lr sorts after rr.
			long v = rr.getSortId() - lr.getSortId();
			int result = -1;
			if (v > 0)
				result = 1;
			else if (v == 0) {
				result = rr.getName().compareTo(lr.getName());
			}
			return result;
		}
	};


}
