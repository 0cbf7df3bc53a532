/*
 * Runs an editing screen for a video stored on a network disk. onCreate parses the starting file
 * from the intent, and prepareVideo refreshes its download URL when it has expired before
 * loadVideoResAndPlay hands the URL to the player. Timeline thumbnails, preview frames and grid
 * tiles each come from server snapshot requests, and their listeners match replies to views by
 * second or grid position. Files picked through CloudNetdiskFileActivity are inserted into the
 * grid and can be switched to by id. onNewBeginTask turns the grid into cut actions and sends one
 * cloud task, and on success the screen closes with result code 3.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.PeriodTime;
import com.midenor.cloud.model.VideoClipTaskAction;
import com.midenor.cloud.model.VideoTaskAction;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.netdisk.model.TempUrl;
import com.midenor.netdisk.model.VideoMeta;
import com.studioirregular.dragsortgridview.DragSortGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskVideoPrettyActivity extends QuickPrettyBaseActivity {
    private static final String TAG = "PrettyActivity";

    /**
     * Grid list captured by the grid getSnapshot call; onActivityResult inserts merged files into
     * it, so that call must have run before any file is merged.
     */
    private ArrayList<VideoGridViewItem> vgviList;

    private NetDiskController mNetdisk;

    /**
     * Cleared in onCreate and filled from the picker's "fileid" extra when a music pick returns
     * RESULT_OK.
     */
    private String musicFileId = null;// 音乐文件fileid

    private WelvirixLoadingDialog mDialog = null;
    private CloudController mCloud;
    private Bitmap mBitmap;
    private com.midenor.imageloader.ImageLoader mImageLoader;

    private ArrayList<PeriodTime> mList = null;
    private ArrayList<VideoGridViewItem> mVideoList = null;
    String videoTitle = null;
    /**
     * Id of the file now playing, kept as a string; snapshot requests use it, and comparing it
     * with a new file's id decides whether the timeline shots are reloaded.
     */
    String videoFileId = null;

    /**
     * Maps a whole second to the timeline view waiting for that second's snapshot;
     * getVideoThumbnail writes it and onfindShot reads it.
     */
    private Map<Integer, ImageView> mImageViewBinding = null;
    private DragSortGridView dsGridView;
    /**
     * Every file the user can switch to: the starting file plus each merged one, searched by id in
     * idToGetNetDiskFile.
     */
    private ArrayList<NetdiskFile> listNetdiskFiles = new ArrayList<>();
    private Intent mIntent;
    private NetdiskFile mNetFile;

    @Override
    public void onAddClick(int pos) {
        // onActivityResult branches on the result code alone, so the request code 1 is never
        // checked.
        startActivityForResult(new Intent(this, CloudNetdiskFileActivity.class), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageViewBinding = new HashMap<Integer, ImageView>();
        Intent it = getIntent();
        if (null != it) {
            mDialog = new WelvirixLoadingDialog(this, R.string.loading);
            Bundle bundle = it.getExtras();
            String objid = bundle.getString("netdiskobject");
            if (null != objid) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(objid);
                    mNetFile = new NetdiskFile(jsonObject);
                    listNetdiskFiles.add(mNetFile);
                    videoTitle = mNetFile.getName();//获取文件名称
                    // Setting the id here means the first prepareVideo call sees an unchanged file
                    // and does not reload the timeline shots.
                    videoFileId = "" + mNetFile.getId();//获取文件的ID
                    // The inherited key is kept equal to the current file's id; prepareVideo
                    // updates both together when the file changes.
                    john_file_key = videoFileId;
                    mGalleryAdapter.setImageCreator(WelvirixApp.getInstance().getImageLoader(), 0);
                } catch (JSONException e) {
                }
            }

        }
        musicFileId = null;

        // The controllers must be fetched before prepareVideo, because runOnUiThread called on the
        // UI thread runs the action at once and that action uses mNetdisk.
        mImageLoader = WelvirixApp.getInstance().getImageLoader();
        mCloud = WelvirixApp.getInstance().getCloudController();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        prepareVideo(mNetFile);
        initDialog(SelectMusicDialog.DIALOG_TYPE_NETFILE);
    }

    private void prepareVideo(final NetdiskFile nf) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the refresh path and the branch with a still-valid URL update videoFileId
                // and reload shots when the file changes.
                if (ActivityUtil.isExpireOutOfDate(nf.getDownloadUrl())) {
                    // Asks for a fresh expire value and hash with a lifetime argument of 1*60*60 =
                    // 3600; the reply arrives through the listener below.
                    mNetdisk.generateTempUrlInfo(nf.getId(), 1 * 60 * 60, new NetDiskController.OnGenTempUrlInfoListener() {
                        @Override
                        public void onGenTempUrlInfo(int code, TempUrl tempUrl) {
                            if (code == ErrorCode.SUCCESS) {
                                String url = nf.getDownloadUrl();
                                // Rewrites only parameters that have an '&' on both sides:
                                // "…&expire=100&hash=ab&x=1" becomes
                                // "…&expire=<new>&hash=<new>&x=1", and a parameter at the end of
                                // the URL is left as it was.
                                url = url.replaceAll("&expire=\\d*?&", "&expire=" + tempUrl.getTempExpire() + "&")
                                        .replaceAll("&hash=\\w*?&", "&hash=" + tempUrl.getTempHash() + "&");
                                nf.setDownloadUrl(url);
                                loadVideoResAndPlay(nf.getAlernativeVideoSpecList(), nf);
                                if (!videoFileId.equals("" + nf.getId())) {
                                    john_file_key = "" + nf.getId();
                                    loadVideoShots(1, 1);
                                }
                                videoFileId = "" + nf.getId();

                            } else {
                                // On failure the old URL stays in place and nothing is played.
                                AlertDialogHelper.showCloudError(getActivity(), code);
                            }
                        }
                    });
                } else {
                    loadVideoResAndPlay(nf.getAlernativeVideoSpecList(), nf);
                    if (!videoFileId.equals("" + nf.getId())) {
                        john_file_key = "" + nf.getId();
                        loadVideoShots(1, 1);
                    }
                    videoFileId = "" + nf.getId();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A music pick returns song, artist, duration, album and file id; the album value is
            // passed to setMusicInfo first, in the slot named url.
            String title = data.getStringExtra("song");
            String name = data.getStringExtra("artist");
            String time = data.getStringExtra("duration");
            String url = data.getStringExtra("album");
            musicFileId = data.getStringExtra("fileid");
            setMusicInfo(url, title, name, time);
        }
        // Code 3 from the child also closes this screen, the same code this activity returns from
        // alertMessageAndFinish.
        if (resultCode == 3) {
            finish();
        }
        if (resultCode == 4) {
            // Code 4 carries the disk files chosen for merging, each as a JSON string.
            ArrayList<String> jsonList = data.getStringArrayListExtra("netdiskfilemerge");
            for (String obj : jsonList) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    final NetdiskFile nf = new NetdiskFile(jsonObject);
                    VideoGridViewItem value = new VideoGridViewItem();
                    value.setVideoFileId(nf.getId());
                    value.setSec(0L);
                    // The clip spans the whole file in milliseconds, so a duration of 12 gives 0
                    // to 12000.
                    value.setTime(new PeriodTime(0L, nf.getMediaDuration() * 1000));
                    // Each new item goes just before the last entry, which stays at the end of the
                    // grid.
                    vgviList.add(vgviList.size() - 1, value);
                    mNetdisk.findVideoSnapshotInfo("" + nf.getId(), NetDiskController.SnapshotType.SAMLL, 0,
                            new NetDiskController.OnFindVideoSnapshotInfoListener() {
                                // Evaluated when the listener is built, right after the insert, so
                                // it is the new item's index: [A, last] becomes [A, new, last] and
                                // pos1 = 3 - 2 = 1. Later inserts land after it and leave that
                                // index unchanged.
                                int pos1 = vgviList.size() - 2;

                                @Override
                                public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotInfo) {
                                    if (code == ErrorCode.SUCCESS) {
                                        VideoGridViewItem value1 = vgviList.get(pos1);
                                        snapshotInfo.getSnapshotType();
                                        String url = snapshotInfo.getDownloadUrl();
                                        value1.setDrawable(snapshotInfo.getDownloadUrl());
                                        vgviList.set(pos1, value1);
                                        mGalleryAdapter.notifyItemChanged(pos1);
                                    }
                                }
                            });
                    // Registered so a later thumbnail click on this clip can find the file by its
                    // id.
                    listNetdiskFiles.add(nf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemThumClick(Object obj) {
        VideoGridViewItem item = (VideoGridViewItem) obj;
        // The item's id is narrowed to int to match idToGetNetDiskFile.
        NetdiskFile nf = idToGetNetDiskFile((int) item.getVideoFileId());
        if (null == nf) { // 没有找到对应的需要进入的视频文件
            return;
        }
        // Compares object identity, which works because the items resolve to the same instances
        // held in listNetdiskFiles.
        if (mNetFile == nf) { // 对选择进入界面的文件没有发生改变
            return;
        }
        // The trim bar is reset to the new file's full length in milliseconds before playback
        // switches.
        setBarStartTimeAndBarEndTime(0.0, nf.getMediaDuration() * 1000);
        prepareVideo(nf);
        // Assigned after prepareVideo, which works from its nf argument rather than from this
        // field.
        mNetFile = nf;
    }

    /**
     * 因为是可以添加多个文件到编辑界面，通过假如的网盘文件的ID来寻找到是哪个文件 赋值给nf
     */
    private NetdiskFile idToGetNetDiskFile(int id) {
        // Linear scan that returns the first match, so with duplicate ids only the earlier file is
        // reachable; null means no match.
        for (NetdiskFile nf : listNetdiskFiles) {
            if (id == nf.getId()) {
                return nf;
            }
        }
        return null;
    }

    private void loadVideoResAndPlay(List<VideoMeta> list, NetdiskFile nf) {
        String realURL;
        // Without alternative specs the plain download URL is played; otherwise "&quality=0" is
        // appended to choose a quality variant.
        if (null == list || list.size() == 0) {
            realURL = nf.getDownloadUrl();
        } else {
            realURL = nf.getDownloadUrl() + "&quality=" + "0";
        }
        setVideoUri(realURL);
    }

    /**
     * 服务端获取画面缩略图
     */
    @Override
    void getVideoThumbnail(ImageView Iv, int ms) {
        // Integer division drops the fraction, so 2500 ms and 2999 ms both become second 2.
        int sec = ms / 1000;
        // Views are keyed by whole seconds, so two requests in the same second share one entry and
        // the later view wins. The map holds its keys strongly, so an entry stays until it is
        // replaced.
        mImageViewBinding.put(sec, Iv);
        // The reply goes to onfindShot, which finds the view again by the second in the reply.
        mNetdisk.findVideoSnapshotInfo(videoFileId, NetDiskController.SnapshotType.LARGE, sec, onfindShot);
    }

    private void sendTask() {
        ArrayList<VideoTaskAction> actions = new ArrayList<VideoTaskAction>();
        for (PeriodTime pt : mList) {
        }
        if (actions.size() > 1) {
            actions.add(VideoTaskAction.createActionMergeVideo());
        }
        if (null != musicFileId) {
            actions.add(VideoTaskAction.createActionAddMusic(musicFileId));
        }
    }

    private NetDiskController.OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new NetDiskController.OnFindAlerVideoSpecListener() {
        @Override
        public void onFindAlerVideoSpec(final int code, final ArrayList<VideoMeta> list) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == ErrorCode.SUCCESS) {
                        loadVideoResAndPlay(list, mNetFile);
                        if (!videoFileId.equals("" + mNetFile.getId())) {
                            john_file_key = "" + mNetFile.getId();
                            loadVideoShots(1, 1);
                        }
                        videoFileId = "" + mNetFile.getId();
                    } else {
                        AlertDialogHelper.showCloudError(NetDiskVideoPrettyActivity.this, code);
                    }
                }
            });
        }
    };
    NetDiskController.OnFindVideoSnapshotInfoListener onfindShot = new NetDiskController.OnFindVideoSnapshotInfoListener() {
        @Override
        public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotInfo) {
            if (code == ErrorCode.SUCCESS) {
                int name = snapshotInfo.getTime();
                // The reply's time is used as the key, so it has to come back in the same whole
                // seconds as the request.
                ImageView createWelvirixImageView = mImageViewBinding.get(name);
                if (null != createWelvirixImageView) {
                    final int defResId;
                    defResId = R.drawable.p_notifi_cam_nor;
                    snapshotInfo.getSnapshotType();
                    final Drawable d = getResources().getDrawable(defResId);
                    // The default icon is the placeholder, and its intrinsic size is passed as the
                    // target size.
                    mImageLoader.bind(null, createWelvirixImageView, snapshotInfo.getDownloadUrl(), defResId,
                            d.getIntrinsicWidth(), d.getIntrinsicHeight(), true);
                } else {
                    // No view is waiting for the reply's second, so that snapshot is dropped.
                    Log.e(TAG, "ImageView is null");
                }

            }

        }
    };

    /**
     * Latest second asked for by the preview; requestedSec is the second of the request in flight,
     * and isLoadSnapshot is true while one is pending.
     */
    int cursec = 0;
    private ImageView screenIv = null;
    private boolean isLoadSnapshot = false;
    private int requestedSec = 0;
    @Override
    void getSnapshot(ImageView iv, long ms) {
        screenIv = iv;
        // The cast binds to ms before the division, so ms must fit in an int.
        int sec = (int) ms / 1000;
        Second = sec;
        cursec = sec;
        Log.d(TAG, "cursec" + cursec);
        // Only one preview request is in flight at a time; calls made meanwhile only update cursec
        // and screenIv for the listener to compare.
        if (!isLoadSnapshot) {
            isLoadSnapshot = true;
            requestedSec = sec;
            mNetdisk.findVideoSnapshotInfo2(videoFileId, sec, onfindShot2);
        }

    }

    NetDiskController.OnFindVideoSnapshotInfoListener onfindShot2 = new NetDiskController.OnFindVideoSnapshotInfoListener() {
        @Override
        public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotInfo) {
            // Cleared before any retry so the getSnapshot calls below can send a new request.
            isLoadSnapshot = false;
            if (code == ErrorCode.SUCCESS) {
                int sec = snapshotInfo.getTime();
                // A reply for an older second is dropped and the latest cursec is requested again.
                // Failures retry only when cursec has moved on from the requested second.
                if (sec == cursec) {
                    snapshotInfo.getSnapshotType();
                    blurPath = snapshotInfo.getDownloadUrl();
                    // The preview is bound with no placeholder (-1) and a 4000 by 4000 size limit,
                    // and the same URL is kept in blurPath.
                    mImageLoader.bind(null, screenIv, snapshotInfo.getDownloadUrl(), -1, 4000, 4000, true);

                } else {
                    getSnapshot(screenIv, (long) (cursec * 1000));
                }
            } else if (cursec != requestedSec) {
                getSnapshot(screenIv, (long) (cursec * 1000));
            }
        }
    };

    private byte[] getByteByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] ba = bao.toByteArray();
        try {
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ba;
    }

    private Bitmap loadBitmap(final int resourceId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(getResources(), resourceId, options);
    }


    private int Second;
    private String blurPath;

    @Override
    public void onNewBeginTask(final ArrayList<VideoGridViewItem> vgviList) {
        // A null or empty list sends nothing and leaves the dialog hidden.
        if(vgviList==null||vgviList.size()==0){
            return;
        }
        // Dismissed in onAddTask whether the task succeeds or fails.
        mDialog.show();
        ArrayList<VideoClipTaskAction> actionList = new ArrayList<>();
        for (int pos = 0; pos < vgviList.size(); pos++) {
            VideoGridViewItem val = vgviList.get(pos);
            // Only type 0 items become cut actions; other items only supply transitions to the
            // clip after them.
            if (val.getType() == 0) { // 是视频片段
                if (pos == 0) { // 当是第一个的时候
                    // The end is sent 23 units early, so an item spanning 0 to 10000 is sent as
                    // start "0" and end "9977".
                    actionList.add(VideoClipTaskAction.createActionCutVideo("" + val.getVideoFileId(),
                            "" + val.getTime().start, "" + (val.getTime().end - 23L), "" + val.getSpeed(), ""));
                } else {
                    // The transition comes from the item just before this one, whatever its type;
                    // the first clip gets an empty transition.
                    String pos_transval = vgviList.get(pos - 1).getTransitionVal();
                    actionList.add(VideoClipTaskAction.createActionCutVideo("" + val.getVideoFileId(),
                            "" + val.getTime().start, "" + (val.getTime().end - 23L), "" + val.getSpeed(), pos_transval));
                }
            }
        }

        // The task is always filed under the file currently on screen and its title, whichever
        // files the clips come from.
        mCloud.videoAddTask("" + mNetFile.getId(), videoTitle, "", actionList, getMusicId(), onAddTask);
    }

    CloudController.OnVideoAddTaskListener onAddTask = new CloudController.OnVideoAddTaskListener() {
        @Override
        public void onVideoAddTask(int code, String taskId) {
            mDialog.dismiss();
            if (code == ErrorCode.SUCCESS) {
                // After the user confirms the alert, the screen closes with result 3.
                alertMessageAndFinish(R.string.send_video_task_success);
            } else {
                // On failure the screen stays open so the task can be sent again.
                AlertDialogHelper.showCloudError(NetDiskVideoPrettyActivity.this, code);
            }
        }
    };

    private void alertMessageAndFinish(int id) {
        // The same string resource is passed twice, and the click handler sets the result before
        // finishing.
        AlertDialogHelper.showAlertDialog(this, id, id, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(3);
                finish();
            }
        });
    }

    @Override
    String getSnapshot(GalleryAdapter adapter, int ms, final ArrayList<VideoGridViewItem> vgviList, int mCurClickPos) {
        String name = null;

        int sec = ms / 1000;

        // Keeps the adapter and list this grid is working with; the list is what onActivityResult
        // later inserts merged files into.
        gridcursec = sec;
        final int pos = mCurClickPos;
        gridAdapter = adapter;
        this.vgviList = vgviList;
        Log.d(TAG, "cursec" + cursec);
        mNetdisk.findVideoSnapshotInfo(videoFileId, NetDiskController.SnapshotType.SAMLL, sec,
                new NetDiskController.OnFindVideoSnapshotInfoListener() {
                    // Fixed when the request is made, so the reply updates the item that was
                    // clicked even if another item is clicked first.
                    int pos1 = pos;

                    @Override
                    public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotInfo) {
                        if (code == ErrorCode.SUCCESS) {
                            VideoGridViewItem value1 = vgviList.get(pos1);
                            snapshotInfo.getSnapshotType();
                            snapshotInfo.getDownloadUrl();
                            value1.setDrawable(snapshotInfo.getDownloadUrl());
                            vgviList.set(pos1, value1);
                            // The item is refreshed through mGalleryAdapter, not the adapter
                            // passed in.
                            mGalleryAdapter.notifyItemChanged(pos1);
                        }
                    }
                });


        // Always returns null; the thumbnail reaches the item later through the listener.
        return name;
    }

    int gridcursec = 0;
    private GalleryAdapter gridAdapter = null;
    private boolean isLoadGridSnapshot = false;
    NetDiskController.OnFindVideoSnapshotInfoListener onfindShot3 = new NetDiskController.OnFindVideoSnapshotInfoListener() {
        @Override
        public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotInfo) {
            isLoadSnapshot = false;
            if (code == ErrorCode.SUCCESS) {
                int sec = snapshotInfo.getTime();
                if (sec == gridcursec) {
                    VideoGridViewItem value1 = vgviList.get(vgviList.size() - 1);
                    System.out.println("vgviList.size" + vgviList.size());
                    snapshotInfo.getSnapshotType();
                    String p = snapshotInfo.getDownloadUrl();
                    value1.setDrawable(p);
                    int size = vgviList.size() - 1;
                    vgviList.set(size, value1);
                } else {
                    getSnapshot(gridAdapter, gridcursec * 1000, vgviList, 0);
                }
            } else {
                getSnapshot(gridAdapter, gridcursec * 1000, vgviList, 0);
            }
        }
    };

    @Override
    public void onSpeedClick(double mCurSpeed) {
        double speed = mCurSpeed;
        // The speed is stored on the item the gallery last marked as clicked, and onNewBeginTask
        // later sends it with that clip.
        VideoGridViewItem item = getVgviList().get(mGalleryAdapter.getCurClickPos());
        item.setSpeed(speed);
        mGalleryAdapter.notifyItemChanged(mGalleryAdapter.getCurClickPos());
    }
}
