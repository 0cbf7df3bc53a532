/*
 * Builds the day-grouped grid of camera media files shown by this list bar, fetching the file list
 * in one of two ways chosen from the current Wi-Fi SSID. In the plain mode a single
 * HtmlFileListLoader fetches everything and the callback publishes it through onFetchRealData. In
 * folder mode a chain of RemoteCam channel events drives the fetch: getFile1 leads to
 * MSG_GET_FILE, which lists the root, and the MSG_LIST_DIR reply is parsed as folders, then each
 * folder is listed in turn. At the end MyLoadAsyncTask adds video resolution and fps from a media
 * table before publishing. mList, mFolderList, folderFetchingIndex, data and mForceStopRefreshing
 * are shared across these callbacks.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListHTMLFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.GoProController.HtmlFileListLoader;
import com.zenlaren.GoProController.HtmlFileListLoader1;
import com.zenlaren.GoProController.HtmlFolderListLoader;
import com.zenlaren.models.GroupViewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IChannelListener so the shared RemoteCamReceiver can route camera channel events to
 * onChannelEvent; each constructor creates the adapter and casts it back from getAdapter.
 */
public class GroupListHTMLFileBar extends GroupListBar<HTMLFile> implements ListEditController, IChannelListener {
	private static final String TAG = "GroupListHTMLFileBar";
	/**
	 * Filter values compared against HTMLFile.getType(); HTMLFILE_ALL (-1) means no filtering.
	 */
	public static final int HTMLFILE_VIDEO = 0;
	public static final int HTMLFILE_IMAGE = 1;
	public static final int HTMLFILE_ALL = -1;

	CamInfoBar mDirectCamInfoBar;
	ArrayList<HTMLFile> mAllDataList, mBufferData;

	/**
	 * List handed to onFetchRealData; each fetch path clears it first, and in folder mode it
	 * accumulates files across successive folder listings.
	 */
	List<HTMLFile> mList = new ArrayList<HTMLFile>();
	/**
	 * Set by forceStopRefreshing and checked at the top of every loader callback so late results
	 * are dropped; absLoadRealData resets it to false.
	 */
	private boolean mForceStopRefreshing = false;
	private int fileType = HTMLFILE_ALL;
	/**
	 * Raw payload of the most recent MSG_LIST_DIR event, passed to the folder and file loaders for
	 * parsing.
	 */
	String data = "";
	/**
	 * True only with the single-argument constructor; in folder mode absLoadRealData asks the
	 * camera for files only when it is set.
	 */
	boolean tag = false;
	/**
	 * Camera root directory written with backslash-escaped slashes; folder names are appended with
	 * another escaped slash to list a subfolder.
	 */
	String CamFileData = "\\/tmp\\/SD0\\/DCIM\\/";

	List<String> mFolderList = new ArrayList<String>();
	/**
	 * Number of folders already listed. The folder used is mFolderList.size() - 1 - index, so
	 * folders are visited from last to first; with 3 folders, index 0 picks element 2, index 2
	 * picks element 0, and index 3 ends the loop.
	 */
	private int folderFetchingIndex = 0;
	/**
	 * Makes only the first MSG_GET_FILE after a load request trigger a listing of the root
	 * directory.
	 */
	boolean isFilefirst = false;
	ArrayList arrayList = new ArrayList();       //用于存放文件大小、名称等信息

	private HtmlFileListLoader mListLoader;
	private HtmlFolderListLoader mFolderListLoader;
	private HtmlFileListLoader1 mListLoader1;
	private GroupListHTMLFileAdapter mGroupListHTMLFileAdapter;
	List<HTMLFile> filelist;//用于GHOST 4/GHOST X下载文件绘制视频消息使用

	/**
	 * Decides whether the next MSG_LIST_DIR payload is parsed as the folder listing (true) or as
	 * the files of one folder (false).
	 */
	private boolean folderRequest;
	private RemoteCam mRemoteCam;
	private CamData mCamdata;
	private Context mCt;
	RemoteCamReceiver remoteCamReceiver;
	boolean isFirst;
	String ssid;
	JSONObject myJsonObject;
	boolean istrue;
	/**
	 * Takes effect on the next fetch; mList is not refiltered here.
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Registers this bar as the channel listener of the shared receiver, as the constructors do in
	 * folder mode.
	 */
	public void setRemoteCamReceiver() {
		remoteCamReceiver = RemoteCamReceiver.getInstance();
		remoteCamReceiver.setChannelListenerr(this);
	}


