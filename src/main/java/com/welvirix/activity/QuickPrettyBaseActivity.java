/*
 * Abstract base activity for a video-clipping screen: it plays one video in a VideoView, lets the
 * user drag left and right cut handles and a seek cursor along a timeline bar, and collects saved
 * clip ranges as VideoGridViewItem entries in a horizontal RecyclerView gallery. Pixel positions
 * on the bar and millisecond times are converted both ways through mAreaLeft/mAreaRight and
 * barStartTime/barEndTime, which are set when the player's first onPrepared runs initCutTime.
 * mHandler drives a one-second playback tick that moves the cursor and stops at curRightTime, plus
 * a 300 ms throttled message that refreshes cut labels and preview snapshots after drags.
 * Subclasses supply snapshots, speed handling, item and add clicks, and the final task started
 * from the title bar's right button with the clip list; initDialog must be called before the video
 * prepares.
 */
package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.adapter.GalleryAdapter.OnItemClickLitener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MusicListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.TitleBar.TitleFunctionRunner;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.PopUpDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.dialog.VideoTransitionBottomDialog;
import com.welvirix.dialog.VideoTransitionBottomDialog.OnClickFuncListener;
import com.welvirix.dialog.VideoTransitionBottomDialog.TRANSITION_TYPE;
import com.welvirix.listener.LinearLayoutManagerWithSmoothScroller;
import com.welvirix.listener.SimpleItemTouchHelperCallback;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.HandlerInWeakRef.HandleMessageListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.PeriodTime;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 快速美化 
 */
public abstract class QuickPrettyBaseActivity extends BaseActivity implements OnClickListener, HandleMessageListener {
    /**
     * Number of timeline thumbnails: loadVideoShots spaces capture times by duration divided by
     * this value, and it reuses a cached drawable list only when that list holds exactly 4
     * entries.
     */
    public final static int MAX_SHOOT_COUNT = 4;
    private final static String TAG = "BasePrettyActivity";

    protected final static boolean isDebug = true;
    /**
     * Stays -1 until the first onPrepared copies the player's duration; loadVideoShots is called
     * right after that, so it always sees the real duration.
     */
    protected long mDuration = -1;
    /**
     * Key that loadVideoShots uses to look up cached timeline drawables in mMapDrable; it is
     * protected and not assigned in this class.
     */
    protected String john_file_key;
    private int lastPosition;

    private float density;

    protected GalleryAdapter mGalleryAdapter;
    private  RecyclerView mRecyclerView;
    private  VideoView mVideoView;
    private RelativeLayout full_view;
    private ImageView  iv_del;
    private TextView tv_speed;

    private TextView tv_video_endtime, tv_video_starttime;
    private TextView tv_cut_lefttime, tv_cut_righttime;
    private  ImageView iv_speed, iv_enable_audio;
    /**
     * True between startVideo and pauseVideo; the buffering-end callback resumes playback only
     * while this is set, so a pause made during buffering is not undone when buffering finishes.
     */
    private boolean mManaulPlaying = false;
    private TextView replay_tv_speed;
    private TextView tv_loading;
    private ProgressBar pb_loading;
    private EditText dt_video_title = null;
    private LinearLayout ll_speed;
    private ProgressDialog mDialog;
    private RelativeLayout ll_ivgrid;
    private LinearLayout ll_progressbar, ll_buffering, ll_cutright;
    private LinearLayout ll_cutleft;
    private ImageView iv_cut_save,  iv_cut_save_handle,iv_time_hl,iv_playtime_hl;
    private ViewGroup cl_cen,ll_shot_container;
    private ImageView iv_screenshot, iv_seek_point;
    private TextView tv_fast_forward_time, tv_playtime;
    private RelativeLayout rl_dtvideo_bar, rl_image_container;
    /**
     * Cache of timeline thumbnails per key. It is only read in this class, and a cached list is
     * used only when its size is exactly 4.
     */
    private HashMap<String, ArrayList<Drawable>> mMapDrable = new HashMap<String, ArrayList<Drawable>>();
    /**
     * Makes the onPrepared setup run once. startVideo sets the video path again after playback
     * completes, which prepares the player again, and this flag keeps that second prepare from
     * resetting the cut range, bar span and thumbnails.
     */
    private boolean bFirstTime = true;
    //slide views
    private ViewGroup ll_bottom_bar;
    private View curClickPrettyView = null, newCurClickPrettyView = null;
    private ImageView iv_shadow_left, iv_shadow_right;
    private ViewGroup rl_title_container;
    private Map<Integer, TextView> mTextViewBinding = null;
    /**
     * The delete-dialog messages clear list_del and reset this counter to 0 only after it passes
     * 100.
     */
    private int setDelKey = 0;
    private boolean isRight = false;
    /**
     * The scroll gesture reads isOpen and isSlide; isSlide flips at once on a scroll and is
     * flipped back 800 ms later by MSG_SHOW_BIG or MSG_SHOW_SMALL, so the same direction triggers
     * at most once per 800 ms.
     */
    private boolean isOpen = false;
    private boolean isSlide = false;
    /**
     * Pixel bounds of the usable timeline, taken in initIvTimeBg from the left edge of the left
     * handle and the right edge of the right handle. Every time-to-pixel conversion scales over
     * mAreaRight - mAreaLeft, and both stay 0 until initCutTime runs.
     */
    private int mAreaLeft = 0, mAreaRight = 0;
    /**
     * Set when playback ends, when the tick passes curRightTime, or on destroy; startVideo then
     * reloads mUri and seeks to curleftTime instead of to the cursor position.
     */
    private boolean isPlayComplete = false;
    /**
     * An empty string means no music is chosen; haveMusic is derived from this path when the music
     * dialog closes.
     */
    private String mSelectMusicPath = "";
    private String mSelectMusicId = "";
    private boolean haveMusic = false, haveOrigAudio = true;
    private SelectMusicDialog mSelectMusicDialog;
    private WelvirixLoadingDialog mDownloadingDialog;
    private ImageView iv_video_edit_music;
    private ImageView replay_iv_center_play;

    //time property
    protected double curleftTime, curRightTime;
    /**
     * Time span in milliseconds that the timeline bar represents. The first onPrepared sets it to
     * 0..duration, so a value given earlier through setBarStartTimeAndBarEndTime is overwritten.
     */
    private double barStartTime, barEndTime;

    /**
     * Pixel sizes from initData joined as "smallWidth,smallHeight,largeWidth,largeHeight".
     */
    String videoSizeParam;
    private TitleBar mTitleBar;
    protected VideoGridViewItem curVideoGridViewItem;
    private VideoGridViewItem mVideoGridViewItem;
    private ArrayList<VideoGridViewItem> vgviList;
    private String mUri;
    /**
     * Set in initData while vgviList is still empty in onCreate, so both grid widths come out as
     * 0.
     */
    int GridViewSmallWidth;
    float fZoomBig;
    float fZoomSmall;
    int mHorizontalSpacingLarge;
    int GridViewLargeWidth;
    private int videoSizeSmallWidth;
    private int videoSizeSmallHetght;
    private int videoSizeLargeWidth;
    private int videoSizeLargeHeight;
    /**
     * Display width in pixels read in onCreate; it bounds the right shadow and gives each of the
     * four thumbnails a quarter of the screen.
     */
    private float screenWidth ;
    
