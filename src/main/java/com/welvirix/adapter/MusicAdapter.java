/*
 * Lists music tracks for picking background music, with a header row for choosing no music. The
 * selection lives in the static MusicListBar.mSelectMusicPath. Header clicks, title clicks and
 * each bind read or write it. Depending on type, it holds a track path, a local file path or a
 * file id as text. Tapping a title plays the track through the Player singleton. Tapping the
 * button reports the choice to the listener; for the default type it may instead download the file
 * into the music folder, with a status listener updating the tapped row.
 */
package com.welvirix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloadmanager.DefaultRetryPolicy;
import com.downloadmanager.DownloadRequest;
import com.downloadmanager.DownloadStatusListenerV1;
import com.downloadmanager.RetryPolicy;
import com.downloadmanager.ThinDownloadManager;
import com.dalveren.lib.R;
import com.welvirix.bar.MusicListBar;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.FileUtil;
import com.welvirix.util.Player;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseFunctionAdapter<MusicItem> {

	private String mUrl = null;
	private Activity mContext;
	private String TAG = "MusicAdapter";
	RetryPolicy retryPolicy ;
	private ThinDownloadManager downloadManager;
	/**
	 * Row of the most recently started download; every status callback writes to this one holder,
	 * whichever request it comes from.
	 */
	private MusicHolder mDownloadHolder;
	private List<MusicItem> items;
	private TextView tv_no_muisic;
	/**
	 * 1 and 2 use tracks as given, by path or by file id; any other value treats tracks as
	 * downloadable files under FileUtil.getMusicPath().
	 */
	private int type = 0;

	/**
	 * Receives the chosen name and title; both are null when the header's no-music row is picked.
	 */
	private SelectMusicDialog.OnMusicSelectLisenter mLisenter;

	private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;

	public void setmLisenter(SelectMusicDialog.OnMusicSelectLisenter mLisenter) {
		this.mLisenter = mLisenter;
	}

	public MusicAdapter(Activity context,int type) {
		super();
		this.mContext = context;
		this.type = type;
		downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
		retryPolicy = new DefaultRetryPolicy();
	}

	/**
	 * 加载数据的方法
	 */
	public void setData(List<MusicItem> list) {
		// Appends rather than replaces, so repeated calls accumulate in items.
		if (items == null) items = new ArrayList<>();
		items.addAll(list);
	}


	/**
	 * Keeps the header's TextView in tv_no_muisic so item binds and title clicks can recolour it;
	 * binds that run before this is called skip the header colouring.
	 */
	public View getHeadView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_music,null);
		tv_no_muisic =(TextView) view.findViewById(R.id.tv_music_name);
		ImageView iv_no_muisic =(ImageView)view.findViewById(R.id.iv_music_name_icon);
		iv_no_muisic.setVisibility(View.VISIBLE);
		tv_no_muisic.setText(R.string.select_music_no);
		view.findViewById(R.id.v_devider).setVisibility(View.GONE);
		RelativeLayout rl_music_bt = (RelativeLayout) view.findViewById(R.id.rl_item_select_music);
		rl_music_bt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// An empty string means no music, which item binds treat as the cue to highlight
				// the header.
				MusicListBar.mSelectMusicPath ="";
				Player.getInstance().stop();
				tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
				if(mLisenter!=null){
					mLisenter.onMusicSelect(null,null);
				}
				// Rebinding recolours every row against the cleared selection.
				notifyDataSetChanged();
			}
		});
		return view;
	}
    /**
     * 加载子条目的方法
     */
    @SuppressLint("DefaultLocale")
	@Override
    public View getItemView(View convertView, ViewGroup parent, final MusicItem data,FastScrollSectionIndexer indexer,int position) {
    	final MusicHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_music_file, null);
			holder = new MusicHolder();
			holder.tv_music_name = (TextView) convertView.findViewById(R.id.image_item_tv_title);
			holder.bt_select = (Button) convertView.findViewById(R.id.bt_select);
			holder.pb_progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			convertView.setTag(holder);
		} else {
			holder = (MusicHolder) convertView.getTag();
		}
		// The button carries its holder so the click handler can find the row for download
		// progress through arg0.getTag().
		holder.bt_select.setTag(holder);
		holder.tv_music_name.setText(data.getMusicName());
		if(type==1){
			holder.bt_select.setText(R.string.select);
		}else if(type==2) {
			holder.bt_select.setText(R.string.select);
		}else{
			String musicName = data.getMusicName();
			String outputFilename = FileUtil.getMusicPath()+"/" + musicName;
			File file = new File(outputFilename);
			if (file.exists()) {
				//已经下载
				holder.bt_select.setText(R.string.select);
			} else {
				//还没有下载
				holder.bt_select.setText(R.string.download);
			}
		}

		final String musicName = data.getMusicName();
		String outputFilename = FileUtil.getMusicPath()+"/" + musicName;
		// A track counts as selected when the stored value matches any form a click stores: its
		// music path (type 1), its local file path (downloaded default type) or its file id as
		// text (type 2 and undownloaded default type). An id of 0 never matches; id 42 matches a
		// stored "42".
		if(MusicListBar.mSelectMusicPath != null &&
				(MusicListBar.mSelectMusicPath.equals(data.getMusicPath())
						||MusicListBar.mSelectMusicPath.equals(outputFilename)
						|| (data.getMusicFileId()!= 0 && MusicListBar.mSelectMusicPath.equals(""+data.getMusicFileId())))){
			holder.tv_music_name.setTextColor(mContext.getResources().getColor(R.color.base_color));
		}else{
			holder.tv_music_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		// With no selection the header row is highlighted.
		if(MusicListBar.mSelectMusicPath == null ||MusicListBar.mSelectMusicPath.equals("")){
			if(tv_no_muisic !=null){
				tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.base_color));
			}else{
				if(tv_no_muisic !=null){
					tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}
		}

		holder.tv_music_name.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				((TextView)v).setTextColor(mContext.getResources().getColor(R.color.base_color));
				if(tv_no_muisic !=null){
					tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
				}
				// Each branch stores the same form of value that the highlight test on bind
				// accepts.
				if(type==1) {

					Player.getInstance().playUrl(data.getMusicPath());
					MusicListBar.mSelectMusicPath = data.getMusicPath() ;
				}else if(type==2){
					MusicListBar.mSelectMusicPath = "" + data.getMusicFileId();
					Player.getInstance().playUrl(data.getMusicPath());
				}else{
					String musicName = data.getMusicName();

					String outputFilename = FileUtil.getMusicPath()+"/" + musicName;
					File file = new File(outputFilename);
					// A local copy is played from disk and its path stored; otherwise the remote
					// path is played and the id stored, and the bind test accepts both.
					if (file.exists()) {
						//已经下载
						Player.getInstance().playUrl(outputFilename);
						MusicListBar.mSelectMusicPath = "" + outputFilename;
					} else {
						//还没有下载
						MusicListBar.mSelectMusicPath = "" + data.getMusicFileId();
						Player.getInstance().playUrl(data.getMusicPath());
					}
				}
				notifyDataSetChanged();
			}
		});
		
		holder.bt_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				

				// name stays null while a download is only being started, so the listener hears of
				// the choice only once the file exists locally.
				String name = null;
				String musicName = data.getMusicName();
				if(type==1) {
					name = data.getMusicPath() ;
				}else if(type==2){
					name = "" + data.getMusicFileId();
				}
				else {
					String outputFilename = FileUtil.getMusicPath()+"/" + musicName;
					File file = new File(outputFilename);
					if (file.exists()) {
						//已经下载
						name = outputFilename;
					} else {
						//还没有下载
						if (isInMusicFolder(outputFilename)) {
							mDownloadHolder = (MusicHolder) arg0.getTag();
							Uri downloadUri = Uri.parse(data.getDownloadUrl());
							// Parsed from a bare file path, so the URI carries no scheme.
							Uri destinationUri = Uri.parse(outputFilename);
							DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
									.setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
									.setRetryPolicy(retryPolicy)
									.setDownloadContext(musicName)
									.setStatusListener(myDownloadStatusListener);
							downloadManager.add(downloadRequest);
						}

					}
				}
				if(name!=null){
					if(mLisenter!=null){
						mLisenter.onMusicSelect(name,musicName);
					}
				}
			}
		});
        return convertView;
    }

	/**
	 * Reports download status into mDownloadHolder; one instance serves all requests.
	 */
	class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

		@Override
		public void onDownloadComplete(DownloadRequest downloadRequest) {
			downloadRequest.getDownloadId();

			if(mDownloadHolder!=null) {
				mDownloadHolder.bt_select.setText(R.string.select);
				mDownloadHolder.pb_progress.setVisibility(View.GONE);

				// Asks the media scanner to index the new file; the scan callback does nothing.
				MediaScannerConnection.scanFile(mContext,
						new String[] { downloadRequest.getDestinationURI()
								.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			}
		}

		@Override
		public void onDownloadFailed(DownloadRequest downloadRequest,
									 int errorCode, String errorMessage) {
			downloadRequest.getDownloadId();

			if(mDownloadHolder!=null) {
				// Restores the download label so the button can start the download again.
				mDownloadHolder.bt_select.setText(R.string.download);
				mDownloadHolder.pb_progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onProgress(DownloadRequest downloadRequest, long totalBytes,
							   long downloadedBytes, int progress) {
			downloadRequest.getDownloadId();
			if(mDownloadHolder!=null) {
				// The button doubles as a percentage readout, e.g. progress 37 shows "37%", while
				// the bar mirrors the same value.
				mDownloadHolder.bt_select.setText(progress+"%");
				mDownloadHolder.pb_progress.setProgress(progress);
				mDownloadHolder.pb_progress.setVisibility(View.VISIBLE);
			}
		}
	}
    
	/**
	 * Canonicalises both paths so "..", "." and symlinks are resolved before comparing. The
	 * separator suffix stops "/sdcard/music2/a.mp3" passing for base "/sdcard/music", and
	 * "/sdcard/music/../x.mp3" becomes "/sdcard/x.mp3" and fails. Any IOException counts as
	 * outside.
	 */
	private static boolean isInMusicFolder(String path) {
		try {
			String base = new File(FileUtil.getMusicPath()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Caches the row views so recycled rows skip findViewById.
     */
    public static class MusicHolder {
		public TextView tv_music_name;
		public Button bt_select;
		public ProgressBar pb_progress;
	}
    
    MyDownloadDownloadStatusListenerV1 myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();

}