	/**
	 * Takes a file list that has already been obtained; in folder mode absLoadRealData then
	 * publishes it without querying the camera, because tag stays false.
	 */
	public GroupListHTMLFileBar(Context context, List<HTMLFile> filelist) {
		super(context, new GroupListHTMLFileAdapter(context));
		this.mCt = context;
		mGroupListHTMLFileAdapter = (GroupListHTMLFileAdapter) getAdapter();
		ssid = NetworkUtil.getCurrentWifiSSID(context);
		istrue = true;
		isFirst = true;
		mCamdata = WelvirixApp.getInstance().getCamdata();

			this.filelist = filelist;
			String FOLDER_PATTER;
			// Chooses the folder regex for the loaders from the SSID; the last two branches yield
			// the same pattern.
			if (ssid.contains("Ghost") || ssid.contains("Stealth")) {
				FOLDER_PATTER = ".*DRIFT/.*";
			} else if (ssid.contains("X1")) {
				FOLDER_PATTER = ".*MEDIA/.*";
			} else {
				FOLDER_PATTER = ".*MEDIA/.*";
			}

			mRemoteCam = WelvirixApp.getInstance().getRemoteCam();

			// Only the loaders of the chosen mode are created, and forceStopRefreshing and
			// setOnNoResponseListener repeat this SSID test so they only touch those loaders.
			if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
				remoteCamReceiver = RemoteCamReceiver.getInstance();
				remoteCamReceiver.setChannelListenerr(this);

				mFolderListLoader = new HtmlFolderListLoader(FOLDER_PATTER); //第一次请求文件夹

				mListLoader1 = new HtmlFileListLoader1(FOLDER_PATTER);
			} else {
				mListLoader = new HtmlFileListLoader(FOLDER_PATTER);
			}
			// Finds the date header that matches the tapped item's first file and collects the
			// rows that follow it. The header is marked selected only if every selection flag in
			// those rows is true; the method returns null when there is no such row or flag.
			setDaySelection(new setDaySelectionListener() {


				@Override
				public List<GroupViewItem> makeTheDaySelected(GroupViewItem ite, List<GroupViewItem> lis, int ii) {
					List<GroupViewItem> selitem = new ArrayList<GroupViewItem>();
					String date = "";

					try {
						// If the item has no files or the lookup fails, date stays empty and can
						// only match a header whose date is empty.
						HTMLFile ll = (HTMLFile) ite.files.get(0);
						Date d = new Date(ll.getCreateTime());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(d);
						date = StringUtil2.getDateStr(mContext, d);
					} catch (Exception e) {
						date = "";
					}


					// Holds the last matching header; if none matched, selitem is empty and the
					// method returns before using it.
					int indextt = 0;
					for (int i = 0; i < lis.size(); i++) {
						if (date.equals(lis.get(i).date)) {
							for (int t = i + 1; t < lis.size(); t++) {
								// Only consecutive rows of type 2 right after the header count;
								// the first other row ends that day.
								if (2 == lis.get(t).type) {
									selitem.add(lis.get(t));
								} else
									break;
							}
							indextt = i;
						}
					}


					if (selitem.size() == 0) return null;
					ArrayList selectn = new ArrayList();
					for (GroupViewItem item : selitem) {
						for (int i = 0; i < item.selections.size(); i++) {
							if (item.selections.get(i)) {
								selectn.add(1);
							} else {
								selectn.add(0);
							}
						}
					}
					// Example: flags true, true, false give n = 2 and size 3, so the header is set
					// unselected.
					int n = 0;
					for (int j = 0; j < selectn.size(); j++) {
						n += (int) selectn.get(j);
					}
					if (selectn.size() == 0) return null;
					if (n == selectn.size()) {
						lis.get(indextt).isTheDateSelected = true;
					} else {
						lis.get(indextt).isTheDateSelected = false;
					}

					return lis;
				}
			});