    public ArrayList<VideoGridViewItem> getVgviList() {
        return vgviList;
    }

    public void setVgviList(ArrayList<VideoGridViewItem> vgviList) {
        this.vgviList = vgviList;
    }

    /**
     * Changes the span that all time/pixel conversions scale over; it only lasts if called after
     * the first onPrepared, which assigns both ends.
     */
    protected void setBarStartTimeAndBarEndTime(double barStartTime, double barEndTime) {
        this.barStartTime = barStartTime;
        this.barEndTime = barEndTime;
    }

    private void showDel(int key) {
        TextView view = mTextViewBinding.get(key);
       
    }
    /**
     * Called by onSaveCut with the new item's start time in milliseconds and that item's index in
     * the list; the returned string is not used here.
     */
    abstract String getSnapshot(final GalleryAdapter adapter, final int index, ArrayList<VideoGridViewItem> vgviList , final int curVideoIndex );
    /**
     * Callers pass a millisecond time from the bar or the cut range and the ImageView that shows
     * the preview frame.
     */
    abstract void getSnapshot(final ImageView iv,final long sec);
    /**
     * Restores the cut UI for an existing clip: pauses, stores the range, converts both ends to
     * pixels, animates handles, save area, shadows and cursor there, refreshes labels, then
     * restarts playback. Example with bar 0..60000 ms over pixels 100..1000: a 15000..30000 clip
     * gives startPos 100 + 15000*900/60000 = 325 and endPos 100 + 30000*900/60000 = 550.
     */
    private void movToClip(int startTime, int endTime) {
        pauseVideo();
        curleftTime = startTime;
        curRightTime = endTime;
        int startPos = timeToCutViewPos((int) curleftTime);
        int endPos = timeToCutViewPos((int) curRightTime);
        // left
        viewMoveH(ll_cutleft, startPos);
        // right
        viewMoveH(ll_cutright, endPos - ll_cutright.getWidth());
        freshCutTimeLeft();
        freshCutTimeRight();
        //save handle
        int scrollHandlePos = (startPos + endPos) / 2;
        int offset = iv_cut_save_handle.getWidth()/2;
        
        //save area
        viewMoveAndScaleH(iv_cut_save, startPos, endPos-startPos);
        // The two shadows cover the unselected parts of the bar: 0..startPos on the left and
        // endPos..screenWidth on the right.
        RelativeLayout.LayoutParams flp1 = (android.widget.RelativeLayout.LayoutParams) iv_shadow_left.getLayoutParams();
        flp1.leftMargin = 0;
        flp1.width = startPos;
        iv_shadow_left.setLayoutParams(flp1);
        RelativeLayout.LayoutParams flp2 = (android.widget.RelativeLayout.LayoutParams) iv_shadow_right.getLayoutParams();
        flp2.leftMargin = endPos;
        flp2.width = (int)screenWidth - endPos;
        iv_shadow_right.setLayoutParams(flp2);
        iv_cut_save.requestLayout();
        
        //seek point
        viewMoveH(iv_seek_point, startPos);
        // Argument 0 makes the delayed handler re-read curleftTime from the left handle and fetch
        // a new preview when the time changed.
        sendUpdateCutTimeMsg(0);// refresh left time and screenshot
        // Playback restarts after 600 ms, once the 500 ms move animations have finished.
        iv_seek_point.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                startVideo();
            }
        }, 600);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left margin startPos and right margin screenWidth - endPos make the highlight span the
        // selected range.
        layoutParams.setMargins(startPos, 0, (int)screenWidth -endPos, 0);
        iv_time_hl.setLayoutParams(layoutParams);
    }
    /*
     * 将对象view1移动到对象view2的位置
     */
    private void viewMoveToAntoherView(View view1, View view2){
        int[] location1 = new int[2];
        int[] location2 =  new int[2];
        view1.getLocationOnScreen(location1);
        view2.getLocationOnScreen(location2);
        viewMoveBy(view1, location2[0]-location1[0], location2[1] - location1[1]);
    }
    /**
     * Saves the range: with a gallery item selected it overwrites that item's text, time and
     * start; otherwise it appends a new item for mUri and requests its snapshot. In both cases the
     * save handle plays a fading fly animation toward the target. Example: 15000..30000 gives the
     * item text "00:15-00:30".
     */
    private void onSaveCut(final int startTime, final int endTime) {
        PeriodTime time = new PeriodTime(startTime, endTime);
        pauseVideo();
        // -1 is the adapter's "nothing selected" value.
        if (mGalleryAdapter.getCurClickPos() != -1) {//直接替换当前选中item
            //save handle
            View curClickView = mRecyclerView.getLayoutManager().findViewByPosition(mGalleryAdapter.getCurClickPos());
            viewMoveToAntoherView(iv_cut_save_handle, curClickView != null ? curClickView : (View)mRecyclerView);
            VideoGridViewItem vgvi = vgviList.get(mGalleryAdapter.getCurClickPos());
            vgvi.setText(getDrurationStr(startTime, endTime));
            vgvi.setTime(time);
            vgvi.setSec(startTime);
            // The item was changed in place, so set stores the same reference back at its index.
            vgviList.set(mGalleryAdapter.getCurClickPos(),vgvi );
            // Clearing the selection means the next save appends unless an item is selected again;
            // setVisible then deactivates the speed and delete icons.
            mGalleryAdapter.setCurClickPos(-1);
            setVisible();
            mGalleryAdapter.notifyDataSetChanged();

        } else {//直接添加到末尾
            // handle
            mRecyclerView.smoothScrollToPosition(vgviList.size());
            // An empty gallery has no child views, so the handle flies to the RecyclerView itself.
            if(mRecyclerView.getChildCount()  ==0){
                viewMoveToAntoherView(iv_cut_save_handle, (View)mRecyclerView);
            }else{
                View targetView = mRecyclerView.getChildAt( mRecyclerView.getChildCount() -1 );
                int[] location1 = new int[2];
                int[] location2 =  new int[2];
                iv_cut_save_handle.getLocationOnScreen(location1);
                targetView.getLocationOnScreen(location2);
                // Adding the target's width aims the handle at the right edge of the last visible
                // child, where the new item appears.
                int offset1 = location2[0]-location1[0] + targetView.getWidth();
                int offset2 = location2[1] - location1[1];
                viewMoveBy(iv_cut_save_handle,offset1, offset2);
            }
            VideoGridViewItem addVgvi = new VideoGridViewItem(getDrurationStr(startTime, endTime));
            addVgvi.setFileSrcPath(mUri);
            addVgvi.setSec(startTime);
            addVgvi.setTime(time);
            // Inserting at index size() appends to the end, the same list instance the adapter
            // displays.
            vgviList.add(vgviList.size(), addVgvi);
            // The start time in milliseconds is passed together with the new item's index, size()
            // - 1.
            getSnapshot(mGalleryAdapter, (int)addVgvi.getSec(), vgviList , vgviList.size()-1);
            // adapter
            mGalleryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Tracks the download of mUri. When a task's status is STATUS_SUCCESSFUL the loading dialog is
     * closed and mUri switches to the local copy. Other statuses show the percent done, or 0 when the
     * total size is unknown.
     */
    private class TaskBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only task-update broadcasts are handled, and each one scans the whole task list for
            // the entry whose uri equals mUri.
            if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                List<TaskData> dataList = WelvirixApp.getInstance().getDownloadManager().getTaskDatas();
                for (TaskData data : dataList) {
                    if (data.getUri().equals(mUri)) {
                        if (data.getStatus() == TaskManager.STATUS_SUCCESSFUL) {
                            if (mDownloadingDialog != null)
                                mDownloadingDialog.dismiss();
                            mUri = data.getLocal_uri();
                        } else {
                            long percent = 0;
                            if (data.getTotal_size() > 0) {
                                // Multiplying before dividing keeps an integer percentage; for
                                // example 3,000,000 of 12,000,000 bytes gives 25, shown as the
                                // loading text followed by "25%".
                                percent = data.getBytes_so_far() * 100 / data.getTotal_size();
                            }
                            String progressText = getString(R.string.loading) + percent
                                    + "%";
                            if (mDownloadingDialog != null)
                                mDownloadingDialog.setMessage(progressText);
                        }
                        // Only the first matching task is used.
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Playback tick: while playing it moves the cursor and, at or past curRightTime, pauses
        // and stops playback. The re-post at the end runs on every tick, including one that just
        // called pauseVideo, so the tick keeps repeating every TIMELAPSE_INTERNAL ms after that.
        case MSG_UPDATE_TIMELAPSE: {
            if (mVideoView.isPlaying()) {
                updatePlayCursor();
                if (mVideoView.getCurrentPosition() >= curRightTime) {
                    pauseVideo();
                    // stopPlayback together with isPlayComplete makes the next startVideo set the
                    // path again and seek to curleftTime.
                    mVideoView.stopPlayback();
                    isPlayComplete = true;
                }
               
            }
            Log.d(TAG, "curPos:" +mVideoView.getCurrentPosition() + ";Per:" + mVideoView.getBufferPercentage());
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
            break;
        }
        case MSG_UPDATE_CUT_TIME: {
            Log.d(TAG, "MSG_UPDATE_CUT_TIME");
            // arg1 chooses the source: 0 is the left handle, 1 the right handle, and any other
            // value (2 from the cursor drag) the seek cursor.
            if (msg.arg1 == 0) {
                curleftTime = CutViewPosToTime(ll_cutleft);
                freshCutTimeLeft();
                // preCutSec keeps the same time from triggering another snapshot when the left
                // handle has not changed its time.
                if(curleftTime != preCutSec){
                    preCutSec = curleftTime;
                    getSnapshot(iv_screenshot, (int)curleftTime);
                }
                
            } else if(msg.arg1 == 1){
                curRightTime = CutViewPosToTime(ll_cutright , false);
                freshCutTimeRight();
            }else{
                long curSec = CutViewPosToTime(iv_seek_point);
                if(curleftTime != curSec){
                    preCutSec = curSec;
                    getSnapshot(iv_screenshot, (int)curSec);
                }

            }
            break;
        }
        case MSG_CLOSE_DELELT_DIALOG: {
            for (ViewGroup vg : list_del) {
                vg.removeAllViews();

            }
            if (setDelKey > 100) {
                list_del.clear();
                setDelKey = 0;
            }
            break;
        }
        case MSG_NEW_DELELT_DIALOG: {
            break;
        }
        case MSG_CLOSE_DELELT_DIALOG_BIG: {

            for (ViewGroup vg : list_del) {
                vg.setVisibility(4);

            }

            if (setDelKey > 100) {
                list_del.clear();
                setDelKey = 0;
            }
            break;

        }

        case MSG_NEW_DELELT_DIALOG_BIG: {
           
            break;
        }
        // MSG_SHOW_BIG and MSG_SHOW_SMALL only restore isSlide after the 800 ms delay set in
        // onScroll.
        case MSG_SHOW_BIG: {

            isSlide = false;

            break;
        }
        case MSG_SHOW_SMALL: {

            isSlide = true;

            break;
        }
        case MSG_UPDATE_CUT_RIGHT_TIME: {
            curRightTime = CutViewPosToTime(ll_cutright , false);
            freshCutTimeRight();

            break;

        }
        default:
            break;
        }
    }
    /**
     * Places the cursor by the share of the whole video that has played, scaled over the bar
     * width. Example: area 100..1000 px and position 30000 of 60000 ms give 450, so the cursor's
     * left margin is 100 + 450 minus half its width. A result outside 0..screenWidth falls back to
     * 0. The start-time label shows the current position.
     */
    private void updatePlayCursor(){
        LayoutParams lp1 = (LayoutParams) iv_seek_point.getLayoutParams();
        int mWidthOfCursorMoved = mAreaRight - mAreaLeft;
        Log.e(TAG, "leftMargin:" +CutViewPosToTime(iv_cut_save)  + "////" + mVideoView.getCurrentPosition());
        long currentPosition = mVideoView.getCurrentPosition();
        int leftMargin = (int) ( mWidthOfCursorMoved * currentPosition / mVideoView.getDuration());
        if (leftMargin < 0 || leftMargin > screenWidth) {
            leftMargin = 0;
        }
        lp1.leftMargin = mAreaLeft + leftMargin - iv_seek_point.getWidth() / 2;
        iv_seek_point.setLayoutParams(lp1);
        Log.d(TAG, "leftMargin:" +lp1.leftMargin);
        tv_playtime.setText(DateUtils.formatElapsedTime( (int) currentPosition  / 1000));
        tv_playtime.setVisibility(View.GONE);
        tv_video_starttime.setText(DateUtils.formatElapsedTime( (int) currentPosition  / 1000) );
    }
    /**
     * Linear map from a bar time to an x position. Example: bar 0..60000 ms over 100..1000 px maps
     * 20000 ms to 100 + 20000*900/60000 = 400.
     */
    private int timeToCutViewPos(int time){
        return (int) ((time - barStartTime) * (mAreaRight - mAreaLeft) / (barEndTime - barStartTime) + mAreaLeft);
    }
    /**
     * Inverse of timeToCutViewPos using the view's left edge: with the same bar, a left edge at
     * 400 gives 60000*(400-100)/900 = 20000 ms; the int cast truncates toward zero.
     */
    private int CutViewPosToTime(View view){
        return (int) (barStartTime + (barEndTime - barStartTime) * (getLeftPoint(view) - mAreaLeft) / (mAreaRight - mAreaLeft));
    }
    /**
     * leftSide false reads the right edge instead, which is how the right handle's position
     * becomes the end time.
     */
    private int CutViewPosToTime(View view, boolean leftSide){
        if (leftSide){
            return (int) (barStartTime + (barEndTime - barStartTime) * (getLeftPoint(view) - mAreaLeft) / (mAreaRight - mAreaLeft));
        }else{
            return (int) (barStartTime + (barEndTime - barStartTime) * (getRightPoint(view) - mAreaLeft) / (mAreaRight - mAreaLeft));
        }
    }
    /**
     * Passes the activity as the HandleMessageListener to HandlerInWeakRef; handleMessage above is
     * this class's implementation of that listener.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandleMessageListener listen) {
            super(listen);
        }

    }

    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Message codes for handleMessage's switch must stay distinct; TIMELAPSE_INTERNAL is the tick
     * delay in milliseconds.
     */
    private static final int MSG_UPDATE_TIMELAPSE = 2;
    private static final int MSG_UPDATE_CUT_RIGHT_TIME = 18;
    private static final int MSG_UPDATE_CUT_TIME = 7;
    private static final int MSG_CLOSE_DELELT_DIALOG = 8;
    private static final int MSG_NEW_DELELT_DIALOG = 9;
    private static final int MSG_SHOW_FAST_FORWARD_TIME = 10;
    private static final int MSG_SHOW_FAST_FORWARD_TIME1 = 11;
    private static final int MSG_SHOW_FAST_FORWARD_TIME2 = 12;
    private static final int MSG_SHOW_FAST_FORWARD_TIME3 = 13;
    private static final int MSG_CLOSE_DELELT_DIALOG_BIG = 14;
    private static final int MSG_NEW_DELELT_DIALOG_BIG = 15;
    private static final int MSG_SHOW_BIG = 16;
    private static final int MSG_SHOW_SMALL = 17;
    private static final int TIMELAPSE_INTERNAL = 1000;

    /**
     * Both lists are created in initView; handleMessage's delete-dialog cases walk list_del.
     */
    private List<ViewGroup> list_del, list;
    private List<Integer> mDatas;
    /**
     * Only onScroll acts: it compares the vertical distance from the first down event to the
     * current one, with positive d meaning the finger moved down.
     */
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        int i = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            i = 0;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            float d = e2.getY() - e1.getY();
            System.out.println("d=====" + d);
            if (isOpen && d < 0) {
                if (isSlide) {
                    isSlide = false;
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_SMALL, 800);
                }

            } else if (!isOpen && d > 0) {
                if (!isSlide) {
                    isSlide = true;
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_BIG, 800);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Feeds events to the gesture detector and returns false, so the touched view still gets its
     * normal handling.
     */
    private OnTouchListener drawerTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return false;
        }
    };
    private GestureDetector mGestureDetector;
    /**
     * Shared by both cut handles: the view id decides which handle is active, and only the touched
     * handle stays selected.
     */
    private OnTouchListener tvCutTouch = new OnTouchListener() {
        private int mPreviousX;
        private int areaLeft, areaRight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getX();
            if(v.getId() == R.id.ll_cutright){
                isRight  =true;
                ll_cutleft.setSelected(false);
            }
            else{
                isRight = false;
                ll_cutright.setSelected(false);
            }
            v.setSelected(true);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                pauseVideo();
                mPreviousX = currentX;
                // Drag limits: the left handle may reach the bar's left edge; the right handle's
                // left edge stops one handle width before the bar's right edge, so its right edge
                // stays inside the bar.
                areaLeft = rl_dtvideo_bar.getLeft();
                areaRight = rl_dtvideo_bar.getRight() - ll_cutright.getWidth();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Bringing the released handle to the front makes it draw above the other handle
                // when they overlap.
                v.bringToFront();
                Log.d(TAG, "before seek");
                if (v == ll_cutleft) {
                    // On release the time is read at once rather than waiting for the 300 ms
                    // message; the left handle fetches a preview and restarts playback from the
                    // cursor, which was dragged along with it.
                    curleftTime = CutViewPosToTime(ll_cutleft);
                    getSnapshot(iv_screenshot, (int)curleftTime);
                    startVideo();
                } else if (v == ll_cutright) {
                    startVideo();
                    curRightTime = CutViewPosToTime( ll_cutright, false);
                }
                Log.d(TAG, "after seek");
                break;

            case MotionEvent.ACTION_MOVE:

                // getX is relative to the moving view, and the view is shifted by each offset, so
                // mPreviousX from the down event stays the reference: the finger's local x returns
                // to it after every shift.
                int offsetX = currentX - mPreviousX;
                int curLeft = v.getLeft();
                int curTop = v.getTop();
                // A handle may not cross the other one: such a move sets the offset to 0, while
                // passing the outer limit is clamped. Example: right handle at 500, left handle at
                // 480, offset -30 gives 470 < 480, so the right handle stays put.
                if (isRight) {
                    if (curLeft + offsetX > areaRight) {
                        offsetX = areaRight - curLeft;
                    }
                    if (curLeft + offsetX < ll_cutleft.getLeft()) {
                        offsetX = 0;
                    }
                } else {
                    if (curLeft + offsetX > ll_cutright.getLeft()) {
                        offsetX = 0;
                    }
                    if (curLeft + offsetX < areaLeft) {
                        offsetX = areaLeft - curLeft;
                    }

                }
                if (offsetX != 0) {
                    // layout moves the handle immediately; the layout params below store the same
                    // left so the next layout pass keeps it there.
                    v.layout(curLeft + offsetX, curTop,
                            curLeft + v.getWidth() + offsetX, curTop
                                    + v.getHeight());
                    updateCutSaveViewPos();
                }
                //move seek point;
                if(v.getId() == ll_cutleft.getId()){
                    // While the left handle moves, the cursor is centred on its left edge, so
                    // playback resumes from the new start.
                    int seekPointLeft = getLeftPoint(ll_cutleft) - iv_seek_point.getWidth() / 2;
                    iv_seek_point.layout(seekPointLeft, iv_seek_point.getTop(), iv_seek_point.getWidth()+ seekPointLeft, iv_seek_point.getBottom());
                }
                LayoutParams layoutParams = (LayoutParams) (v.getLayoutParams());
                layoutParams.leftMargin = v.getLeft();
                v.setLayoutParams(layoutParams);
                LayoutParams seekParams = (LayoutParams) (iv_seek_point.getLayoutParams());
                seekParams.leftMargin = iv_seek_point.getLeft();
                iv_seek_point.setLayoutParams(seekParams);
                boolean isRightHandle = v.getId() == ll_cutleft.getId() ? false : true;
                // Sends 1 for the right handle and 0 for the left one.
                sendUpdateCutTimeMsg(isRightHandle ? 1 : 0);
                break;
            }

            return true;
        }
    };

    /**
     * vgviList must exist before initData reads its size and before initView hands the same list
     * to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pretty);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        vgviList = new ArrayList<VideoGridViewItem>();
        mGestureDetector = new GestureDetector(this, mGestureListener);
        initData();
        initView();
    }

    /**
     * Example: (65000, 125000) gives "01:05-02:05", since each end is shown in whole seconds.
     */
    private String getDrurationStr(final int start, final int end) {
        return DateUtils.formatElapsedTime(start / 1000) + "-" + DateUtils.formatElapsedTime(end / 1000);
    }

    /**
     * Needs mVideoView from initView, so it only works after onCreate; mUri is also used when
     * startVideo reloads and when new clips are appended.
     */
    protected void setVideoUri(String uri) {
        mUri = uri;
        mVideoView.setVideoPath(mUri);
    }

    /**
     * Stops the tick and playback and marks playback complete.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        pauseVideo();
        stopUpdateTimelapseTimer();
        mVideoView.stopPlayback();
        isPlayComplete = true;
    }

    /**
     * On the first prepare the listener sets the bar to 0..duration, selects the whole video,
     * starts playing, shows the handles and records the bar area through initCutTime, then loads
     * thumbnails. initCutTime must come before loadVideoShots because the thumbnails are placed
     * over mAreaLeft..mAreaRight. mDialog.dismiss requires initDialog to have run first.
     */
    private void initVideoView() {
        mVideoView = (VideoView) findViewById(R.id.replay_surface);
        mVideoView.setVideoChroma(0);
        mVideoView
                .setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {

                        Log.d(TAG, "onPrepared.Get Duration:" + mp.getDuration());
                        if (bFirstTime) {
                        	
                        	getSnapshot(iv_screenshot, 0);
                            
                            mDuration = mp.getDuration();
                            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                            // 16:9 height for the centre view, for example 1080 px wide gives
                            // 1080*9/16 = 607 px.
                            int h = screenWidth*9/16;
                            bFirstTime = false;

                            barEndTime = mp.getDuration();
                            barStartTime = 0;
                            curleftTime = barStartTime;
                            curRightTime = barEndTime;
                            Log.e(TAG, "" + mCurSpeed);
                            startVideo();

                            initCutTime();

                            loadVideoShots(mp.getVideoWidth() , mp.getVideoHeight());
                            mDialog.dismiss();
                            ll_progressbar.setVisibility(View.GONE);
                            ViewGroup.LayoutParams clp = cl_cen.getLayoutParams();
                            clp.height = h;
                            cl_cen.setLayoutParams(clp);
                            mp.setOnSeekCompleteListener(new io.vov.vitamio.MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(
                                        io.vov.vitamio.MediaPlayer mp) {
                                    long rightTemp = mp.getDuration();
                                    tv_playtime.setVisibility(View.GONE);
                                    Log.d(TAG, "onSeekComplete");
                                }
                            });
                        }
                    }

                });
        // Touching the video pauses it; returning false lets the touch continue to the view.
        mVideoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pauseVideo();
                }
                return false;
            }
        });
        mVideoView.setOnInfoListener(new OnInfoListener() {

            @Override
            public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what,
                    int extra) {
                // Buffering start pauses and shows the indicator; buffering end hides it and
                // resumes only if the user had started playback.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mVideoView.pause();
                    ll_buffering.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END 2..............");
                    ll_buffering.setVisibility(View.INVISIBLE);
                    if (mManaulPlaying)
                        mVideoView.start();
                }
                return false;
            }
        });
        mVideoView
                .setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {

                    public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
                        isPlayComplete = true;
                    }
                });
    }

    /**
     * Shows the play button and the still preview in place of the video, stops the tick and clears
     * the manual-playing flag.
     */
    private void pauseVideo() {

        replay_iv_center_play.setVisibility(View.VISIBLE);
        mVideoView.pause();
        ll_buffering.setVisibility(View.INVISIBLE);
        stopUpdateTimelapseTimer();
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_playtime_hl.setVisibility(View.GONE);
        tv_playtime.setVisibility(View.GONE);
        mManaulPlaying = false;
    }

    /**
     * Resumes from the cursor's time, read from its left edge; after completion it sets the path
     * again and seeks to curleftTime instead. It then starts the one-second tick that stops
     * playback at curRightTime.
     */
    private void startVideo() {

        iv_screenshot.setVisibility(View.GONE);
        replay_iv_center_play.setVisibility(View.INVISIBLE);
        ll_buffering.setVisibility(View.VISIBLE);
        replay_tv_speed.setText("");
        tv_loading.setText("");

        long rightTemp = CutViewPosToTime(iv_seek_point, true);
        if (isPlayComplete) {
            mVideoView.setVideoPath(mUri);
            mVideoView.seekTo((int) curleftTime);
        } else {
            mVideoView.seekTo((int) rightTemp);
        }
        mVideoView.start();
        startUpdateTimelapseTimer();
        mManaulPlaying = true;
    }

    protected void setVideoTitle(String title) {
        // dt_video_title starts null and is not assigned in this class, so the call is skipped
        // while it is null.
        if (dt_video_title != null) {
            dt_video_title.setText(title);
        }
    }

    protected String getVideoTitle() {
        return dt_video_title.getText().toString();
    }

    /**
     * Must run before the first onPrepared, which dismisses mDialog, and before the music button
     * is tapped, which shows mSelectMusicDialog.
     */
    public void initDialog(int flag) {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mSelectMusicDialog = new SelectMusicDialog(getActivity(), flag);
        mSelectMusicDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the choice from SelectMusicDialog's static field when the dialog closes;
                // null becomes "", haveMusic is true for any non-empty path, and the music icon
                // switches to match.
                mSelectMusicPath = SelectMusicDialog.mSelectPath;
                mSelectMusicId = SelectMusicDialog.mSelectPath;
                MusicListBar.mSelectMusicPath = SelectMusicDialog.mSelectPath;
                mSelectMusicPath = (mSelectMusicPath == null ? ""
                        : mSelectMusicPath);
                haveMusic = (!mSelectMusicPath.equals("")) ? true : false;
                if (haveMusic) {
                    iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_fcs);
                } else {
                    iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_nor);
                }
            }
        });
    }

    /**
     * Returns null rather than "" when no music is chosen.
     */
    public String getMusicPath() {
        if (haveMusic) {
            return mSelectMusicPath;
        }
        return null;
    }
    protected void setMusicInfo( String artist ,String title ,String name ,String  format){
        
    }

    public String getMusicId() {
        if (haveMusic) {
            return mSelectMusicId;
        }
        return null;
    }
    private int getCenterPoint(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * Called on every handle move: it sizes the save area to the handles' current span, centres
     * the save handle on the screen and resizes shadows and highlight. Example: screen 1080 and
     * handle width 120 give a handle margin of 480.
     */
    private void updateCutSaveViewPos() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int startPos = getLeftPoint(ll_cutleft);
        int endPos = getRightPoint(ll_cutright);
        LayoutParams layoutParams = (LayoutParams) iv_cut_save.getLayoutParams();
        layoutParams.leftMargin = startPos;
        layoutParams.width = endPos-startPos;
        iv_cut_save.setLayoutParams(layoutParams);
        
        //move iv_cut_save_handle position to center
        int offsetX = (screenWidth - iv_cut_save_handle.getWidth()) / 2;
        LayoutParams layoutParams2 = (LayoutParams) (iv_cut_save_handle.getLayoutParams());
        layoutParams2.leftMargin = offsetX;
        iv_cut_save_handle.setLayoutParams(layoutParams2);
        // refresh width of shadow
        LayoutParams flp1 = (LayoutParams) iv_shadow_left
                .getLayoutParams();
        flp1.leftMargin = 0;
        flp1.width = startPos;
        iv_shadow_left.setLayoutParams(flp1);
        LayoutParams flp2 = (LayoutParams) iv_shadow_right
                .getLayoutParams();
        flp2.leftMargin = endPos;
        flp2.width = screenWidth - endPos;
        iv_shadow_right.setLayoutParams(flp2);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(startPos, 0, flp2.width, 0);
        iv_time_hl.setLayoutParams(layoutParams1);

        ll_cutleft.requestLayout();
        ll_cutright.requestLayout();
    }

    private int getLeftPoint(View view) {

        return view.getLeft();
    }

    private int getRightPoint(View view) {

        return view.getRight();
    }
    
    private double preCutSec = -1;
    private void refreshCutSaveViewPos() {
    
    }
    private void freshCutTimeLeft() {
        freshCutTimeLeft(true);
    }
    private void freshCutTimeRight() {
        freshCutTimeRight(true);
    }
    /**
     * Clamps the start to barStartTime, then writes the same whole-second text to both start
     * labels, for example 75000 ms as "01:15".
     */
    private void freshCutTimeLeft(boolean moveSeekPoint) {
        if (curleftTime < barStartTime) curleftTime = barStartTime;
        tv_cut_lefttime.setText(DateUtils.formatElapsedTime( (int)curleftTime / 1000 ));
        tv_video_starttime.setText(DateUtils.formatElapsedTime( (int)curleftTime / 1000 ) );
    }
    
    /**
     * Clamps the end to barEndTime before updating both end labels.
     */
    private void freshCutTimeRight(boolean saveHandle) {
        if(curRightTime > barEndTime) curRightTime =barEndTime ;
        tv_cut_righttime.setText(DateUtils.formatElapsedTime( (int)curRightTime / 1000 ));
        tv_video_endtime.setText(DateUtils.formatElapsedTime( (int)curRightTime / 1000) );
    }
    /**
     * Sets the final margin and width at once, then animates from the old look: the translate
     * starts at the old left (getLeft has not changed yet) and slides to 0, while the x-scale
     * starts at oldWidth/newWidth, e.g. 400/200 = 2.0, and shrinks to 1 over 500 ms.
     */
    private void viewMoveAndScaleH(View src, final double moveLeft, final int willSetWidth){
        final LayoutParams sampleLayoutParams = (LayoutParams) src.getLayoutParams();
        sampleLayoutParams.setMargins((int)moveLeft, 0, 0, 0);
        final float w1 = src.getWidth();
        sampleLayoutParams.width = willSetWidth;
        src.setLayoutParams(sampleLayoutParams);
        //用动画实现过度效果（缩小）
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) -(moveLeft - src.getLeft()), 1, 0, 1, 0.0f, 1,0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(w1 / willSetWidth, 1, 1, 1);
        scaleAnimation.setDuration(500);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(false);
        src.startAnimation(animationSet);
    }
    /**
     * Slides the view by dx, dy in absolute pixels while fading it out over 500 ms; without
     * fill-after the view snaps back, so it only leaves a moving trail.
     */
    private void viewMoveBy(View v,int dx,int dy){
        AnimationSet set3 = new AnimationSet(true);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, dx, 0, 0, 0, dy);
        translateAnimation3.setDuration(500);
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(1, 0);
        alphaAnimation3.setDuration(500);
        set3.addAnimation(translateAnimation3);
        set3.addAnimation(alphaAnimation3);
        set3.setFillAfter(false);
        v.startAnimation(set3);
    }
    /**
     * Same move as viewMoveAndScaleH without the scaling: the new left margin is set first and the
     * view animates from its old left to it.
     */
    private void viewMoveH(View v1 ,double x){
      LayoutParams layoutParams = (LayoutParams) v1.getLayoutParams();
      layoutParams.setMargins((int) x, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
      v1.setLayoutParams(layoutParams);
      //用动画实现过度效果
      AnimationSet  set = new AnimationSet(true);
      TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) -(x - v1.getLeft()), 1, 0, 1, 0.0f, 1,0);
      translateAnimation.setDuration(500);
      set.addAnimation(translateAnimation);
      set.setFillAfter(false);
      v1.startAnimation(set);
  }
   

    /**
     * Binds views and listeners, sets up the title bar and gallery, then the video view. The
     * second setLayoutManager call replaces the first, so the gallery uses the plain horizontal
     * LinearLayoutManager. The adapter shares vgviList, so list changes appear after
     * notifyDataSetChanged.
     */
    private void initView() {

        cl_cen = (ViewGroup) findViewById(R.id.cl_cen);
        iv_shadow_left = (ImageView) findViewById(R.id.iv_shadow_left);
        iv_shadow_right = (ImageView) findViewById(R.id.iv_shadow_right);
        ll_shot_container = (ViewGroup) findViewById(R.id.ll_shot_container);
        tv_cut_righttime = (TextView) findViewById(R.id.tv_cut_righttime);
        tv_video_starttime = (TextView) findViewById(R.id.tv_video_starttime);
        tv_video_endtime = (TextView) findViewById(R.id.tv_video_endtime);
        tv_cut_lefttime = (TextView) findViewById(R.id.tv_cut_lefttime);
        rl_image_container = (RelativeLayout) findViewById(R.id.rl_image_container);
        replay_iv_center_play = (ImageView) findViewById(R.id.replay_iv_center_play);
        rl_dtvideo_bar = (RelativeLayout) findViewById(R.id.rl_dtvideo_bar);
        pb_loading = (ProgressBar) findViewById(R.id.replay_pb_loading);
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_speed.setOnClickListener(this);
        tv_loading = (TextView) findViewById(R.id.replay_tv_loading);
        replay_tv_speed = (TextView) findViewById(R.id.replay_tv_speed);
        ll_buffering = (LinearLayout) findViewById(R.id.ll_buffering);
        ll_cutleft = (LinearLayout) findViewById(R.id.ll_cutleft);
        ll_cutright = (LinearLayout) findViewById(R.id.ll_cutright);
        iv_video_edit_music = (ImageView) findViewById(R.id.iv_video_edit_music);
        iv_enable_audio =  (ImageView) findViewById(R.id.iv_enable_audio);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        list_del = new ArrayList<ViewGroup>();
        tv_fast_forward_time = (TextView) findViewById(R.id.tv_fast_forward_time);
        list = new ArrayList<ViewGroup>();
        mTextViewBinding = new WeakHashMap<Integer, TextView>();
        iv_cut_save =  (ImageView) findViewById(R.id.iv_cut_save);
        iv_cut_save_handle =  (ImageView) findViewById(R.id.iv_cut_save_handle);
        iv_time_hl = (ImageView) findViewById(R.id.iv_time_hl);
        iv_playtime_hl = (ImageView) findViewById(R.id.iv_playtime_hl);
        tv_playtime = (TextView) findViewById(R.id.tv_playtime);
        full_view = (RelativeLayout) findViewById(R.id.full_view);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        iv_seek_point = (ImageView) findViewById(R.id.iv_seek_point);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        ll_cutleft.setOnTouchListener(tvCutTouch);
        ll_cutright.setOnTouchListener(tvCutTouch);
        iv_cut_save.setOnClickListener(this);
        iv_cut_save_handle.setOnClickListener(this);
        iv_video_edit_music.setOnClickListener(this);
        iv_enable_audio.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        full_view.setOnClickListener(this);
        // The handles stay hidden until initCutTime runs after the first prepare.
        ll_cutleft.setVisibility(View.INVISIBLE);
        ll_cutright.setVisibility(View.INVISIBLE);
        iv_cut_save.setVisibility(View.VISIBLE);
        replay_iv_center_play.setVisibility(View.INVISIBLE);
        replay_iv_center_play.setOnClickListener(this);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarBgColor(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);
        mTitleBar.setTitle(R.string.clip, getResources().getColor(R.color.white));
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setRightText(R.string.done_share);
        mTitleBar.setTitleBarRunner(runner);
        if(ActivityUtil.isDebugVersion()){
            // The guide overlay shows once per install, and only in debug builds, because the
            // preference flag is cleared right after it is shown.
            final boolean first_use_video_pretty = PreferenceUtil.getBoolean("first_use_video_pretty_step1", true) ;
            if(first_use_video_pretty){
                firstUserGuide();
                PreferenceUtil.putBoolean("first_use_video_pretty_step1", false);
            }
        }
        
        iv_seek_point.setOnTouchListener(ivSeekPointTouch);
        // gallery
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        ll_bottom_bar = (ViewGroup) findViewById(R.id.ll_bottom_bar);
        // 布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 设置适配器
        mGalleryAdapter = new GalleryAdapter(this, vgviList);
        mGalleryAdapter.setOnItemClickLitener( itemClickLitener);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mGalleryAdapter, ItemTouchHelper.RIGHT, 0);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mGalleryAdapter);
        initVideoView();
    }  
    private double mCurSpeed = 1.0;
    /**
     * Add opens onAddClick(0), a transition tap opens the transition dialog, and an item tap loads
     * its speed and moves the cut UI to its range when it has one.
     */
    private OnItemClickLitener itemClickLitener  = new OnItemClickLitener() {
        
        @Override
        public void onItemAddClick(View view) {
            onAddClick(0);
        }

        @Override
        public void onItemTransClick(View view, int position) {
            openTransitionDalog(position);
        }

        @Override
        public void onItemClick(View view, int position) {
            mVideoGridViewItem = vgviList
                    .get(position);
            onItemThumClick(mVideoGridViewItem);
            PeriodTime periodTime = mVideoGridViewItem.getTime();
            mCurSpeed = mVideoGridViewItem.getSpeed();
            setVisible();
            if (periodTime != null) {
                movToClip((int) periodTime.start, (int) periodTime.end);
            }
        }
    
    };
    private TitleFunctionRunner runner = new TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int titleType) {
            // Type 0 (left icon) closes the screen; type 2 (right text) pauses and passes the
            // whole clip list to onNewBeginTask; other types do nothing.
            if (titleType != 0) {//left == 0; right == 2
                if (titleType == 2) {
                    pauseVideo();
                    onNewBeginTask(vgviList );
                }
            } else {//left
                finish();
            }
        }

    };
    

    
    public abstract void onNewBeginTask(ArrayList<VideoGridViewItem> pathList);
    /**
     * The speed and delete icons are active only while a gallery item is selected.
     */
    public void setVisible(){
        boolean enable = mGalleryAdapter.getCurClickPos() != -1;
        if (enable){
            iv_speed.setActivated(true);
            iv_del.setActivated(true);
        }else{ 
            iv_speed.setActivated(false);
            iv_del.setActivated(false);
        }
       
    }
    /**
     * Stores the chosen transition as code 0 None, 1 Dissolve, 2 Wipe or 3 Rectangle;
     * getTransitionType must map these codes back the same way.
     */
    private void openTransitionDalog(final int position) {

        VideoTransitionBottomDialog videoTransitionBottomDialog = new VideoTransitionBottomDialog(
                getActivity(), getActivity().getWindow().getDecorView()
                        .findViewById(android.R.id.content), getTransitionType(vgviList.get(position).getTransition()));
        videoTransitionBottomDialog
                .setOnClickFuncListener(new OnClickFuncListener() {

                    @Override
                    public void onWhatPosClick(TRANSITION_TYPE whatpos) {

                        if (whatpos == TRANSITION_TYPE.None) {
                            vgviList.get(position).setTransition(0);
                        } else if (whatpos == TRANSITION_TYPE.Dissolve) {
                            vgviList.get(position).setTransition(1);
                        } else if (whatpos == TRANSITION_TYPE.Wipe) {
                            vgviList.get(position).setTransition(2);
                        } else if (whatpos == TRANSITION_TYPE.Rectangle) {
                            vgviList.get(position).setTransition(3);
                        }
                        mGalleryAdapter.notifyDataSetChanged();
                    }
                });
        videoTransitionBottomDialog.show();

    }
    /**
     * Any unknown code, for example 7, falls back to None.
     */
    private VideoTransitionBottomDialog.TRANSITION_TYPE getTransitionType(int type){
        if(type == 0){
            return TRANSITION_TYPE.None;
        }else if(type == 1){
            return TRANSITION_TYPE.Dissolve;
        }else if(type == 2){
            return TRANSITION_TYPE.Wipe;
        }
        else if(type == 3){
            return TRANSITION_TYPE.Rectangle;
        }
       return TRANSITION_TYPE.None;
    }
    /**
     * Shows the handles and labels, then drops ALIGN_PARENT_RIGHT and pins the right handle by its
     * current left margin, so later drags that write leftMargin keep their effect. It reads
     * laid-out positions, so it only runs from onPrepared.
     */
    private void initCutTime() {  
        ll_cutleft.setVisibility(View.VISIBLE);
        ll_cutright.setVisibility(View.VISIBLE);
        iv_cut_save.setVisibility(View.VISIBLE);
        freshCutTimeLeft();
        freshCutTimeRight();

        LayoutParams layoutParams = (LayoutParams) (ll_cutright.getLayoutParams());
        layoutParams.leftMargin = ll_cutright.getLeft();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        ll_cutright.setLayoutParams(layoutParams);
        initIvTimeBg();
        
    }

    /**
     * The bar area is the span from the left handle's left edge to the right handle's right edge
     * at that moment, for example 0 and 1080 on a full-width bar.
     */
    private void initIvTimeBg() {

       
        final int startPos = getLeftPoint(ll_cutleft);
        final int endPos = getRightPoint(ll_cutright);
        
        mAreaLeft = startPos;
        mAreaRight = endPos;
    }

    private void startUpdateTimelapseTimer() {
        // Removing pending ticks first keeps at most one tick queued.
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }

    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
    }       
    public abstract  void onSpeedClick(final double speed);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.replay_iv_center_play) {
            startVideo();
        } else if (id == R.id.iv_video_edit_music) {
            mSelectMusicDialog.show();
            pauseVideo();
        } else if (id == R.id.iv_enable_audio) {
            iv_enable_audio.setSelected(!iv_enable_audio.isSelected());
            if(iv_enable_audio.isSelected())
                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_close_audio);
            else{
                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_open_audio);
            }
        } else if (id == R.id.iv_cut_save) {
            // nothing
        } else if (id == R.id.iv_cut_save_handle) {
            // The length is counted in whole seconds by truncation, so a range shorter than 1000
            // ms, such as 15000..15800 (0.8 s), gives 0 and is rejected with a hint.
            int len = (int) ((curRightTime - curleftTime) / 1000.0);
            if (len <= 0) {
            	AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.new_video_length);
                return;
            } else {
                onSaveCut((int)curleftTime, (int)curRightTime);
            }
        } else if (id == R.id.iv_left_handle || id == R.id.iv_right_handle
                || id == R.id.ll_videoview || id == R.id.ll_cutleft || id == R.id.ll_cutright) {
            //nothing
        } else if (id == R.id.iv_speed) {
            // Speed changes need a selected gallery item; without one a hint is shown.
            if (mGalleryAdapter.getCurClickPos() != -1) {
                showSpeed();
            } else {
            	AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
            }
        } else if (id == R.id.iv_del) {
            if (mGalleryAdapter.getCurClickPos() != -1) {
                mGalleryAdapter.deleteItem(mGalleryAdapter.getCurClickPos());
                setVisible();
            } else {
            	AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
            }
        }
    }

    /**
     * Derives pixel sizes from display density. Example at density 2.0: small 180, large 400,
     * fZoomBig 0.45, fZoomSmall about 2.22, and videoSizeParam "180,180,400,400".
     */
    private void initData(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        this.videoSizeSmallWidth = (int) (90 * density);
        this.videoSizeLargeWidth = (int) (200 * density);
        GridViewSmallWidth = (int) (100 * vgviList.size() * density);
        GridViewLargeWidth = (int) (220 * vgviList.size() * density);

        fZoomBig = (float) videoSizeSmallWidth / videoSizeLargeWidth;
        fZoomSmall = (float) videoSizeLargeWidth / videoSizeSmallWidth;
        videoSizeSmallHetght = videoSizeSmallWidth;
        videoSizeLargeHeight = videoSizeLargeWidth;
        videoSizeParam = videoSizeSmallWidth + "," + videoSizeSmallHetght + ","
                + videoSizeLargeWidth + "," + videoSizeLargeHeight;

    }
    abstract void getVideoThumbnail(final ImageView iv, int sec);
    /**
     * Places the thumbnail strip over the bar area with each image a quarter of the screen wide
     * and as tall as the save area. It uses cached drawables when exactly four exist; otherwise it
     * asks for four frames at i*mDuration/4*1000. Example: 60000 ms gives 0, 15000000, 30000000
     * and 45000000.
     */
    protected void loadVideoShots(final int videoWidth ,final int videoHeight) {
        int h = iv_cut_save.getHeight();
        int w = (int) screenWidth / 4;

        ll_shot_container.removeAllViews();
        LayoutParams params = (LayoutParams) ll_shot_container.getLayoutParams();
        params.leftMargin = mAreaLeft;
        params.width = mAreaRight - mAreaLeft;
        ll_shot_container.setLayoutParams(params);
        if (mMapDrable.get(john_file_key) != null
                && mMapDrable.get(john_file_key).size() == 4) {
            for (Drawable d : mMapDrable.get(john_file_key)) {
                ImageView sub = new ImageView(this);
                sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sub.setImageDrawable(d);
                ll_shot_container.addView(sub, w, h);
            }
        }
              else {
              long off = mDuration / (((mAreaRight - mAreaLeft)) / w);
              for (int i = 0; i < 4; i++) {
                  Log.e(TAG, "" + i);
                  VideoThumbCreator creator = new VideoThumbCreator(this, mUri);
                  ImageView sub = new ImageView(this);
                  sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  ll_shot_container.addView(sub, w, h);
                  if (off * i > mDuration)
                      off = mDuration;
                  creator.createThumb(sub, i * mDuration / MAX_SHOOT_COUNT * 1000, w, h,
                          new VideoThumbCreator.OnFinishListener() {
                              @Override
                              public void onFinish(ImageView iv, String absolutePath) {
                                  Log.e(TAG, "" + absolutePath);
                              }
                          });
              }
              }
    }

    /**
     * Adds a full-container guide image; tapping it removes the image and hides the container.
     */
    private void firstUserGuide() {
    	ImageView iv = new ImageView(getApplicationContext());
    	
    	iv.setBackgroundResource(R.drawable.p_pretty_step1);
    	rl_image_container.addView(iv);
    	iv.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v)
    		{
    			rl_image_container.removeAllViews();
    			rl_image_container.setVisibility(View.GONE);
			}
    	});
        
    }

   

    /**
     * Builds a popup row of equal-width labels, one per speed table row, each tagged with its
     * multiplier. A tap parses the tag (0.25 becomes "0.25" and then 0.25), turns 0 into 1, hands
     * the result to onSpeedClick and closes the popup.
     */
    private void showSpeed() {
        LinearLayout inflate = new LinearLayout(getActivity());
        inflate.setOrientation(LinearLayout.HORIZONTAL);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate.setBackgroundColor(getResources().getColor(R.color.txt_gray_2));
        final PopUpDialog p = new PopUpDialog(inflate, ll_bottom_bar);
        for (int i = 0; i < speed.length; i++) {
            TextView tView = new TextView(this);
            tView.setTextSize(15);
            tView.setText(getResources().getString((int) speed[i][0]));
            tView.setTag(speed[i][1]);
            tView.setGravity(Gravity.CENTER);
            tView.setPadding(5, 15, 5, 15);
            tView.setTextColor(getResources().getColorStateList(R.color.sl_color_driftred_and_white));
            tView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    double s = Double.valueOf(v.getTag() + "");
                    s = s == 0 ? 1 : s;
                    onSpeedClick(s);
                    p.dismiss();
                }
            });
            tView.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1));
            inflate.addView(tView);
        }
        p.show();
    }

    

    public abstract void onItemThumClick(Object obj);

    public abstract void onAddClick(int pos);

    /**
     * Each row holds a string resource id and a speed multiplier; the id is kept as a double and
     * cast back to int, and int values convert to double exactly.
     */
    double[][] speed = new double[][] { { R.string.item_speed_0_25, 0.25 },
            { R.string.item_speed_0_5, 0.5 }, { R.string.item_speed_1, 1 },
            { R.string.item_speed_2, 2 }, { R.string.item_speed_4, 4 },
            { R.string.item_speed_8, 8 }, };
    
    /**
     * The cursor can move between the cut handles, with limits offset by half its width so its
     * centre stays within the selection; release stores the position and fetches a preview, and
     * each move sends a throttled update with argument 2.
     */
    private OnTouchListener ivSeekPointTouch = new OnTouchListener() {
        private int areaLeft;
        private int areaRight;
        private int mPreviousX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getX();
            
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                pauseVideo();
                mPreviousX = currentX;
               
                
                areaLeft = getLeftPoint(ll_cutleft) - iv_seek_point.getWidth() / 2;
                areaRight = getRightPoint(ll_cutright) - iv_seek_point.getWidth() / 2;
                break;

            case MotionEvent.ACTION_UP:
                LayoutParams layoutParams = (LayoutParams) (v
                        .getLayoutParams());
                layoutParams.leftMargin = v.getLeft();
                v.setLayoutParams(layoutParams);
                long sec = (long) CutViewPosToTime(iv_seek_point);
                
                getSnapshot(iv_screenshot, sec);
                break;

            case MotionEvent.ACTION_MOVE:

                int offsetX = currentX - mPreviousX;
                int curLeft = v.getLeft();
                int curTop = v.getTop();

                if (curLeft + offsetX > areaRight) {
                    offsetX = areaRight - curLeft;
                }
                if (curLeft + offsetX < areaLeft) {
                    offsetX = areaLeft - curLeft;
                }

                if (offsetX != 0) {
                    v.layout(curLeft + offsetX, curTop,
                            curLeft + v.getWidth() + offsetX, curTop
                                    + v.getHeight());
                    sendUpdateCutTimeMsg(2);
                }

                break;
            }

            return true;
        }
    };
    /**
     * Throttle: while an update is pending, new requests are dropped along with their argument. A
     * right-handle move within 300 ms of a left-handle move is therefore handled as a left update;
     * the right time is read again when that handle is released.
     */
    private void sendUpdateCutTimeMsg(int arg){
    
        if(!mHandler.hasMessages(MSG_UPDATE_CUT_TIME)){
            Message msg= new Message();
            msg.what = MSG_UPDATE_CUT_TIME;
            msg.arg1 = arg;
            mHandler.sendMessageDelayed(msg, 300);
        }
    }
}
