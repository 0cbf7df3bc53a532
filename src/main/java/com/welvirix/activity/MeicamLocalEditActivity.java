/*
 * Runs a multi-clip editor. The chosen media paths become clips on one video track of a 1920x1080
 * timeline; they are shown in a reorderable list, previewed live and compiled to an MP4 in the
 * Drift folder of external storage. m_videoInfoDescList mirrors the track index for index, plus
 * one trailing type 2 entry shown as an add button, so list moves, deletes, trims and transitions
 * all address the same track index. Four tabs switch between clip, background music,
 * whole-timeline filter and caption editing. Streaming callbacks drive the seek bar, the clip
 * highlight and the caption box, and most edits end in resetUIState, which seeks to zero and
 * restarts playback.
 */
package com.welvirix.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.FilterRecyclerViewAdapter;
import com.welvirix.adapter.MediaEditListAdapter;
import com.welvirix.adapter.MusicRecyclerViewAdapter;
import com.welvirix.adapter.TransitionRecyclerViewAdapter;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.ScanMusic;
import com.meicam.edit.CommonDialog;
import com.meicam.edit.CompileVideo;
import com.meicam.edit.DrawRect;
import com.meicam.edit.FilterSpaceItemDecoration;
import com.meicam.edit.LiveWindow;
import com.meicam.edit.TimeSpanInfo;
import com.meicam.edit.TransitionSpaceItemDecoration;
import com.meicam.edit.Util;
import com.meicam.edit.timelineeditor.NvsTimelineEditor;
import com.meicam.edit.timelineeditor.NvsTimelineTimeSpan;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;
import com.xw.repo.BubbleSeekBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for engine state, playback position and end of file, compile
 * progress, and the caption rectangle's drag, scale, delete, touch and align gestures. The
 * streaming callbacks are registered in initTimeline and again on each resume.
 */