			// Forwards a header tap from the adapter to setTheDaySelection in the base bar.
			mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {
				@Override
				public void getTheDay(GroupViewItem ite, boolean se) {
					setTheDaySelection(ite, se);
				}
			});
	}

	/**
	 * Same setup as the other constructor, but sets tag so that loading queries the camera instead
	 * of a supplied list.
	 */
	public GroupListHTMLFileBar(Context context) {
		super(context, new GroupListHTMLFileAdapter(context));
		this.mCt = context;
		mGroupListHTMLFileAdapter = (GroupListHTMLFileAdapter) getAdapter();
		ssid = NetworkUtil.getCurrentWifiSSID(context);
		istrue = true;
		isFirst = true;
		tag = true;
		mCamdata = WelvirixApp.getInstance().getCamdata();

		String FOLDER_PATTER;
		if (ssid.contains("Ghost") || ssid.contains("Stealth")) {
			FOLDER_PATTER = ".*DRIFT/.*";
		} else if (ssid.contains("X1")) {
			FOLDER_PATTER = ".*MEDIA/.*";
		} else {
			FOLDER_PATTER = ".*MEDIA/.*";
		}

		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();

		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
			remoteCamReceiver = RemoteCamReceiver.getInstance();
			remoteCamReceiver.setChannelListenerr(this);

			mFolderListLoader = new HtmlFolderListLoader(FOLDER_PATTER); //第一次请求文件夹

			mListLoader1 = new HtmlFileListLoader1(FOLDER_PATTER);
		} else {
			mListLoader = new HtmlFileListLoader(FOLDER_PATTER);
		}
		// Same day-selection rule as in the list-taking constructor.
		setDaySelection(new setDaySelectionListener() {


			@Override
			public List<GroupViewItem> makeTheDaySelected(GroupViewItem ite, List<GroupViewItem> lis, int ii) {
				List<GroupViewItem> selitem = new ArrayList<GroupViewItem>();
				String date = "";

				try {
					HTMLFile ll = (HTMLFile) ite.files.get(0);
					Date d = new Date(ll.getCreateTime());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(d);
					date = StringUtil2.getDateStr(mContext, d);
				} catch (Exception e) {
					date = "";
				}


				int indextt = 0;
				for (int i = 0; i < lis.size(); i++) {
					if (date.equals(lis.get(i).date)) {
						for (int t = i + 1; t < lis.size(); t++) {
							if (2 == lis.get(t).type) {
								selitem.add(lis.get(t));
							} else
								break;
						}
						indextt = i;
					}
				}


				if (selitem.size() == 0) return null;
				ArrayList selectn = new ArrayList();
				for (GroupViewItem item : selitem) {
					for (int i = 0; i < item.selections.size(); i++) {
						if (item.selections.get(i)) {
							selectn.add(1);
						} else {
							selectn.add(0);
						}
					}
				}
				int n = 0;
				for (int j = 0; j < selectn.size(); j++) {
					n += (int) selectn.get(j);
				}
				if (selectn.size() == 0) return null;
				if (n == selectn.size()) {
					lis.get(indextt).isTheDateSelected = true;
				} else {
					lis.get(indextt).isTheDateSelected = false;
				}

				return lis;
			}
		});

		mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {
			@Override
			public void getTheDay(GroupViewItem ite, boolean se) {
				setTheDaySelection(ite, se);
			}
		});
	}

	/**
	 * Compares year, month and day from Date's local-time getters; a null date gives false, so the
	 * first file always starts a new day.
	 */
	private boolean isSameDay(Date d1, Date d2) {
		if (null == d1 || null == d2) {
			return false;
		} else {
			return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
		}
	}


	@Override
	public List<GroupViewItem> genUiList(List<HTMLFile> dataList) {
		List<GroupViewItem> uiList = new ArrayList<GroupViewItem>();
		Date lastDate = null;
		GroupViewItem lastItem = null;
		for (int i = 0; i < dataList.size(); i++) {
			HTMLFile file = dataList.get(i);
			Date date = new Date(file.getCreateTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);


			//新的一天
			if (!isSameDay(date, lastDate)) {
				if (lastItem != null) {
					uiList.add(lastItem);
				}
				GroupViewItem item = new GroupViewItem();
				//日期标题行
				item.type = 1;
				item.date = StringUtil2.getDateStr(mContext, date);
				uiList.add(item);

				lastItem = new GroupViewItem(file);
				lastDate = date;
			} else {
				int colNum = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
				//满行了
				if (lastItem.files.size() == colNum) {
					uiList.add(lastItem);
					lastItem = new GroupViewItem(file);
				} else {
					lastItem.addFile(file);
				}
			}
		}

		if (lastItem != null) {
			uiList.add(lastItem);
		}

		return uiList;
	}

	@Override
	protected void absLoadRealData(int pageNo, int pageSize) {
		mForceStopRefreshing = false;
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
			// 已有文件列表时直接显示，否则先请求文件，收到事件后再列出文件夹
			if (filelist != null) {
				if (mForceStopRefreshing) return;
				mList.clear();
				if (fileType == HTMLFILE_ALL) {
					// With all types, the given list is copied into mList, which is then
					// published once.
					mList.addAll(filelist);
				} else {
					for (HTMLFile f : filelist) {
						if (f.getType() == fileType) {
							mList.add(f);
						}
					}
				}
				// Publishes the supplied list, then clears the flag on the shared CamData.
				onFetchRealData(1, mList, 1, mList.size());
				mCamdata.setaBoolean(false);
			} else {
				// Starts the event chain. The getFile1 reply arrives as MSG_GET_FILE, which lists
				// the root because isFilefirst is set, and that listing is parsed as folders
				// because folderRequest is set.
				if (tag) {
					isFilefirst = true;       //判断是否第一次进入绘制接收的事件message
					folderRequest = true;
					mRemoteCam.getFile1(CamFileData);    //更新文件
				}
			}


		} else {
			// Plain mode: one asynchronous fetch whose callback filters and publishes the whole
			// list.
			mListLoader.fetchHTMLFileList(new HtmlFileListLoader.OnGetFilelistListener() {
				@Override
				public void onGetFilelist(List<HTMLFile> filelist) {
					if (mForceStopRefreshing) {
						return;
					}

					mList.clear();
					if (fileType == HTMLFILE_ALL) {
						mList.addAll(filelist);
					} else {
						for (HTMLFile f : filelist) {
							if (f.getType() == fileType) {
								mList.add(f);
							}
						}
					}
					onFetchRealData(1, mList, 1, mList.size());
				}
			});
		}
	}


	/**
	 * Parses data, the last listing payload, into folder names. If there is at least one folder,
	 * it resets the index, turns folderRequest off so the next listing goes to get4KCamFile, and
	 * lists the last folder. With no folders, the cleared mList is published empty.
	 */
	public void get4KCamFolder() {
		Log.e(TAG, "Come to get4KCamFolder");
		mFolderListLoader.fetchHTMLFolderList(new HtmlFolderListLoader.OnGetFolderListListener() {
			@Override
			public void onGetFolderList(List<String> folderlist) {
				Log.e(TAG, "kc test: come to onGetFolderList");
				if (mForceStopRefreshing) {
					return;
				}
				mFolderList.clear();
				mList.clear();
				if (folderlist.size() > 0) {
					mFolderList.addAll(folderlist);

					folderFetchingIndex = 0;
					folderRequest = false;
					if (folderFetchingIndex < mFolderList.size()) {
						final String folderName;
						folderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex); //获取新的文件夹名字
						if (folderName != null) {
							mRemoteCam.listDir(CamFileData + folderName + "\\/");
						}
					}

				} else {
					onFetchRealData(1, mList, 1, mList.size());
				}


			}
		}, data);
	}

	/**
	 * Reads the folder name for the current index before fetching and passes it with data to the
	 * loader. With no filter, the files are appended and the method either lists the next folder,
	 * which loops back through onChannelEvent, or after the last folder starts MyLoadAsyncTask.
	 * With a filter, mList is replaced by this folder's matching files and published at once, and
	 * no further folder is requested.
	 */
	public void get4KCamFile() {
		Log.e(TAG, "Come to get4KCamFile");
		final String folderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
		mListLoader1.fetchHTMLFileList(new HtmlFileListLoader1.OnGetFilelistListener() {
			@Override
			public void onGetFilelist(List<HTMLFile> filelist) {
				if (mForceStopRefreshing) {
					return;
				}

				if (fileType == HTMLFILE_ALL) {          //当选中全部文件时，在原列表加上新增的文件
					mList.addAll(filelist);
					Log.e(TAG, "kc test: mList size is " + mList.size());
					folderFetchingIndex++;
					if (folderFetchingIndex < mFolderList.size()){
						String folderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
						mRemoteCam.listDir(CamFileData + folderName + "\\/");
					} else {
						new MyLoadAsyncTask().execute();
					}
				} else {
					mList.clear();
					for (HTMLFile f : filelist) {
						if (f.getType() == fileType) {    //如果是视频或者图片文件夹时，新增的文件去除非视频或者图片的文件
							mList.add(f);
						}
					}
					onFetchRealData(1, mList, 1, mList.size());
				}
				// Auto-download runs when the AUTODOWNLOAD preference is 1 and covers only files
				// from this callback whose photo type is "Photo".
				if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1 && PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1) {     //判断是否需要自动下载
					File[] localfile = getLocalfile();  //本地图片
					List<HTMLFile> filelist1 = new ArrayList<>(); //联网获取的图片
					for (HTMLFile f : filelist) {
						if (f.getPhotoType() != null && f.getPhotoType().equals("Photo"))
							filelist1.add(f);
					}

					autodownloadPhoto(filelist1, localfile);
				}


			}
		}, data, folderName);

	}

	/**
	 * Recursively collects files under the download path whose names contain "PH", ignoring case;
	 * a missing directory yields an empty array.
	 */
	public File[] getLocalfile() {
		File d = new File(FileUtil.getDownloadPath());
		if (!d.exists())
			System.out.println("目录不存在：" + d.getAbsolutePath());
		return searchFile(d, "PH");
	}

	boolean tagDownload = true;

	/**
	 * A remote photo is skipped if any local file name contains its name. The shared tagDownload
	 * flag is reset to true after each skip so the next photo is checked afresh. With no local
	 * files, every photo is downloaded.
	 */
	private void autodownloadPhoto(List<HTMLFile> filelist1, File[] localfile) {
		for (HTMLFile ll : filelist1) {
			if (localfile.length > 0) {//需要验证本地图片
				for (File d : localfile) {
					if (d.getName().contains(ll.getName())) {
						tagDownload = false;
					}
				}
				if (tagDownload) {//本地不包含该图片需要下载
					TaskUtil.downloadHTMLFile(mCt, ll);
				} else {
					tagDownload = true;
				}
			} else {//本地没有图片直接下载
				TaskUtil.downloadHTMLFile(mCt, ll);

			}


		}
	}

	/**
	 * Static counters incremented by the searchFile filter; they accumulate across all calls and
	 * instances.
	 */
	static int countFolders = 0;// filter过程中访问的文件夹数量(含子目录)
	static int countFiles = 0; // filter过程中访问的文件数量

	/**
	 * 查找文件名包含关键字的文件
	 *
	 * @param folder 被查找的文件夹
	 * @param keyWord 关键字
	 * @return 查到的文件
	 */
	public static File[] searchFile(final File folder, final String keyWord) {
		// 调用母文件下的过滤器，只要文件夹和文件名符合包含关键字的文件，
		File[] subFolders = folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file.isFile()) {
					countFiles++;
				} else {
					countFolders++;
				}

				// 如果当前是文件夹，进行递归查询
				if (file.isDirectory()) {
					return true;
					// 如果当前是文件
				} else if (file.isFile()) {
					// 包含关键字，文件名中存在关键字的，才进行保存
					return file.getName().toLowerCase().contains(keyWord.toLowerCase());
				}
				return false;
			}
		});
		if (subFolders == null) {
			return new File[0];
		}

		List<File> result = new ArrayList<File>();
		for (int i = 0; i < subFolders.length; i++) {
			if (subFolders[i].isFile()) {

				result.add(subFolders[i]);
			} else {

				File[] folderResult = searchFile(subFolders[i], keyWord);
				for (int j = 0; j < folderResult.length; j++) {
					result.add(folderResult[j]);
				}
			}
		}
		File[] files = new File[result.size()];
		result.toArray(files);
		return files;

	}

	/**
	 * Sets the flag first so any callback already queued returns early, then cancels the tasks of
	 * the loaders for the current mode.
	 */
	public void forceStopRefreshing() {
		mForceStopRefreshing = true;
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
			mListLoader1.cancelAllTask();
			mFolderListLoader.cancelAllTask();
		} else {
			mListLoader.cancelAllTask();
		}
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
			mListLoader1.setOnNoResponseListener(listener);
			mFolderListLoader.setOnNoResponseListener(listener);
		} else {
			mListLoader.setOnNoResponseListener(listener);
		}
	}


	@Override
	public void onChannelEvent(int rval, int event, Object arg1, String... objects) {
		Message msg = new Message();
		msg.obj = arg1;
		switch (event) {
			case RemoteCam.MSG_LIST_DIR: // CMD_CHANNEL_EVENT_LS
				data = msg.obj.toString();
				Log.e(TAG, "kc test: come to CMD_CHANNEL_EVENT_LS" + data);
				if (folderRequest) {
					get4KCamFolder();
				} else {
					get4KCamFile();

				}


				break;
			case RemoteCam.MSG_GET_FILE: // CMD_CHANNEL_EVENT_GETFILE
				Log.e(TAG, "kc test: come to GETFILE" + msg.obj.toString());  //打印获取处理文件夹的数值
				getSDFile();
				if (isFilefirst) {
					isFilefirst = false;
					mRemoteCam.listDir(CamFileData);
				}
				break;
		}
	}


	/**
	 * Parses the "listing" array and logs and appends every key of every entry to arrayList;
	 * returns true even when parsing fails.
	 */
	public boolean getFileSize(String jsonResultxt) {
		try {
			JSONObject jsonObject = new JSONObject(jsonResultxt);
			JSONArray jsonArray = jsonObject.getJSONArray("listing");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

				Iterator<String> keys = jsonObject1.keys();
				while (keys.hasNext()) {
					String str = keys.next();
					str.contains("MEDIA");
					str.substring(0, str.length());
					Log.e(TAG, str);

					arrayList.add(str);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Logs the names of entries under the local path if it exists; always returns null.
	 */
	public String getSDFile() {
		File file = new File("/tmp/SD0/DCIM");
		if (file.exists()) {
			Log.e(TAG, "exists");
			File[] files = file.listFiles();
			for (File f : files) {
				Log.e(TAG, f.getName());
			}
		}
		return null;
	}

	/**
	 * Runs after the last folder is listed. In the background it reads a JSON table from the
	 * server and sets resolution and fps on the video entries of mList, then publishes mList on
	 * the UI thread. Errors are only printed, so the list is still published.
	 */
	class MyLoadAsyncTask extends AsyncTask<String, String, String> {
		private static final String TAG = "MyLoadAsyncTask";

		@Override
		protected String doInBackground(String... params) {
			String url = com.midenor.boss.model.BossDefine.SERVER + "/mediaTable";
			String responseStr = null;
			try {
				responseStr = getResponseHtml(url);
				Log.e(TAG, "responseStr is " + responseStr);

				try {
					JSONObject obj = new JSONObject(responseStr);
					for (HTMLFile file : mList) {
						if (file.getType() == HTMLFILE_VIDEO) {
							String key = file.generateKeyValue();
							String value = obj.optString(key);
							if (value != null && value.length() > 2) {
								// The table value is read as characters: the digit at position 0
								// is the resolution and the digit at position 2 the fps, each
								// turned into a number by subtracting the code of '0' (48). For
								// "3,1" this gives resolution 3 and fps 1. Values of two
								// characters or fewer are ignored, and only HTMLFILE_VIDEO files
								// are looked up.
								file.setVideoResolution(value.charAt(0) - 48);
								file.setVideoFps(value.charAt(2) - 48);
								Log.e(TAG, "kc test: key is" + key + "file.getVideoResolution is " + file.getVideoResolution() + "file.getVideoResolution is " + file.getVideoFps());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			onFetchRealData(1, mList, 1, mList.size());

		}

		/**
		 * Uses a 10 s connect timeout and empty Accept-Encoding and User-Agent headers, reads the
		 * whole body in 1024-byte chunks and decodes it as UTF-8.
		 */
		public String getResponseHtml(String mUrl) throws IOException {
			String responseHtml = new String();
			URL url = new URL(mUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10000);

			httpURLConnection.addRequestProperty("Accept-Encoding", "");
			httpURLConnection.addRequestProperty("User-Agent", "");

			InputStream inputStream = httpURLConnection.getInputStream();

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();

			responseHtml += outputStream.toString("utf-8");
			return responseHtml;
		}

		public void parseMediaTable(String str) {
			try {
				JSONObject obj = new JSONObject(str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