public class MeicamLocalEditActivity extends AppCompatActivity implements NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2,
        NvsStreamingContext.PlaybackCallback, NvsStreamingContext.CompileCallback, DrawRect.OnTouchListener, DrawRect.OnAlignClickListener {
    private final static String TAG = "MeicamLocalEditActivity";
    /**
     * Request code used when opening the single-clip editor; the result handler reads trims, speed
     * and colour values back for the clip at m_positionSave.
     */
    private static final int SINGLE_CLIP_EDIT = 101;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 103;
    /**
     * Request code for the add-files screen; each path in its result list is appended to the track
     * and inserted before the add-button entry.
     */
    private static final int REQUEST_MEDIA = 100;
    private final static int TIMEBASE = 1000000; //us
    /**
     * Length in seconds given to every still image. Multiplied by TIMEBASE it becomes a trim-out
     * point of 6,000,000 microseconds.
     */
    private static final long DEFAULT_PHOTO_DURATION = 6;
    private ImageView m_backBtn;
    private ImageView m_playButton;  // play button
    private LiveWindow m_liveWindow;
    private RelativeLayout m_rlLiveTap;
    private TextView m_curPlayTime;
    private SeekBar m_playSeekBar;
    private TextView m_totalDuaration;
    private RecyclerView m_recycleViewVideoList;
    private MediaEditListAdapter m_videoListRecycleAdapter;
    /**
     * Holds one entry per clip on m_videoTrack, in the same order, followed by a single add-button
     * entry of type 2. Code that walks clips through this list therefore stops at size() - 1.
     */
    private List<VideoInfoDescription> m_videoInfoDescList;
    private CompileVideo m_compileLinearLayout;
    private LinearLayout m_compilePage;
    /**
     * Holds only background music clips; addBGMusic clears it before laying down each new choice.
     */
    private NvsAudioTrack m_AudioTrack;
    private NvsVideoTrack m_videoTrack;
    private TextView m_compileBtn;
    /**
     * Single-shot timer that hides the compile page half a second after a successful compile.
     */
    private CountDownTimer m_countDownTimer;
    /**
     * Drives drag reordering of the clip list. Dragging is started by hand from the long-press
     * listener, because automatic long-press drag is turned off in the callback.
     */
    private ItemTouchHelper m_itemTouchHelper;
    //Fx
    private RelativeLayout m_rlFilterpart;
    private RelativeLayout m_rlTextpart;
    private RelativeLayout m_rlFx;
    private RelativeLayout m_rlFxBackground;
    private RecyclerView m_filterRecycleViewList;
    private RecyclerView m_transitionRecycleviewList;

    private FilterRecyclerViewAdapter m_filterRecycleAdapter;
    private TransitionRecyclerViewAdapter m_transitionRecycleAdapter;
    private MusicRecyclerViewAdapter m_musicRecycleAdapter;

    /**
     * Filter choices shown in the filter panel. Entry 0 is a 'none' item inserted at the end of
     * initView; the rest are the engine's built-in video effects in engine order.
     */
    private ArrayList<FxInfoDescription> m_arrayFilterFxInfo;
    /**
     * Built-in transitions in engine order; a list entry's iTransitionIndex is an index into this
     * list.
     */
    private ArrayList<FxInfoDescription> m_arrayTransitionFxInfo;
    /**
     * Music choices. Index 0 opens the selection dialog, index 1 removes music, and later entries
     * are files scanned from the Drift folder.
     */
    private ArrayList<MusicInfoDescription> m_arrayMusicInfo;

    //TimeLineSize
    private int TIMELINEWIDTH = 1280;
    /**
     * This width and height are only handed to the photo editor as its timeline size; the timeline
     * of this screen is created at 1920x1080 in initTimeline.
     */
    private int TIMELINEHEIGHT = 720;

    /**
     * Absolute output file for compiling. It is set only by getStorageFilePath, which runs once
     * write permission is known to be granted.
     */
    private String m_compilePath;
    /**
     * Asset package installed in initView; a failed install is only logged.
     */
    private String fxPackagePath = "assets:/7FFCF99A-5336-4464-BACD-9D32D5D2DC5E.videofx";

    /**
     * Index of the highlighted clip, or -1 when none. The playback callback advances it as the
     * playhead crosses clip boundaries, and a move resets it to -1.
     */
    private int m_currentPosition = -1;
    /**
     * Clip index sent to the single-clip editor, read back when that editor's result arrives.
     */
    private int m_positionSave = -1;
    /**
     * When true, the next play press starts from the selected clip's in point instead of the
     * current position. Every shown path that touches it sets it to false.
     */
    private boolean m_ClipRightIndexChanged = false;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline = null;

    private RecyclerView m_musicRecycleViewList;
    /**
     * Guards the one-time setup of the music list, done the first time the music tab is opened.
     */
    private boolean bInitMusic = false;
    private boolean bNeedRefreshMusic = false;

    private LinearLayout m_rlScale;
    private TextView m_tvScaleDown;
    private TextView m_tvScaleUp;
    private TextView m_tvStyle;
    private ImageView m_ivPreviousText;
    private ImageView m_ivAddText;
    private ImageView m_ivNextText;
    private RelativeLayout m_rlTextRangeEdit;

    private NvsMultiThumbnailSequenceView multiThumbnailSequenceView = null;
    /**
     * Set while playback scrolls the thumbnail view, so the scroll listener ignores those scrolls
     * instead of seeking again. Any touch on the thumbnail view clears it, so user scrolls are
     * handled.
     */
    private boolean isPlayOrSeekBar = false;

    private NvsTimelineEditor mTimelineEditor;
    private ImageView m_sequenceCursor;
    private DrawRect mDrawRect = null;
    private NvsTimelineCaption mCurCaption = null;
    private ImageView m_ivEditVideo;
    private ImageView m_ivEditMusic;
    private ImageView m_ivEditFilter;
    private ImageView m_ivEditText;
    private RelativeLayout m_rlVideopart;
    private RelativeLayout m_rlMusicpart;
    private BubbleSeekBar m_oriVolumeBubbleSeekBar;
    private BubbleSeekBar m_musicVolumebubbleSeekBar;

    /**
     * Pairs each caption with its span on the timeline editor. readdCaptionTimeSpan rebuilds it as
     * a whole, and the span listeners look captions up through it.
     */
    private List<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    private ScanMusic scanMusic = new ScanMusic();
    private SelectMusicDialog mSelectMusicDialog;
    /**
     * Set once the first caption is added; quitEditCaptionMode clears it when no spans remain.
     */
    private boolean mHasAddedCaption = false;
    /**
     * True from the moment the text tab is chosen. While it holds, scrolls refresh the caption box
     * visibility and playback hides the box.
     */
    private boolean mEditCaptionBtnMode = false;
    private int mViewMode = 1;//1: caption view
    //0: video, 1: music, 2: filter, 3: text
    private int iEditMode;

    private String compileFileName;
    /**
     * Last progress value reported by onCompileProgress.
     */
    private int compileProgress = 0;
    /**
     * Set when the user stops a compile, so onCompileFinished hides the page instead of reporting
     * success; compileVideo clears it before each run.
     */
    private boolean bUserCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_streamingContext = NvsStreamingContext.getInstance();
        Util.init(this.getApplicationContext());
        setContentView(R.layout.activity_local_edit);
        // Paths chosen on the previous screen; each one becomes one clip.
        ArrayList<String> mediaPathList = getIntent().getStringArrayListExtra("SELECTED_LOCAL_MEDIA_FILES");
        // The order matters here. initView builds the filter and transition lists the adapters
        // need and creates m_videoInfoDescList. initTimeline creates the video track that
        // initRecycleViewAdaper appends clips to. The listeners are wired last.
        initView();
        initTimeline();
        initFilterRecycleAdapter();
        initTransitionRecycleAdapter();
        initRecycleViewAdaper(mediaPathList);
        operationListener();
        buttonListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEDIA:
                if (data != null) {
                    ArrayList<String> mediaList = data.getStringArrayListExtra("fileList");
                    for (String mediaFile : mediaList) {
                        // Each new path is inserted before the add-button entry: the entry is
                        // taken off the end, the clip is appended to both track and list, and a
                        // fresh type 2 entry goes back on the end.
                        m_videoInfoDescList.remove(m_videoInfoDescList.size() - 1);
                        initRecycleViewData(mediaFile);

                        VideoInfoDescription desc = new VideoInfoDescription();
                        desc.iType = 2;
                        m_videoInfoDescList.add(desc);
                    }
                    if (m_videoListRecycleAdapter != null) {
                        m_videoListRecycleAdapter.notifyDataSetChanged();
                    }
                }
                // Restarts the preview from zero so the seek bar and total label reflect the new
                // timeline length.
                resetUIState();
                break;
            case SINGLE_CLIP_EDIT:
                if (resultCode == RESULT_OK) {
                    // Trim points are in microseconds; when the extras are missing, the range
                    // falls back to 0 through one second.
                    long trim_in = data.getLongExtra("TRIM_IN", 0);
                    long trim_out = data.getLongExtra("TRIM_OUT", TIMEBASE);
                    double speed = data.getDoubleExtra("PLAY_SPEED", 1.0);
                    boolean isSupportColor = data.getBooleanExtra("Color_Property", false);
                    // The colour values only matter when the editor reports Color_Property;
                    // otherwise these zeros are never applied.
                    double brightnessValue = 0.0;
                    double saturationValue = 0.0;
                    double contrastValue = 0.0;
                    if (isSupportColor) {
                        brightnessValue = data.getDoubleExtra("Brightness", 1.0);
                        saturationValue = data.getDoubleExtra("Saturation", 1.0);
                        contrastValue = data.getDoubleExtra("Contrast", 1.0);
                    }
                    // m_positionSave was set when the editor was opened, so this is the clip that
                    // was edited.
                    NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_positionSave);
                    NvsVideoFx videoFx;
                    if (isSupportColor) {
                        NvsFxDescription nvsFxDescription;
                        // The colour fx is kept at fx index 0. An existing Color Property fx there
                        // is reused; otherwise a new one is inserted at 0, ahead of any other fx
                        // on the clip.
                        videoFx = videoClip.getFxByIndex(0);
                        if (videoFx != null) {
                            nvsFxDescription = videoFx.getDescription();
                            if (nvsFxDescription.getName().equals("Color Property")) {
                            } else {
                                videoFx = videoClip.insertBuiltinFx("Color Property", 0);
                            }
                        } else {
                            videoFx = videoClip.insertBuiltinFx("Color Property", 0);
                        }
                        videoFx.setFloatVal("Brightness", brightnessValue);
                        videoFx.setFloatVal("Contrast", contrastValue);
                        videoFx.setFloatVal("Saturation", saturationValue);
                    }
                    double oriSpeed = videoClip.getSpeed();
                    // Trim points are in source time, so they are applied unchanged whatever the
                    // speed; a changed speed is set on the clip first.
                    if (speed != oriSpeed) {
                        videoClip.changeSpeed(speed);
                    }
                    if (trim_in != videoClip.getTrimIn()) {
                        videoClip.changeTrimInPoint(trim_in, true);
                    }
                    if (trim_out != videoClip.getTrimOut()) {
                        videoClip.changeTrimOutPoint(trim_out, true);
                    }

                    // resetUIState seeks to zero and restarts playback. The list entry is then
                    // refreshed with trims read back from the clip rather than from the extras,
                    // and redrawn with that payload.
                    resetUIState();
                    VideoInfoDescription videoInfoDescription = m_videoInfoDescList.get(m_currentPosition);
                    videoInfoDescription.trim_in = videoClip.getTrimIn();
                    videoInfoDescription.trim_out = videoClip.getTrimOut();
                    m_videoListRecycleAdapter.notifyItemChanged(m_currentPosition, videoInfoDescription);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends every starting path as a clip, adds the add-button entry and starts playback from
     * zero. It then builds the list adapter and attaches all of its row listeners. A clip whose
     * append fails gets no entry, so the list stays aligned with the track.
     */
    private void initRecycleViewAdaper(ArrayList<String> mediaPathList) {
        for (int i = 0; i < mediaPathList.size(); i++) {
            initRecycleViewData(mediaPathList.get(i));
        }
        VideoInfoDescription desc = new VideoInfoDescription();
        desc.iType = 2;
        m_videoInfoDescList.add(desc);

        // This runs before the adapter exists; resetUIState only touches the seek bar, the labels
        // and the engine.
        resetUIState();

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        m_recycleViewVideoList.setLayoutManager(linearLayoutManager1);
        m_videoListRecycleAdapter = new MediaEditListAdapter(this, m_videoInfoDescList, m_arrayTransitionFxInfo);
        m_recycleViewVideoList.setAdapter(m_videoListRecycleAdapter);

        // Vertical lists can only be dragged up or down and swiping is off, so rows are reordered
        // but never dismissed by a gesture.
        m_itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                /*grid layouts drag in all directions, lists only up and down*/
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Bubbles the moved entry one step at a time so the list ends in the same order as
                // the track after moveClip. For example, moving 0 to 2 in [A, B, C] swaps (0,1)
                // then (1,2), giving [B, C, A].
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The selection is cleared because indexes shift during the move.
                m_videoListRecycleAdapter.setSelectedPos(-1);
                m_currentPosition = -1;
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(m_videoInfoDescList, i, i + 1);
                        m_videoListRecycleAdapter.notifyItemChanged(i, 2);
                        m_videoListRecycleAdapter.notifyItemChanged(i + 1, 2);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(m_videoInfoDescList, i, i - 1);
                        m_videoListRecycleAdapter.notifyItemChanged(i, 2);
                        m_videoListRecycleAdapter.notifyItemChanged(i - 1, 2);
                    }
                }
                m_videoListRecycleAdapter.notifyItemMoved(fromPosition, toPosition);

                // Applies the same move to the track. moveClip seeks to zero, and resetUIState
                // then restarts playback with the new order.
                moveClip(fromPosition, toPosition);
                resetUIState();
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts from onItemLongPress instead, which first stops playback and
                // vibrates.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        m_itemTouchHelper.attachToRecyclerView(m_recycleViewVideoList);
        m_videoListRecycleAdapter.setOnItemClickListener(new MediaEditListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Playback state is read before seeking so it can be resumed afterwards.
                int engineState = getCurrentEngineState();
                boolean isPlaying = false;

                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    isPlaying = true;
                }
                m_recycleViewVideoList.smoothScrollToPosition(pos);
                m_videoListRecycleAdapter.setSelectedPos(pos);
                m_currentPosition = pos;

                NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(pos);
                // Jumps the preview, the time label and the seek bar to the tapped clip's start on
                // the timeline, not to its source trim point.
                seekTimeline(nvsVideoClip.getInPoint(), NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                updateCurPlayTime(nvsVideoClip.getInPoint());
                m_playSeekBar.setProgress((int)nvsVideoClip.getInPoint());
                if (isPlaying) {
                    startToPlay();
                }
            }
        });

        m_videoListRecycleAdapter.setOnItemLongPressListener(new MediaEditListAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(MediaEditListAdapter.ViewHolder viewHolder, int pos) {
                int engineState = getCurrentEngineState();

                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }

                m_itemTouchHelper.startDrag(viewHolder);

                // A 70 ms buzz confirms that the drag has begun.
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
        });

        m_videoListRecycleAdapter.setOnEditClickListener(new MediaEditListAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int pos) {
                int engineState = getCurrentEngineState();

                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }
                m_recycleViewVideoList.smoothScrollToPosition(pos);
                m_videoListRecycleAdapter.setSelectedPos(pos);
                VideoInfoDescription videoInfoDescription = m_videoInfoDescList.get(pos);
                // Type 0 rows are videos; they go to the single-clip editor with their trims,
                // speed and any colour fx values. All other rows go to the photo editor with the
                // photo's path, position, length and mode.
                if (videoInfoDescription.iType == 0) {
                    Intent intent = new Intent(MeicamLocalEditActivity.this, SingleClipEditActivity.class);
                    intent.putExtra("current_path", m_videoInfoDescList.get(pos).videoFilePath);
                    m_currentPosition = pos;
                    m_positionSave = pos;
                    NvsVideoClip nvsVideoClip = m_videoTrack.getClipByIndex(pos);
                    if (null != nvsVideoClip) {
                        long in = nvsVideoClip.getTrimIn();
                        long out = nvsVideoClip.getTrimOut();
                        intent.putExtra("trim_in", in);
                        intent.putExtra("trim_out", out);
                        intent.putExtra("play_speed", nvsVideoClip.getSpeed());
                        // Only an fx at index 0 named Color Property is reported, which matches
                        // where the result handler keeps it.
                        NvsVideoFx nvsVideoFx = nvsVideoClip.getFxByIndex(0);
                        NvsFxDescription nvsFxDescription;
                        if (nvsVideoFx != null) {
                            nvsFxDescription = nvsVideoFx.getDescription();
                            if (nvsFxDescription.getName().equals("Color Property")) {
                                intent.putExtra("Color_Property", true);
                                intent.putExtra("Brightness", nvsVideoFx.getFloatVal("Brightness"));
                                intent.putExtra("Saturation", nvsVideoFx.getFloatVal("Saturation"));
                                intent.putExtra("Contrast", nvsVideoFx.getFloatVal("Contrast"));
                            }
                        }
                    }
                    startActivityForResult(intent, SINGLE_CLIP_EDIT);
                } else {
                    Intent intent = new Intent(MeicamLocalEditActivity.this, MeicamPhotoEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("positon", pos);
                    bundle.putString("imagePath", videoInfoDescription.videoFilePath);
                    bundle.putInt("timeLineWidth", TIMELINEWIDTH);
                    bundle.putInt("timeLineHeight", TIMELINEHEIGHT);
                    // Photo length in microseconds, such as 6,000,000 for an image left at the
                    // default length.
                    bundle.putLong("photoDurtion" , (int)(videoInfoDescription.trim_out - videoInfoDescription.trim_in));
                    bundle.putInt("photoMode" , videoInfoDescription.iMode);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        m_videoListRecycleAdapter.setOnSortClickListener(new MediaEditListAdapter.OnSortClickListener() {
            @Override
            public void onSortClick(View view, int pos) {

            }
        });

        m_videoListRecycleAdapter.setOnDeleteClickListener(new MediaEditListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int pos) {
                int engineState = getCurrentEngineState();
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }
                // The entry and the clip at the same index are removed together so list and track
                // stay aligned. The 1-based labels are then renumbered, and playback restarts from
                // zero.
                m_videoInfoDescList.remove(pos);
                updateClipIndex();
                boolean ret = m_videoTrack.removeClip(pos, false);
                if (!ret) {
                    Log.e(TAG, "removeClip failed");
                }
                m_videoListRecycleAdapter.notifyDataSetChanged();
                resetUIState();
                // When the adapter reports no rows, play and compile are disabled and the preview
                // is blanked.
                if (m_videoListRecycleAdapter.getItemCount() == 0) {
                    m_playButton.setEnabled(false);
                    m_compileBtn.setEnabled(false);
                    m_liveWindow.clearVideoFrame();
                }
            }
        });
        m_videoListRecycleAdapter.setOnAddClickListener(new MediaEditListAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view, int pos) {
                int engineState = getCurrentEngineState();
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }
                Intent intent = new Intent(MeicamLocalEditActivity.this, AddFilesActivity.class);
                intent.putExtra("current_path", m_videoInfoDescList.get(pos).videoFilePath);
                startActivityForResult(intent, REQUEST_MEDIA);
            }
        });

        m_videoListRecycleAdapter.setOnSwitchClickListener(new MediaEditListAdapter.OnSwitchClickListener() {
            @Override
            public void onSwitchClick(View view, int pos, int positionY) {
                int engineState = getCurrentEngineState();
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }
                m_recycleViewVideoList.smoothScrollToPosition(pos);
                m_videoListRecycleAdapter.setSelectedPos(pos);
                m_currentPosition = pos;

                // Measures the popup with unspecified specs to learn its natural height before
                // placing it.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                m_rlFxBackground.measure(w, h);
                m_rlFxBackground.getMeasuredWidth();
                int height = m_rlFxBackground.getMeasuredHeight();
                Log.e(TAG, "yValue is" + positionY + "transition height is" + height);

                m_rlFx.setVisibility(View.VISIBLE);
                // Places the popup above the tapped row. For example, a row at y 900 with a 300 px
                // popup puts the popup at 900 - 300 - 120 = 480.
                m_rlFxBackground.setY(positionY - height - 120);
                VideoInfoDescription videoInfoDescription = m_videoInfoDescList.get(pos);

                // Preselects the clip's current transition in the popup.
                m_transitionRecycleAdapter.setSelectPos(videoInfoDescription.iTransitionIndex);
                m_rlFxBackground.setVisibility(View.VISIBLE);
            }
        });

        m_videoListRecycleAdapter.setOnRangeChangeListener(new MediaEditListAdapter.OnRangeChangeListener() {
            @Override
            public void onRangeChange(View view, int pos, int startPercent, int endPercent) {
                Log.e(TAG, "kc test: onRangeSeekChange");
                // Playback stops while the trim handles move; the new range is only applied when
                // the handle is released.
                int engineState = getCurrentEngineState();
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopEngine();
                }
            }
        });

        m_videoListRecycleAdapter.setOnRangeSeekStopListener(new MediaEditListAdapter.OnRangeSeekStopListener() {
            @Override
            public void onRangeSeekStop(View view, int pos, int startPercent, int endPercent) {
                VideoInfoDescription desc = m_videoInfoDescList.get(pos);
                // Percentages map to source time through whole seconds, with the products kept in
                // long. With defaultDuration 12, 25 and 75 percent give 12 * 1,000,000 * 25 / 100
                // = 3,000,000 and 9,000,000 microseconds.
                long start = (desc.defaultDuration * TIMEBASE * (long)startPercent) / 100;
                long end = (desc.defaultDuration * TIMEBASE * (long)endPercent) / 100;
                NvsVideoClip videoClip = m_videoTrack.getClipByIndex(pos);
                videoClip.changeTrimInPoint(start, true);
                videoClip.changeTrimOutPoint(end, true);
                desc.trim_in = start;
                desc.trim_out = end;
                m_ClipRightIndexChanged = false;
                // Moves the preview and seek bar to the clip's in point on the changed timeline.
                configUIWithSelected(pos, m_ClipRightIndexChanged);
                Log.e(TAG, "kc test: onRangeSeekStop");
            }
        });

        m_videoListRecycleAdapter.setOnRangeSeekStartListener(new MediaEditListAdapter.OnRangeSeekStartListener() {
            @Override
            public void onRangeSeekStart(View view, int pos, int startPercent, int endPercent) {
                Log.e(TAG, "kc test: onRangeSeekStart");
            }
        });
    }

    /**
     * Wires the back button, compile, the two play toggles, seek bar dragging and compile cancel.
     */
    private void operationListener() {
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timeline is released before the screen closes.
                destroy();
                finish();
            }
        });

        m_compileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compileVideo();
            }
        });

        // Tapping the preview toggles playback in the same way as the play button.
        m_rlLiveTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int engineState = getCurrentEngineState();
                if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    // Playback runs from the chosen start to the end of the timeline; the play
                    // icon switches to pause at once.
                    if (m_ClipRightIndexChanged) {
                        m_ClipRightIndexChanged = false;
                        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                        currentPos = videoClip.getInPoint();
                    }
                    m_streamingContext.playbackTimeline(m_timeline, currentPos, m_timeline.getDuration(),
                            1, true, 0);
                    m_playButton.setBackgroundResource(R.drawable.meicam_pause_icon);
                } else {
                    stopEngine();
                }
            }
        });

        m_playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int engineState = getCurrentEngineState();
                if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    if (m_ClipRightIndexChanged) {
                        m_ClipRightIndexChanged = false;
                        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                        currentPos = videoClip.getInPoint();
                    }
                    m_streamingContext.playbackTimeline(m_timeline, currentPos, m_timeline.getDuration(),
                            1, true, 0);
                    m_playButton.setBackgroundResource(R.drawable.meicam_pause_icon);
                } else {
                    stopEngine();
                }
            }
        });

        m_playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isDragUser) {
                // Only user drags seek. Progress set by the playback callback passes through here
                // too and must not seek again.
                if (isDragUser) {
                    seekTimeline(progress, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    if (iEditMode == 3 && multiThumbnailSequenceView != null) {
                        // Maps time to a thumbnail scroll offset. At 5,000,000 of 20,000,000
                        // microseconds with a 2000 px sequence, it scrolls to 500 px.
                        multiThumbnailSequenceView.smoothScrollTo(Math.round((float) progress / m_timeline.getDuration() * (float) mTimelineEditor.getSequenceWidth()), 0);
                    }
                    updateCurPlayTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        m_compileLinearLayout.setCompileStopListener(new CompileVideo.OnCompileStopListener() {
            @Override
            public void onCompileStop(final View view) {
                int engineState = getCurrentEngineState();
                // This only acts while compiling. It marks the cancel for onCompileFinished, stops
                // the engine, hides the page and resets the compile view.
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_COMPILE) {
                    bUserCancel = true;
                    m_streamingContext.stop();
                    m_compilePage.setVisibility(View.GONE);
                    m_compileLinearLayout.compileVideoInitState();
                    m_countDownTimer.cancel();
                }
            }
        });
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Shows the play icon whenever playback stops, whatever the cause.
        m_playButton.setBackgroundResource(R.drawable.meicam_play_icon);
    }

    @Override
    public void onPlaybackEOF(final NvsTimeline nvsTimeline) {
        // Hands end of playback to the main-thread handler. A worker thread posts a runnable that
        // sends UPDATE_PLAY_SEEKBAR, and the handler then scrolls caption thumbnails back and
        // restarts from zero, so the preview loops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = UPDATE_PLAY_SEEKBAR;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long progress) {
        // Thumbnails follow playback only in text mode; the flag marks the scroll as programmatic
        // so onScrollX ignores it.
        if (iEditMode == 3 && multiThumbnailSequenceView != null) {
            isPlayOrSeekBar = true;
            multiThumbnailSequenceView.smoothScrollTo(Math.round((float) progress / m_timeline.getDuration() * (float) mTimelineEditor.getSequenceWidth()), 0);
        }
        m_playSeekBar.setProgress((int) progress);
        updateCurPlayTime(progress);

        // With no selection, or an index past the last clip, clip 0 is selected before the range
        // check.
        if (m_currentPosition == -1 || m_currentPosition >= m_videoTrack.getClipCount()) {
            m_currentPosition = 0;
            m_videoListRecycleAdapter.setSelectedPos(m_currentPosition);
        }
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
        long startPoint = videoClip.getInPoint();//The start position of current clip
        long endPoint = videoClip.getOutPoint();//The end position of current clip
        // Moves the highlight when the playhead leaves the selected clip. With clips [0, 6 s) and
        // [6 s, 10 s), progress 6,200,000 with clip 0 selected moves it to 1. After the last clip
        // it becomes -1, and the next callback resets it to 0.
        if (progress < startPoint || progress >= endPoint) {
            if (progress >= endPoint) {//current clip finished
                if (m_currentPosition == (m_videoTrack.getClipCount() - 1)) {//The last clip
                    m_currentPosition = -1;
                    m_recycleViewVideoList.smoothScrollToPosition(m_currentPosition);
                    m_videoListRecycleAdapter.setSelectedPos(m_currentPosition);
                } else { //Not the last clip
                    m_currentPosition++;
                    m_recycleViewVideoList.smoothScrollToPosition(m_currentPosition);
                    m_videoListRecycleAdapter.setSelectedPos(m_currentPosition);
                }
            } else if (progress < startPoint) {
                // A position before the selected clip, such as after a jump back to the start,
                // falls back to clip 0.
                m_currentPosition = 0;
                m_recycleViewVideoList.smoothScrollToPosition(m_currentPosition);
                m_videoListRecycleAdapter.setSelectedPos(m_currentPosition);
            }
        }
    }

    /**
     * Message id that passes end of playback from onPlaybackEOF to the main thread.
     */
    private static final int UPDATE_PLAY_SEEKBAR = 102;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_PLAY_SEEKBAR) {
                if (iEditMode == 3) {
                    //The title in timeline editor scroll to head
                    multiThumbnailSequenceView.fullScroll(View.FOCUS_LEFT);
                }
                resetUIState();
            }
        }
    };

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
        // Each report is stored and shown on the compile view.
        compileProgress = progress;
        m_compileLinearLayout.updateCompileProgress(progress);
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        // bUserCancel, set by the stop listener, decides between reporting success and just hiding
        // the page.
        if (!bUserCancel) {
            m_compileLinearLayout.compileVideoFinishState();
            m_countDownTimer.start();
            // The message names the folder and file chosen by getStorageFilePath.
            Toast.makeText(this, getResources().getString(R.string.File_generated_at) + "Drift/" + compileFileName, Toast.LENGTH_LONG).show();
            //Connect to a scanner to update gallery file list
            MediaScannerConnection.scanFile(this, new String[]{m_compilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                    // The screen closes only once the media scan reports back, after releasing the
                    // timeline.
                    destroy();
                    finish();
                }
            });
        } else {
            m_compilePage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        // Returns the compile view to its idle state without any message.
        m_compilePage.setVisibility(View.GONE);
        m_compileLinearLayout.compileVideoInitState();
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onResume() {
        // Callbacks are registered again on each resume, so compile and playback events reach this
        // activity after a child editor screen has been shown.
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setPlaybackCallback2(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Releases the timeline before the default back handling finishes the activity.
        destroy();
        super.onBackPressed();
    }

    private void compileVideo() {
        // An empty track is never compiled.
        if (m_videoTrack.getClipCount() == 0) {
            return;
        }
        // Cleared so a cancel from an earlier run does not suppress this run's success path.
        bUserCancel = false;
        m_compilePage.setVisibility(View.VISIBLE);
        int engineState = getCurrentEngineState();
        if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopEngine();
        }
        // Writes the whole timeline, from 0 to its duration, to m_compilePath; progress arrives
        // through onCompileProgress and the outcome through the finished or failed callbacks.
        m_streamingContext.compileTimeline(m_timeline,
                0, m_timeline.getDuration(),
                m_compilePath,
                3,
                2,
                0);
    }

    private void moveClip(int fromPosition, int toPosition) {
        // Keeps the track in the order the list was dragged into, then shows the first frame.
        m_videoTrack.moveClip(fromPosition, toPosition);
        seekTimeline(0, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    /**
     * Finds views, configures the volume bars and the compile timer, and resolves the output path
     * or asks for storage permission. It also builds the filter and transition lists that the
     * adapters later show, and installs the asset package.
     */
    private void initView() {
        m_backBtn = findViewById(R.id.back);
        m_compileBtn = findViewById(R.id.compilevideo);
        m_playButton = findViewById(R.id.play_button);
        m_liveWindow = findViewById(R.id.live_window);
        m_rlLiveTap = findViewById(R.id.rl_live_tap);
        m_curPlayTime = findViewById(R.id.curPlayTime);
        m_playSeekBar = findViewById(R.id.playSeekBar);
        m_totalDuaration = findViewById(R.id.totalDuaration);
        m_recycleViewVideoList = findViewById(R.id.video_recycleview);
        m_rlVideopart = findViewById(R.id.rl_videopart);
        m_rlMusicpart = findViewById(R.id.rl_musicpart);
        m_musicRecycleViewList = findViewById(R.id.music_recycleview);
        m_oriVolumeBubbleSeekBar = findViewById(R.id.bsb_original);
        m_musicVolumebubbleSeekBar = findViewById(R.id.bsb_music);
        // Both volume bars run from 0 to 4 and start at 1; their float value becomes the gain for
        // both channels of a track.
        m_oriVolumeBubbleSeekBar.getConfigBuilder()
                .min(0)
                .max(4)
                .progress(1)
                .trackColor(ContextCompat.getColor(getApplicationContext(), R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color))
                .thumbColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color))
                .hideBubble()
                .touchToSeek()
                .build();
        m_musicVolumebubbleSeekBar.getConfigBuilder()
                .min(0)
                .max(4)
                .progress(1)
                .trackColor(ContextCompat.getColor(getApplicationContext(), R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color))
                .thumbColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color))
                .hideBubble()
                .touchToSeek()
                .build();

        m_rlFilterpart = findViewById(R.id.rl_filterpart);
        m_filterRecycleViewList = findViewById(R.id.filter_recycleview);
        m_rlTextpart = findViewById(R.id.rl_textpart);
        m_rlScale = findViewById(R.id.rl_scale);
        m_tvScaleDown = findViewById(R.id.tv_scale_down);
        m_tvScaleUp = findViewById(R.id.tv_scale_up);
        m_tvStyle = findViewById(R.id.tv_style);
        m_ivPreviousText = findViewById(R.id.iv_previous_text);
        m_ivAddText = findViewById(R.id.iv_add_text);
        m_ivNextText = findViewById(R.id.iv_next_text);
        m_rlTextRangeEdit = findViewById(R.id.rl_text_range_edit);
        mTimelineEditor = findViewById(R.id.timelineEditor);
        m_sequenceCursor = findViewById(R.id.sequence_cursor);
        mDrawRect = findViewById(R.id.draw_rect_view);
        mDrawRect.SetOnTouchListener(this);
        mDrawRect.SetOnAlignClickListener(this);

        m_ivEditVideo = findViewById(R.id.iv_edit_video);
        m_ivEditMusic = findViewById(R.id.iv_edit_music);
        m_ivEditFilter = findViewById(R.id.iv_edit_filter);
        m_ivEditText = findViewById(R.id.iv_edit_text);

        m_videoInfoDescList = new ArrayList<>();

        m_compilePage = findViewById(R.id.compilePage);
        m_compileLinearLayout = findViewById(R.id.compileLinearLayout);

        // One 500 ms interval means a single onFinish, which hides the compile page and resets the
        // compile view.
        m_countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                m_compilePage.setVisibility(View.GONE);
                m_compileLinearLayout.compileVideoInitState();
            }
        };

        m_compileLinearLayout.updateCompileProgress(0);

        // Below Android 6 the permission is granted at install, so the path is built at once.
        // Otherwise it is built now if already granted, or later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getStorageFilePath();
        } else {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                getStorageFilePath();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        }

        //Fx
        m_rlFx = findViewById(R.id.rl_fx);
        m_rlFxBackground = findViewById(R.id.rl_fx_background);
        m_transitionRecycleviewList = findViewById(R.id.transition_recycleview);
        Log.e(TAG, "kc test: 准备安装滤镜包");
        Log.e(TAG, "kc test: 完成安装滤镜包");
        // The first ten built-in effects get display strings, images and fixed engine names. Any
        // later ones keep their built-in name and have no display resources.
        List<String> nameArray = m_streamingContext.getAllBuiltinVideoFxNames();
        m_arrayFilterFxInfo = new ArrayList<>();
        for (int index = 0; index < nameArray.size(); index++) {
            FxInfoDescription info = new FxInfoDescription();
            info.mFxName = nameArray.get(index);
            switch (index) {
                case 0:
                    info.mDisplayNameId = R.string.Sage;
                    info.mDisplayImageId = R.drawable.meicam_filter_sage;
                    info.mFxName = "Sage";
                    break;
                case 1:
                    info.mDisplayNameId = R.string.Maid;
                    info.mDisplayImageId = R.drawable.meicam_filter_maid;
                    info.mFxName = "Maid";
                    break;
                case 2:
                    info.mDisplayNameId = R.string.Mace;
                    info.mDisplayImageId = R.drawable.meicam_filter_mace;
                    info.mFxName = "Mace";
                    break;
                case 3:
                    info.mDisplayNameId = R.string.Lace;
                    info.mDisplayImageId = R.drawable.meicam_filter_lace;
                    info.mFxName = "Lace";
                    break;
                case 4:
                    info.mDisplayNameId = R.string.Mall;
                    info.mDisplayImageId = R.drawable.meicam_filter_mall;
                    info.mFxName = "Mall";
                    break;
                case 5:
                    info.mDisplayNameId = R.string.Sap;
                    info.mDisplayImageId = R.drawable.meicam_filter_sap;
                    info.mFxName = "Sap";
                    break;
                case 6:
                    info.mDisplayNameId = R.string.Sara;
                    info.mDisplayImageId = R.drawable.meicam_filter_sara;
                    info.mFxName = "Sara";
                    break;
                case 7:
                    info.mDisplayNameId = R.string.Pinky;
                    info.mDisplayImageId = R.drawable.meicam_filter_pinky;
                    info.mFxName = "Pinky";
                    break;
                case 8:
                    info.mDisplayNameId = R.string.Sweet;
                    info.mDisplayImageId = R.drawable.meicam_filter_sweet;
                    info.mFxName = "Sweet";
                    break;
                case 9:
                    info.mDisplayNameId = R.string.Fresh;
                    info.mDisplayImageId = R.drawable.meicam_filter_fresh;
                    info.mFxName = "Fresh";
                    break;
                default:
                    break;
            }

            m_arrayFilterFxInfo.add(info);
        }

        Log.e(TAG, "kc test: 准备获取转场包");
        // The first twelve built-in transitions get display strings and images. All of them keep
        // the engine's own name, which setBuiltinTransition later uses.
        nameArray = m_streamingContext.getAllBuiltinVideoTransitionNames();
        m_arrayTransitionFxInfo = new ArrayList<>();
        for (int index = 0; index < nameArray.size(); index++) {
            FxInfoDescription info = new FxInfoDescription();
            info.mFxName = nameArray.get(index);
            switch (index) {
                case 0:
                    info.mDisplayNameId = R.string.Fade;
                    info.mDisplayImageId = R.drawable.meicam_transition_fade;
                    break;
                case 1:
                    info.mDisplayNameId = R.string.Turning;
                    info.mDisplayImageId = R.drawable.meicam_transition_turning;
                    break;
                case 2:
                    info.mDisplayNameId = R.string.Swap;
                    info.mDisplayImageId = R.drawable.meicam_transition_swap;
                    break;
                case 3:
                    info.mDisplayNameId = R.string.Stretch_in;
                    info.mDisplayImageId = R.drawable.meicam_transition_stretchin;
                    break;
                case 4:
                    info.mDisplayNameId = R.string.Page_curl;
                    info.mDisplayImageId = R.drawable.meicam_transition_pagecurl;
                    break;
                case 5:
                    info.mDisplayNameId = R.string.Lens_Flare;
                    info.mDisplayImageId = R.drawable.meicam_transition_lensflare;
                    break;
                case 6:
                    info.mDisplayNameId = R.string.Star;
                    info.mDisplayImageId = R.drawable.meicam_transition_star;
                    break;
                case 7:
                    info.mDisplayNameId = R.string.Dip_To_Black;
                    info.mDisplayImageId = R.drawable.meicam_transition_diptoblack;
                    break;
                case 8:
                    info.mDisplayNameId = R.string.Dip_To_White;
                    info.mDisplayImageId = R.drawable.meicam_transition_diptowhite;
                    break;
                case 9:
                    info.mDisplayNameId = R.string.Push_To_Right;
                    info.mDisplayImageId = R.drawable.meicam_transition_pushtoright;
                    break;
                case 10:
                    info.mDisplayNameId = R.string.Push_To_Top;
                    info.mDisplayImageId = R.drawable.meicam_transition_pushtotop;
                    break;
                case 11:
                    info.mDisplayNameId = R.string.Upper_Left_Into;
                    info.mDisplayImageId = R.drawable.meicam_transition_upperleftinto;
                    break;
                default:
                    break;
            }

            m_arrayTransitionFxInfo.add(info);
        }
        Log.e(TAG, "kc test: 完成获取转场包");
        StringBuilder sb = new StringBuilder();
        // An already installed package counts as success as well as a fresh install; any other
        // result is only logged.
        int ret = m_streamingContext.getAssetPackageManager().installAssetPackage(fxPackagePath, null, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, sb);
        if (ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR && ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
            Log.d(TAG, "Failed to install fx package!");
        }

        // Inserting 'none' at index 0 shifts every effect by one; the filter click handler relies
        // on this when it treats position 0 as no filter.
        FxInfoDescription info = createFxInfo(R.string.none, "", R.drawable.meicam_filter_none);
        m_arrayFilterFxInfo.add(0, info);
    }

    /**
     * Wires the caption timeline controls, clip stepping, the four edit tabs, the transition
     * popup's dismiss area and the two volume bars.
     */
    private void buttonListener() {
        m_tvScaleDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                // Zooms the thumbnail timeline around the playhead; the caption spans are then
                // rebuilt on the new scale.
                mTimelineEditor.zoomOutThumbnailSequenceRatio(currentPosition);
                readdCaptionTimeSpan();
            }
        });

        m_tvScaleUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                mTimelineEditor.zoomInThumbnailSequenceRatio(currentPosition);
                readdCaptionTimeSpan();
            }
        });

        m_tvStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        m_ivPreviousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the start of the current clip or, when already at or before that start,
                // to the start of the previous clip. size() >= 3 means at least two clips plus the
                // add entry. For example, at 8 s inside a clip starting at 6 s it seeks to 6 s; at
                // exactly 6 s it moves to the clip before.
                long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                if (currentPosition <= videoClip.getInPoint()) {
                    if (m_videoInfoDescList.size() >= 3 && m_currentPosition > 0) {
                        m_currentPosition--;
                        videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                    } else {
                        return;
                    }
                }

                seekTimeline(videoClip.getInPoint(), NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                updateCurPlayTime(videoClip.getInPoint());
                m_playSeekBar.setProgress((int) videoClip.getInPoint());
                updateCurPlayTime(videoClip.getInPoint());
                if (null != multiThumbnailSequenceView) {
                    long videoDuration = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    long totalDuration = m_timeline.getDuration();
                    multiThumbnailSequenceView.scrollTo(Math.round((float) videoDuration / (float) totalDuration * (float) mTimelineEditor.getSequenceWidth()), 0);
                }
            }
        });

        m_ivAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCaption();
            }
        });

        m_ivNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                NvsVideoClip videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                // Seeks to the end of the current clip while the playhead is before it; otherwise
                // it advances only while the index is below size() - 3. With three clips the list
                // size is 4, so advancing happens only from clip 0. With a single clip, size() >=
                // 3 fails and nothing happens.
                if (m_videoInfoDescList.size() >= 3 && currentPosition < videoClip.getOutPoint()) {

                } else {
                    if (m_videoInfoDescList.size() >= 3 && m_currentPosition < (m_videoInfoDescList.size() - 3)) {
                        m_currentPosition++;
                        videoClip = m_videoTrack.getClipByIndex(m_currentPosition);
                    } else {
                        return;
                    }
                }

                seekTimeline(videoClip.getOutPoint(), NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                updateCurPlayTime(videoClip.getOutPoint());
                m_playSeekBar.setProgress((int) videoClip.getOutPoint());
                updateCurPlayTime(videoClip.getOutPoint());
                if (null != multiThumbnailSequenceView) {
                    long videoDuration = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    long totalDuration = m_timeline.getDuration();
                    multiThumbnailSequenceView.scrollTo(Math.round((float) videoDuration / (float) totalDuration * (float) mTimelineEditor.getSequenceWidth()), 0);
                }
            }
        });

        // Each tab shows its own icon in colour and greys the others, shows only its panel,
        // records the mode and hides the caption rectangle. Text mode brings the rectangle back
        // through its own logic.
        m_ivEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ivEditVideo.setImageResource(R.drawable.meicam_edit_video_icon);
                m_ivEditMusic.setImageResource(R.drawable.meicam_edit_music_icon_grey);
                m_ivEditFilter.setImageResource(R.drawable.meicam_edit_filter_icon_grey);
                m_ivEditText.setImageResource(R.drawable.meicam_edit_text_icon_grey);
                m_rlVideopart.setVisibility(View.VISIBLE);
                m_rlMusicpart.setVisibility(View.GONE);
                m_rlFilterpart.setVisibility(View.GONE);
                m_rlTextpart.setVisibility(View.GONE);

                iEditMode = 0;
                mDrawRect.setVisibility(View.INVISIBLE);
            }
        });

        m_ivEditMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ivEditVideo.setImageResource(R.drawable.meicam_edit_video_icon_grey);
                m_ivEditMusic.setImageResource(R.drawable.meicam_edit_music_icon);
                m_ivEditFilter.setImageResource(R.drawable.meicam_edit_filter_icon_grey);
                m_ivEditText.setImageResource(R.drawable.meicam_edit_text_icon_grey);

                m_rlVideopart.setVisibility(View.GONE);
                m_rlMusicpart.setVisibility(View.VISIBLE);
                m_rlFilterpart.setVisibility(View.GONE);
                m_rlTextpart.setVisibility(View.GONE);
                iEditMode = 1;
                mDrawRect.setVisibility(View.INVISIBLE);
                // The music list is built lazily the first time this tab opens, which also scans
                // the Drift folder.
                if (!bInitMusic) {
                    bInitMusic = true;
                    initMusicRecycleAdapter();
                }
                // The bars are synced to the current gains. The left channel stands for both,
                // since the listeners always set equal values.
                NvsVolume oriVolume = m_videoTrack.getVolumeGain();
                m_oriVolumeBubbleSeekBar.setProgress(oriVolume.leftVolume);

                NvsVolume musicVolume = m_AudioTrack.getVolumeGain();
                m_musicVolumebubbleSeekBar.setProgress(musicVolume.leftVolume);
            }
        });


        m_ivEditFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ivEditVideo.setImageResource(R.drawable.meicam_edit_video_icon_grey);
                m_ivEditMusic.setImageResource(R.drawable.meicam_edit_music_icon_grey);
                m_ivEditFilter.setImageResource(R.drawable.meicam_edit_filter_icon);
                m_ivEditText.setImageResource(R.drawable.meicam_edit_text_icon_grey);

                m_rlVideopart.setVisibility(View.GONE);
                m_rlMusicpart.setVisibility(View.GONE);
                m_rlFilterpart.setVisibility(View.VISIBLE);
                m_rlTextpart.setVisibility(View.GONE);
                iEditMode = 2;
                mDrawRect.setVisibility(View.INVISIBLE);
            }
        });

        m_ivEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_ivEditVideo.setImageResource(R.drawable.meicam_edit_video_icon_grey);
                m_ivEditMusic.setImageResource(R.drawable.meicam_edit_music_icon_grey);
                m_ivEditFilter.setImageResource(R.drawable.meicam_edit_filter_icon_grey);
                m_ivEditText.setImageResource(R.drawable.meicam_edit_text_icon);
                m_rlVideopart.setVisibility(View.GONE);
                m_rlMusicpart.setVisibility(View.GONE);
                m_rlFilterpart.setVisibility(View.GONE);
                m_rlTextpart.setVisibility(View.VISIBLE);
                iEditMode = 3;
                mEditCaptionBtnMode = true;

                // The thumbnail view and its scroll listener are set up once. The thumbnails
                // themselves are rebuilt on every entry so they pick up clip edits.
                if (multiThumbnailSequenceView == null) {
                    multiThumbnailSequenceView = mTimelineEditor.getMultiThumbnailSequenceView();
                    scrollViewListener();
                }
                initSequenceView();

                enterEditCaptionMode();
                // Starts the thumbnails at the beginning. The caption rectangle stays hidden until
                // an engine seek or stop runs changeCaptionViewVisible.
                multiThumbnailSequenceView.fullScroll(View.FOCUS_LEFT);
                mDrawRect.setVisibility(View.INVISIBLE);
            }
        });

        m_rlFx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside the transition list closes the popup without changing the
                // transition.
                m_rlFx.setVisibility(View.GONE);
                m_rlFxBackground.setVisibility(View.GONE);
            }
        });

        m_oriVolumeBubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The bar value is used directly as gain, so 1 keeps the original level and 4 is
                // the maximum.
                m_videoTrack.setVolumeGain(progressFloat, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

        m_musicVolumebubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                m_AudioTrack.setVolumeGain(progressFloat, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The output path is built only when the first result is a grant for the storage request;
        // a denial leaves m_compilePath unset.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
                getStorageFilePath();
            }
        } else {
            return;
        }
    }

    /**
     * Creates the edit timeline at 30 fps with 44.1 kHz stereo audio, binds it to the preview and
     * registers the engine and playback callbacks. It adds one video track for clips and one audio
     * track for music, and gives the timeline to Util as well.
     */
    private void initTimeline() {
        // Create a 1920x1080 resolution timeline
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 1920;
        videoEditRes.imageHeight = 1080;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        // Every clip, caption and fx in this screen lives on this timeline, until destroy removes
        // it.
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        m_streamingContext.setStreamingEngineCallback(this);
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setPlaybackCallback2(this);

        m_videoTrack = m_timeline.appendVideoTrack();
        m_AudioTrack = m_timeline.appendAudioTrack();

        Util.instance().setEditTimeLine(m_timeline);
    }

    private void initRecycleViewData(String videoFilePath) {
        Log.e(TAG, "kc test: initRecycleViewData");
        VideoInfoDescription desc = new VideoInfoDescription();
        String mediaPath = videoFilePath;
        String testStr = mediaPath.toLowerCase(Locale.getDefault());
        // Anything not ending in .mp4 or .mov, compared in lower case, is treated as a photo.
        if (!(testStr.matches(".*\\.mp4")) && !(testStr.matches(".*\\.mov"))) { //Photo
            desc.iType = 1;
        } else { //video
            desc.iType = 0;
        }
        Log.e(TAG, "kc test: VideoInfoDescription");
        // A clip that cannot be appended adds no entry, which keeps the list aligned with the
        // track.
        NvsVideoClip videoClip = m_videoTrack.appendClip(mediaPath);

        Log.e(TAG, "kc test: m_videoTrack.appendClip(mediaPath)");
        if (videoClip == null) {
            return;
        }
        if (desc.iType == 0) {//video
            // defaultDuration is in whole seconds, truncated: a video of 12,500,000 microseconds
            // gives 12.
            desc.defaultDuration = (videoClip.getTrimOut() - videoClip.getTrimIn()) / TIMEBASE;
            desc.trim_in = videoClip.getTrimIn();
            desc.trim_out = videoClip.getTrimOut();
            desc.in_point = videoClip.getInPoint();
            desc.out_point = videoClip.getOutPoint();
        } else {//image
            // Images get a fixed 6 second length by moving their trim-out point.
            videoClip.changeTrimOutPoint(DEFAULT_PHOTO_DURATION * TIMEBASE, true);
            desc.defaultDuration = DEFAULT_PHOTO_DURATION;
            desc.trim_in = videoClip.getTrimIn();
            desc.trim_out = videoClip.getTrimOut();
            desc.in_point = videoClip.getInPoint();
            desc.out_point = videoClip.getOutPoint();
        }
        Log.e(TAG, "kc test: " + desc.trim_in + " " + desc.trim_out);
        // Play and compile are enabled again when clips are added after the adapter has been
        // emptied.
        if (m_videoTrack.getClipCount() > 0 && m_videoListRecycleAdapter != null && m_videoListRecycleAdapter.getItemCount() == 0) {
            m_compileBtn.setEnabled(true);
            m_playButton.setEnabled(true);
        }

        desc.videoFilePath = videoFilePath;
        // The clip count after the append gives the 1-based label, such as "3" for the third clip.
        desc.mVideoIndex = String.valueOf(m_videoTrack.getClipCount());
        m_videoInfoDescList.add(desc);
    }


    /**
     * Builds a fresh output path of the form VID plus a 14-digit timestamp plus .mp4 under Drift
     * in external storage. It creates the folder if needed and deletes any file of the same name.
     * If the folder cannot be made, m_compilePath is left as it was.
     */
    public void getStorageFilePath() {
        File path = new File(Environment.getExternalStorageDirectory(), "Drift");
        if (!path.exists() && !path.mkdirs()) {
            Log.d(TAG, "Failed to make Compile directory");
            return;
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        compileFileName = "VID" + df.format(new Date(System.currentTimeMillis())) + ".mp4";
        File fileName = new File(path, compileFileName);
        if (fileName.exists()) {
            fileName.delete();
        }
        m_compilePath = fileName.getAbsolutePath();
    }

    /**
     * Labels are 1-based, so the entry at index 0 shows "1"; the trailing add entry is numbered
     * too.
     */
    private void updateClipIndex() {
        for (int i = 0; i < m_videoInfoDescList.size(); i++) {
            VideoInfoDescription desc = m_videoInfoDescList.get(i);
            desc.mVideoIndex = String.valueOf(i + 1);
        }
    }

    /**
     * Returns the seek bar and labels to zero with the current total duration, seeks the preview
     * to the start and starts playback. Callers use it after any change to clip order, count or
     * length.
     */
    private void resetUIState() {
        m_playSeekBar.setProgress(0);
        m_playSeekBar.setMax((int)m_timeline.getDuration());
        updateCurPlayTime(0);
        updateTotalDuration(m_timeline.getDuration());
        seekTimeline(0, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);

        startToPlay();
    }

    /**
     * Sets the seek bar range and total for the clip at pos. It then seeks to the clip's in point,
     * or to its out point when needToset is true.
     */
    private void configUIWithSelected(int pos, boolean needToset) {
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(pos);
        m_playSeekBar.setProgress((int)videoClip.getInPoint());
        m_playSeekBar.setMax((int)m_timeline.getDuration());
        updateTotalDuration(m_timeline.getDuration());

        if (!needToset) {
            updateCurPlayTime(videoClip.getInPoint());
            seekTimeline(videoClip.getInPoint(), NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        } else {
            updateCurPlayTime(videoClip.getOutPoint());
            seekTimeline(videoClip.getOutPoint(), NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        }
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Removes the timeline from the engine and clears the context field; stopEngine checks for the
     * cleared field.
     */
    public void destroy() {
        m_streamingContext.removeTimeline(m_timeline);

        m_streamingContext = null;
    }

    /**
     * The icon switches to play at once; onPlaybackStopped sets it again when the engine reports
     * the stop.
     */
    private void stopEngine() {
        m_playButton.setBackgroundResource(R.drawable.meicam_play_icon);
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
    }

    /**
     * Builds one thumbnail descriptor per clip, skipping the add entry, with the clip's source
     * trims and timeline position, and hands them to the editor together with the total duration.
     */
    private void initSequenceView() {

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<>();
        for (int index = 0; index < m_videoInfoDescList.size() - 1; index++) {
            NvsClip clip = m_videoTrack.getClipByIndex(index);
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = m_videoInfoDescList.get(index).videoFilePath;
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;  /*Only Thumbnail*/
            descArray.add(desc);
        }

        mTimelineEditor.initTimelineEditor(descArray, m_timeline.getDuration());
    }

    /**
     * Every seek in this screen goes through here, with the flag chosen by the caller.
     */
    private void seekTimeline(long position, int mode) {
        m_streamingContext.seekTimeline(m_timeline, position,
                1,
                mode);
    }

    private void updateTotalDuration(long duration) {
        String timeStr = formatTimeStrWithUs(duration);
        m_totalDuaration.setText(timeStr);
    }

    private void updateCurPlayTime(long amount) {
        String timeStr = formatTimeStrWithUs(amount);
        m_curPlayTime.setText(timeStr);
    }

    /**
     * Rounds microseconds to the nearest second, then formats mm:ss, or hh:mm:ss from one hour up.
     * 65,400,000 gives 65 seconds, "01:05"; 3,725,000,000 gives "01:02:05".
     */
    private String formatTimeStrWithUs(long duration) {
        int second = (int) ((double) duration / 1000000d + 0.5);
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 3600 % 60;
        String timeStr = null;
        int i = 0;
        if (duration < 0) {
            i = -1;
        } else if (duration == 0) {
            i = 0;
        } else {
            i = 1;
        }
        if (hh > 0)
            timeStr = String.format("%02d:%02d:%02d", hh, mm, ss);
        else
            timeStr = String.format("%02d:%02d", mm, ss);
        return timeStr;
    }

    /**
     * Installs every package in an asset folder that has the given extension and records each
     * package id with its preview image at folder/id plus imageExt. Names then come from
     * nameList.txt in that folder, read as GBK lines of id,name. Failed installs are skipped; any
     * exception ends the work and returns the entries built so far.
     */
    private ArrayList<FxInfoDescription> installPackage(String assetDir, int packageType, String packageExt, String imageExt) {
        ArrayList<FxInfoDescription> fxInfoArray = new ArrayList<FxInfoDescription>();
        try {
            //获取废效、滤镜、转场的列表。
            String[] fileList = getAssets().list(assetDir);
            StringBuilder sb = new StringBuilder();

            for (int index = 0; index < fileList.length; index++) {
                if (fileList[index].endsWith(packageExt)) {
                    FxInfoDescription info = new FxInfoDescription();
                    String list = "assets:/" + assetDir + "/" + fileList[index];
                    int ret = 0;
                    // .videofx packages are installed with a .lic file of the same base name
                    // beside them; other types are installed without one.
                    if (packageExt.equals(".videofx")) {
                        ret = m_streamingContext.getAssetPackageManager().installAssetPackage(list, list.replaceAll(".videofx", ".lic"), packageType, true, sb);
                    } else {
                        ret = m_streamingContext.getAssetPackageManager().installAssetPackage(list, null, packageType, true, sb);
                    }
                    if (ret == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || ret == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                        // The text collected in sb is used as the package id, and later as the
                        // image file name.
                        info.mFxPackageId = sb.toString();
                    } else {
                        Log.d(TAG, "Failed to install theme package!" + sb.toString());
                        continue;
                    }

                    String assetPath = assetDir + "/" + sb.toString() + imageExt;
                    InputStream ims = getAssets().open(assetPath);
                    info.mFxImage = BitmapFactory.decodeStream(ims);
                    fxInfoArray.add(info);
                }
            }

            // Each line's first field must equal a package id exactly, and only the first matching
            // entry takes the name.
            String filePath = assetDir + "/nameList.txt";
            InputStream ims = getAssets().open(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(ims, "GBK"));
            String str = "";
            while ((str = reader.readLine()) != null) {
                String listInfo[] = str.split(",");
                for (int index = 0; index < fxInfoArray.size(); index++) {
                    if (fxInfoArray.get(index).mFxPackageId.compareTo(listInfo[0]) == 0) {
                        fxInfoArray.get(index).mFxName = listInfo[1];
                        break;
                    }
                }
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fxInfoArray;
    }

    /**
     * Sets up the horizontal filter list; a tap applies the chosen filter to every clip at once.
     */
    private void initFilterRecycleAdapter() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        m_filterRecycleViewList.setLayoutManager(linearLayoutManager1);
        m_filterRecycleAdapter = new FilterRecyclerViewAdapter(this, m_arrayFilterFxInfo);
        m_filterRecycleViewList.setAdapter(m_filterRecycleAdapter);
        m_filterRecycleViewList.addItemDecoration(new FilterSpaceItemDecoration(40, 16));
        m_filterRecycleAdapter.setOnItemClickListener(new FilterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Applies the filter to every clip. All fx are removed first, which also drops any
                // Color Property fx set by the single-clip editor; then the chosen effect is
                // appended unless 'none' at position 0 was picked.
                for (int timelineIndex = 0; timelineIndex < m_videoTrack.getClipCount(); timelineIndex++) {
                    NvsVideoClip videoClip = m_videoTrack.getClipByIndex(timelineIndex);
                    videoClip.removeAllFx();
                    if (pos != 0) {
                        videoClip.appendBuiltinFx(m_arrayFilterFxInfo.get(pos).mFxName);
                    }
                }
                // Seeking to the current position redraws the preview with the new fx, without
                // moving the playhead.
                long oldpos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                seekTimeline(oldpos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
            }
        });
    }

    /**
     * Sets up the transition popup list; a tap sets the transition after the selected clip and
     * closes the popup.
     */
    private void initTransitionRecycleAdapter() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        m_transitionRecycleviewList.setLayoutManager(linearLayoutManager1);
        m_transitionRecycleAdapter = new TransitionRecyclerViewAdapter(this, m_arrayTransitionFxInfo);
        m_transitionRecycleviewList.setAdapter(m_transitionRecycleAdapter);
        m_transitionRecycleviewList.addItemDecoration(new TransitionSpaceItemDecoration(40, 16));
        m_transitionRecycleAdapter.setOnItemClickListener(new TransitionRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                m_rlFx.setVisibility(View.GONE);
                m_rlFxBackground.setVisibility(View.GONE);

                // The transition goes after the selected clip. Its index is stored so the popup
                // can preselect it next time and the row can redraw its icon.
                VideoInfoDescription desc = m_videoInfoDescList.get(m_currentPosition);
                desc.iTransitionIndex = pos;
                m_videoTrack.setBuiltinTransition(m_currentPosition, m_arrayTransitionFxInfo.get(pos).mFxName);
                m_videoListRecycleAdapter.notifyItemChanged(m_currentPosition, 2);
                long oldpos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                seekTimeline(oldpos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
            }
        });
    }

    /**
     * Rebuilds the music list in place: a select entry, a none entry, then every file found in the
     * Drift folder. The dialog dismissal calls it again so newly added files appear.
     */
    private void initMusicData() {
        if (m_arrayMusicInfo == null) {
            m_arrayMusicInfo = new ArrayList<>();
        } else {
            m_arrayMusicInfo.clear();
        }

        MusicInfoDescription info = new MusicInfoDescription();
        info.mType = 0;
        m_arrayMusicInfo.add(info);

        info = new MusicInfoDescription();
        info.mType = 1;
        m_arrayMusicInfo.add(info);

        List<MusicItem> list = scanMusic.getCustomFolderMusic(this, "Drift");
        for (int index = 0; index < list.size(); index++) {
            MusicItem item = list.get(index);
            info = new MusicInfoDescription();
            info.mType = 1;
            info.mName = item.getMusicName();
            info.mPath = item.getMusicPath();
            m_arrayMusicInfo.add(info);
        }
    }

    /**
     * Builds the horizontal music list once; taps open the dialog, remove music or play the chosen
     * file under the video.
     */
    private void initMusicRecycleAdapter() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        m_musicRecycleViewList.setLayoutManager(linearLayoutManager1);
        initMusicData();
        m_musicRecycleAdapter = new MusicRecyclerViewAdapter(this, m_arrayMusicInfo);
        m_musicRecycleViewList.setAdapter(m_musicRecycleAdapter);
        m_musicRecycleViewList.addItemDecoration(new FilterSpaceItemDecoration(40, 16));
        m_musicRecycleAdapter.setOnItemClickListener(new MusicRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 shows the selection dialog, created on first use, and stops playback
                // while it is open.
                if (pos == 0) { //select music
                    if (mSelectMusicDialog == null) {
                        initDialog(SelectMusicDialog.DIALOG_TYPE_LOCAL);
                    }
                    mSelectMusicDialog.show();

                    int engineState = getCurrentEngineState();
                    if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                        stopEngine();
                    }

                } else if (pos == 1) { //nothing
                    // Choosing none removes all music clips and resumes playback if it was
                    // stopped.
                    removeBGMusic();
                    int engineState = getCurrentEngineState();
                    if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                        m_streamingContext.playbackTimeline(m_timeline, currentPos, m_timeline.getDuration(), 1, true, 0);

                        m_playButton.setBackgroundResource(R.drawable.meicam_pause_icon);
                    }
                } else { //music
                    // Any other position plays the scanned file under the whole timeline.
                    MusicInfoDescription desc = m_arrayMusicInfo.get(pos);
                    addBGMusic(desc.mPath);
                }
            }
        });
    }

    /**
     * Asset-based variant: the image is decoded from assets, and is null if reading or decoding
     * fails.
     */
    private FxInfoDescription createFxInfo(String name, String packageId, String imageName) {
        FxInfoDescription info = new FxInfoDescription();
        info.mFxName = name;
        info.mFxPackageId = packageId;
        info.mFxImage = readImageBitmap(imageName);
        return info;
    }

    /**
     * Resource-based variant: name and image are resource ids resolved by the adapter, and no
     * bitmap is loaded.
     */
    private FxInfoDescription createFxInfo(int nameId, String packageId, int imageId) {
        FxInfoDescription info = new FxInfoDescription();
        info.mDisplayNameId = nameId;
        info.mFxPackageId = packageId;
        info.mDisplayImageId = imageId;
        return info;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the exception is only printed.
     */
    private Bitmap readImageBitmap(String name) {
        Bitmap bitmap = null;
        try {
            InputStream ims = getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(ims);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shows a text dialog. Confirming adds a caption at the playhead and rebuilds every span;
     * cancelling only closes the dialog.
     */
    private void inputCaption() {
        new CommonDialog(this, R.style.dialog,
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            CommonDialog captionDlg = (CommonDialog) dialog;
                            String strCaption = captionDlg.getUserInputText();
                            addCaption(strCaption);
                            readdCaptionTimeSpan();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Caption length is 5 seconds, cut at the timeline end. At 9 s in a 12 s timeline it lasts
     * 3,000,000 microseconds.
     */
    private void addCaption(String strCaption) {
        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long duration = m_timeline.getDuration();
        long destDuration = 5000000;
        if (curPos + destDuration > duration) {
            destDuration = duration - curPos;
        }

        mCurCaption = m_timeline.addCaption(strCaption, curPos, destDuration, null);

        long curPosAfterSeek = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        // Re-seeking redraws the preview so the new caption appears.
        seekTimeline(curPosAfterSeek, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        if (!mHasAddedCaption) {
            mHasAddedCaption = true;
        }
    }

    /**
     * Highlights the span that belongs to mCurCaption; nothing is selected when the caption has no
     * span.
     */
    private void selectCaptionTimeSpan() {
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                mTimelineEditor.selectTimeSpan(mTimeSpanInfoList.get(i).timeSpan);
                break;
            }
        }
    }

    /**
     * Makes thumbnail scrolling act as a seek and keeps the current caption in step with the
     * scroll position.
     */
    private void scrollViewListener() {
        mTimelineEditor.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long scrollPos) {
                // Scrolls caused by playback are skipped so they do not seek the engine back.
                if (isPlayOrSeekBar) {
                    return;
                }
                if (mViewMode == VIEW_MODE_CAPTION) {
                    // Keeps the current caption while it is among the captions at the scroll
                    // position or its own range covers it; otherwise the first caption there
                    // becomes current. For example, scrolling from caption A at 1 s to 4 s where
                    // only B lies switches to B.
                    boolean bSelectFirstCaption = true;
                    List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(scrollPos);
                    for (int i = 0; i < captionList.size(); i++) {
                        if (mCurCaption == captionList.get(i)) {
                            bSelectFirstCaption = false;
                            break;
                        }
                    }
                    if (mCurCaption != null && mCurCaption.getInPoint() <= scrollPos && mCurCaption.getOutPoint() >= scrollPos) {
                        bSelectFirstCaption = false;
                    }
                    //Update current caption
                    if (captionList.size() != 0) {
                        if (bSelectFirstCaption) {
                            mCurCaption = captionList.get(0);
                        }
                        // The box and the span selection follow the chosen caption.
                        updateCaptionCoordinate(mCurCaption);
                        selectCaptionTimeSpan();
                    }
                }

                //update surface frame
                seekTimeline(scrollPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                // The seek bar and label follow the scroll, in the same microsecond units.
                m_playSeekBar.setProgress((int) scrollPos);
                updateCurPlayTime(scrollPos);
                // While the text tab is active, the box is shown only when the playhead is inside
                // the current caption.
                if (mEditCaptionBtnMode) {
                    changeCaptionViewVisible();
                }
            }
        });
        // Returning false lets the view handle the touch normally, while marking the next scrolls
        // as coming from the user.
        multiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isPlayOrSeekBar = false;
                return false;
            }
        });
    }

    /**
     * Scrolls the thumbnails to match the playhead, using the same time-to-pixel proportion as
     * playback.
     */
    private void seekMultiThumbnailSequenceView() {
        if (null != multiThumbnailSequenceView) {
            long videoDuration = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            long totalDuration = m_timeline.getDuration();
            multiThumbnailSequenceView.scrollTo(Math.round((float) videoDuration / (float) totalDuration * (float) mTimelineEditor.getSequenceWidth()), 0);
        }
    }

    // Caption
    public static final int VIEW_MODE_CAPTION = 1;
    /**
     * Shows the box for the first caption, sets caption mode and shows the box only if the
     * playhead is inside the current caption. It then rebuilds all spans, which makes the last
     * caption current.
     */
    private void enterEditCaptionMode() {
        updateCaptionCoordinate(m_timeline.getFirstCaption());
        addCaptionView();
        if (!isCaptionInandOut()) {
            mDrawRect.setVisibility(View.INVISIBLE);
        } else {
            mDrawRect.setVisibility(View.VISIBLE);
        }
        readdCaptionTimeSpan();
    }

    /**
     * Clears the rectangle; the caption flag is reset only when no spans are left.
     */
    private void quitEditCaptionMode() {
        mEditCaptionBtnMode = false;
        if (mTimeSpanInfoList.size() == 0) {
            mHasAddedCaption = false;
        }
        mDrawRect.SetDrawRect(null, VIEW_MODE_CAPTION);
    }

    /**
     * Maps the caption's box corners from canonical coordinates to view pixels and hands them to
     * the rectangle; a null caption leaves the rectangle as it was.
     */
    private void updateCaptionCoordinate(NvsTimelineCaption curCaption) {
        if (curCaption != null) {
            int i = 0;
            List<PointF> result = curCaption.getBoundingRectangleVertices();
            List<PointF> newPointFList = new ArrayList<PointF>();
            for (i = 0; i < result.size(); i++) {
                PointF newPointF = m_liveWindow.mapCanonicalToView(result.get(i));
                newPointFList.add(newPointF);
            }
            mDrawRect.SetDrawRect(newPointFList, VIEW_MODE_CAPTION);
        }
    }

    private void selectCaption(PointF point) {
        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(curPos);
        // With one caption or none at the playhead there is nothing to choose between, so the
        // current selection stays.
        if (captionList.size() <= 1) {
            return;
        }
        for (int i = 0; i < captionList.size(); i++) {
            NvsTimelineCaption obj = captionList.get(i);
            List<PointF> result = obj.getBoundingRectangleVertices();
            List<PointF> newPointFList = new ArrayList<PointF>();
            for (int j = 0; j < result.size(); j++) {
                PointF newPointF = m_liveWindow.mapCanonicalToView(result.get(j));
                newPointFList.add(newPointF);
            }

            // Hit test: the four corners form a closed path. The path is clipped to its bounding
            // box to make a region, and the first caption whose region contains the touch becomes
            // current.
            RectF rectF = new RectF();
            Path path = new Path();
            path.moveTo(newPointFList.get(0).x, newPointFList.get(0).y);
            path.lineTo(newPointFList.get(1).x, newPointFList.get(1).y);
            path.lineTo(newPointFList.get(2).x, newPointFList.get(2).y);
            path.lineTo(newPointFList.get(3).x, newPointFList.get(3).y);
            path.close();
            path.computeBounds(rectF, true);

            Region region = new Region();
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (region.contains((int) point.x, (int) point.y)) {
                mDrawRect.SetDrawRect(newPointFList, VIEW_MODE_CAPTION);
                mCurCaption = obj;
                selectCaptionTimeSpan();
                break;
            }
        }
    }

    @Override
    public void onStreamingEngineStateChanged(int engineState) {
        // A seek or stop re-evaluates whether the box belongs on screen; playback hides it in text
        // mode, because the caption may leave the playhead.
        if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING || engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED) {
            changeCaptionViewVisible();
        } else if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK && mEditCaptionBtnMode) {
            mDrawRect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the box for whichever caption is current.
     */
    private void updateCaptionView() {
        updateCaptionCoordinate(mCurCaption);
    }

    /**
     * Sets caption mode, which the gesture callbacks check, and shows the box for the first
     * caption.
     */
    private void addCaptionView() {
        mViewMode = VIEW_MODE_CAPTION;
        updateCaptionCoordinate(m_timeline.getFirstCaption());
    }

    // NvsColor include a set of four floating point numbers,
    // representing a four-dimensional color vector
    private NvsColor convertHexToRGB(int hex) {
        // Splits an ARGB int into 0 to 1 floats; 0x80FF0000 gives alpha 128 / 255, about 0.502,
        // and red 1.0.
        NvsColor color = new NvsColor(0, 0, 0, 0);
        // The unsigned shift keeps alpha positive when its top bit is set.
        int a = (hex & 0xff000000) >>> 24;
        int r = (hex & 0x00ff0000) >> 16;
        int g = (hex & 0x0000ff00) >> 8;
        int b = (hex & 0x000000ff);
        color.a = a / 255.0f;
        color.r = r / 255.0f;
        color.g = g / 255.0f;
        color.b = b / 255.0f;

        return color;
    }

    /**
     * The reverse conversion truncates: 0.502 * 255 is about 128.01, which gives 128.
     */
    private int convertRGBToHex(NvsColor color) {
        int a = (int) (color.a * 255);
        int r = (int) (color.r * 255);
        int g = (int) (color.g * 255);
        int b = (int) (color.b * 255);
        return Color.argb(a, r, g, b);
    }

    /**
     * Both ends are inclusive, so the box is still shown at the exact out point; with no current
     * caption the answer is false.
     */
    private boolean isCaptionInandOut() {
        if (mCurCaption == null) {
            return false;
        }
        return (m_streamingContext.getTimelineCurrentPosition(m_timeline) >= mCurCaption.getInPoint()
                && m_streamingContext.getTimelineCurrentPosition(m_timeline) <= mCurCaption.getOutPoint());
    }

    /**
     * Removes only the first span paired with the current caption, from both the editor and the
     * list.
     */
    private void deleteCurCaptionTimeSpan() {
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                mTimelineEditor.deleteSelectedTimeSpan(mTimeSpanInfoList.get(i).timeSpan);
                mTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Deletes the current caption and its span. Whatever removeCaption returns becomes current,
     * falling back to the first remaining span's caption, and the preview, box and visibility are
     * refreshed.
     */
    private void deleteCaption() {
        deleteCurCaptionTimeSpan();
        mCurCaption = m_timeline.removeCaption(mCurCaption);
        if (mCurCaption == null && mTimeSpanInfoList.size() > 0) {
            mCurCaption = mTimeSpanInfoList.get(0).caption;
        }

        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        updateCaptionCoordinate(mCurCaption);
        changeCaptionViewVisible();
    }

    /**
     * The style button is shown and hidden together with the box.
     */
    private void changeCaptionViewVisible() {
        if (!isCaptionInandOut()) {
            mDrawRect.setVisibility(View.INVISIBLE);
            m_tvStyle.setVisibility(View.INVISIBLE);
        } else {
            mDrawRect.setVisibility(View.VISIBLE);
            m_tvStyle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every span and rebuilds one per caption in timeline order, attaching in and out
     * listeners to each. It finishes with the last caption as current, its box drawn and its span
     * selected.
     */
    private void readdCaptionTimeSpan() {
        mTimelineEditor.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
        mCurCaption = m_timeline.getFirstCaption();
        while (mCurCaption != null) {
            Log.e("abc: ", "in: " + mCurCaption.getInPoint());
            Log.e("abc: ", "duration: " + m_timeline.getDuration());
            Log.e("abc: ", "out: " + mCurCaption.getOutPoint());
            Log.e("abc: ", "cur: " + m_streamingContext.getTimelineCurrentPosition(m_timeline));

            // Spans use the caption's timeline in and out points, so they line up with the
            // thumbnails.
            NvsTimelineTimeSpan timeSpan = mTimelineEditor.addTimeSpan(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(mCurCaption, null, timeSpan);
            mTimeSpanInfoList.add(timeSpanInfo);
            // During a drag the preview only follows the handle; the caption's in point changes
            // only when isCommit is true.
            timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.OnTrimInChangeListener() {
                @Override
                public void onChange(long startTime, boolean isCommit) {
                    NvsTimelineCaption matchTimeline = null;
                    for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
                        if (mTimeSpanInfoList.get(i).timeSpan == timeSpan) {
                            matchTimeline = mTimeSpanInfoList.get(i).caption;
                            break;
                        }
                    }
                    if (matchTimeline != null) {
                        if (isCommit) {
                            matchTimeline.changeInPoint(startTime);
                            seekMultiThumbnailSequenceView();
                        }
                    }
                    changeCaptionViewVisible();
                    seekTimeline(startTime, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });
            // Same rule for the out handle: the caption changes only on commit.
            timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.OnTrimOutChangeListener() {
                @Override
                public void onChange(long endTime, boolean isCommit) {
                    NvsTimelineCaption caption = null;
                    for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
                        if (mTimeSpanInfoList.get(i).timeSpan == timeSpan) {
                            caption = mTimeSpanInfoList.get(i).caption;
                            break;
                        }
                    }
                    if (caption != null) {
                        if (isCommit) {
                            caption.changeOutPoint(endTime);
                            seekMultiThumbnailSequenceView();
                        }
                    }
                    changeCaptionViewVisible();
                    // Seeks one microsecond before the end so the preview shows a frame that still
                    // lies inside the span.
                    seekTimeline(endTime - 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });
            mCurCaption = m_timeline.getNextCaption(mCurCaption);
        }
        // The last caption ends up current, and its box and span are shown.
        mCurCaption = m_timeline.getLastCaption();
        updateCaptionCoordinate(mCurCaption);
        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        selectCaptionTimeSpan();
    }

    @Override
    public void onDrag(PointF oldPoint, PointF curPoint) {
        PointF oCanoOldPoint = m_liveWindow.mapViewToCanonical(oldPoint);
        PointF oCanoCurPoint = m_liveWindow.mapViewToCanonical(curPoint);

        // Both touch points are converted to canonical coordinates first, so the offset is in the
        // caption's own space.
        PointF oOffsetPoint = new PointF(oCanoCurPoint.x - oCanoOldPoint.x, oCanoCurPoint.y - oCanoOldPoint.y);

        // Only caption mode moves anything; the preview is refreshed in every case.
        if (mViewMode == VIEW_MODE_CAPTION) {
            mCurCaption.translateCaption(oOffsetPoint);
            updateCaptionCoordinate(mCurCaption);
        }

        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    @Override
    public void onScaleAndRotate(float fScale, PointF anchorPoint, float fAngle) {
        // The anchor is converted to canonical space before scaling, then rotation is applied and
        // the box redrawn.
        if (mViewMode == VIEW_MODE_CAPTION) {
            mCurCaption.scaleCaption(fScale, m_liveWindow.mapViewToCanonical(anchorPoint));
            mCurCaption.rotateCaption(fAngle);
            updateCaptionCoordinate(mCurCaption);
        }
        long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(curPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    /**
     * Deleting from the rectangle removes the current caption and its span.
     */
    @Override
    public void onDel() {
        if (mViewMode == VIEW_MODE_CAPTION) {
            deleteCaption();
        }
    }

    @Override
    public void onTouchDown(PointF point) {
        // A touch only picks between captions when several overlap the playhead.
        if (mViewMode == VIEW_MODE_CAPTION) {
            selectCaption(point);
        }
    }

    @Override
    public void onAlignClick() {
        if (mViewMode == VIEW_MODE_CAPTION) {
            // Cycles the current caption's alignment 0, 1, 2, 0 and mirrors it on the rectangle's
            // button; any other value is left as is.
            switch (mCurCaption.getTextAlignment()) {
                case 0:
                    mCurCaption.setTextAlignment(1);
                    mDrawRect.setalignIndex(1);
                    break;
                case 1:
                    mCurCaption.setTextAlignment(2);
                    mDrawRect.setalignIndex(2);
                    break;
                case 2:
                    mCurCaption.setTextAlignment(0);
                    mDrawRect.setalignIndex(0);
                    break;
                default:
                    break;
            }
            long curPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            seekTimeline(curPos, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        }
    }

    /**
     * Creates the music dialog. On dismissal the list is rebuilt, and a chosen path is highlighted
     * and played as background music.
     */
    public void initDialog(int dialogType) {
        mSelectMusicDialog = new SelectMusicDialog(this, dialogType);
        mSelectMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initMusicData();
                if (SelectMusicDialog.mSelectPath != null) {
                    // The search starts at 2 to skip the select and none entries.
                    for (int i = 2; i < m_arrayMusicInfo.size(); i++) {
                        if (m_arrayMusicInfo.get(i).mPath.equals(SelectMusicDialog.mSelectPath)) {
                            m_musicRecycleAdapter.selectPos = i;
                            break;
                        }
                    }
                    addBGMusic(SelectMusicDialog.mSelectPath);
                }
                m_musicRecycleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces any music with the file at musicPath, repeated until it covers the timeline, and
     * starts playback if stopped.
     */
    public void addBGMusic(String musicPath) {
        removeBGMusic();
        NvsAudioClip audioClip = m_AudioTrack.appendClip(musicPath);
        long timelineDuration = m_timeline.getDuration();
        // Length of one copy on the timeline, in microseconds.
        long musicDuration = audioClip.getOutPoint() - audioClip.getInPoint();
        // Repeat the music until it covers the whole timeline
        if (timelineDuration > musicDuration) {
            long tempdur = musicDuration;
            // Appends copies until their total reaches the timeline. With a 25 s timeline and 10 s
            // music, totals go 10, 20, 30, so three copies are laid down and the last runs past
            // the end.
            while (true) {
                if (timelineDuration - tempdur <= 0) {
                    break;
                }
                m_AudioTrack.appendClip(musicPath);
                tempdur += musicDuration;
            }
        }

        // Playback starts from the current position so the new music is heard at once.
        int engineState = getCurrentEngineState();
        if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            m_streamingContext.playbackTimeline(m_timeline, currentPos, m_timeline.getDuration(), 1, true, 0);

            m_playButton.setBackgroundResource(R.drawable.meicam_pause_icon);
        }
    }

    /**
     * Clears every music clip, including all repeats.
     */
    public void removeBGMusic() {
        m_AudioTrack.removeAllClips();
    }

    /**
     * Starts playback from the current position to the end unless it is already running, and shows
     * the pause icon.
     */
    private void startToPlay() {
        int engineState = getCurrentEngineState();
        if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            m_streamingContext.playbackTimeline(m_timeline, currentPos, m_timeline.getDuration(),
                    1, true, 0);

            m_playButton.setBackgroundResource(R.drawable.meicam_pause_icon);
        }
    }

    /**
     * One row of the clip list, at the same index as its clip on the track.
     */
    public static class VideoInfoDescription {
        public String videoFilePath;
        public String mVideoIndex;
        /**
         * Source length in whole seconds; the trim handles scale their percentages by it.
         */
        public long defaultDuration;
        /**
         * trim_in and trim_out are source times in microseconds.
         */
        public long trim_in;
        public long trim_out;
        /**
         * in_point and out_point are timeline positions in microseconds, filled when the clip is
         * appended.
         */
        public long in_point;
        public long out_point;
        /**
         * Index into m_arrayTransitionFxInfo of the transition after this clip.
         */
        public int iTransitionIndex;
        public int iType;//0 is video, 1 is photo; 2 is addFile
        public int playSpeed;
        /**
         * Passed to the photo editor as photoMode.
         */
        public int iMode;
    }

    /**
     * One entry in the filter or transition lists.
     */
    public static class FxInfoDescription {
        public Bitmap mFxImage;
        /**
         * Engine name of the effect, used when appending filters or setting transitions.
         */
        public String mFxName;
        /**
         * Package id from an asset install; empty for the 'none' entry.
         */
        public String mFxPackageId;
        public int mDisplayNameId;
        public int mDisplayImageId;
    }

    /**
     * One entry in the music list.
     */
    public static class MusicInfoDescription {
        /**
         * 0 marks the select entry; 1 marks the none entry and every scanned file.
         */
        public int mType;
        public String mName;
        public String mAlbum;
        public String mArtist;
        public String mPath;
    }

    StringBuilder[] mCaptionStyles = new StringBuilder[]{
            new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()
    };

    StringBuilder[] mStickerStyles = new StringBuilder[]{
            new StringBuilder(), new StringBuilder(), new StringBuilder()
    };
}
