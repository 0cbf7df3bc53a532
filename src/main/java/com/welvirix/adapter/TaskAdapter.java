/*
 * Renders a mixed list of transfer rows and section headers, choosing the layout by TaskData type.
 * Types 3 and 4 are task rows (type 3 gets the downloading icon, type 4 the uploading icon), type
 * 1 is the "ongoing" header with a resume-all button, and type 2 is the "completed" header.
 * getItemView inflates a row and fills a ViewHolder, then initFileItemView sets visibility and
 * text by task status and routes row, start and delete taps to OnFuncClickListener. setTaskId
 * stores the positions for a row slide, and startAnim plays the slide, holding animLock until it
 * ends, then reporting animEndP to OnAnimListener and updating taskMap.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.downloadutil.DownloadUtil;
import com.welvirix.util.UploadUtil;
import com.galdetec.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskAdapter extends BaseFunctionAdapter<TaskData> {

    public static final int DIALOG_TYPE_UPLOADLIST = 0;
    public static final int DIALOG_TYPE_DOWNLOADLIST = 1;
    private static final String TAG = "TaskAdapter";
    private final LayoutInflater inflater;
    private Context mContext;
    private int taskType = 0;
    private OnFuncClickListener mOnFuncClickListener;
    /**
     * Task id from the last accepted setTaskId call; a repeat call with the same id returns -1 and
     * changes nothing, and an id of -1 matches this initial value, so it is never accepted.
     */
    private long lastTaskId = -1;
    private long taskid;
    List<String> taskIdList = new ArrayList<String>();
    /**
     * Per-task slide state: setTaskId adds an id as false when it is absent, a finished slide-out
     * sets it to true, and a finished slide-in removes it.
     */
    Map<Long, Boolean> taskMap = new HashMap<Long, Boolean>();
    List<TaskData> list = new ArrayList<TaskData>();
    TaskData startData;
    TaskData endData;
    int startP;
    int endP;
    /**
     * Position reported to OnAnimListener when any slide ends; it holds whatever the latest
     * accepted setTaskId call stored.
     */
    int animEndP;
    OnAnimListener mOnAnimListener;
    /**
     * True from the start of a slide until its end callback; startAnim returns at once while it is
     * set, so only one slide runs at a time.
     */
    boolean animLock = false;


    public TaskAdapter(Context context, int type) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        taskType = type;
    }

    public void setOnAnimListener(OnAnimListener onAnimListener) {
        this.mOnAnimListener = onAnimListener;
    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    /**
     * A reused convertView must be one this method built, because its tag is read back as the row
     * itself; a new row is tagged with itself so that this lookup works on reuse.
     */
    private View initLoadingMoreUi(View convertView) {
        View contentView;
        if (convertView != null) {
            contentView = (View) convertView.getTag();
        } else {
            contentView = inflater.inflate(R.layout.item_loading_more_msg, null);
            TextView msgTxt = (TextView) contentView.findViewById(R.id.tv_loading_more);
            msgTxt.setText(mContext.getString(R.string.loading));
            contentView.setTag(contentView);
        }
        return contentView;
    }

    /**
     * Formats a byte count with binary units and two decimals in the default locale. For example,
     * 1536 is below 1024*1024, so it becomes 1536/1024 = 1.5 and gives "1.50 KB", while 500 stays
     * in bytes as "500.00 B".
     */
    String getSizeStr(long size) {
        String result = "";
        String unit = "";
        float tmp = size;
        if (size < 1024) {
            unit = " B";
        } else if (size < 1024 * 1024) {
            unit = " KB";
            tmp = (float) size / (1024);
        } else if (size < 1024 * 1024 * 1024) {
            unit = " MB";
            tmp = (float) size / (1024 * 1024);
        } else {
            unit = " GB";
            tmp = (float) size / (1024 * 1024 * 1024);
        }
        result += String.format("%.2f", tmp) + unit;
        return result;
    }

    /**
     * Inflates a new layout on every call and does not reuse convertView. For a type outside 1 to
     * 4 the holder stays empty, convertView is returned as given, and initFileItemView touches
     * nothing.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent, TaskData t, FastScrollSectionIndexer indexer, int position) {
        View contentView = convertView;
        ViewHolder vh = new ViewHolder();
        if (t.getType() == 3 || t.getType() == 4) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
            vh.tv_name = (TextView) contentView.findViewById(R.id.uploadlist_item_tv_name);
            vh.tv_size = (TextView) contentView.findViewById(R.id.uploadlist_item_tv_size);
            vh.tv_progress = (TextView) contentView.findViewById(R.id.tv_uploadlist_item_progress);
            vh.iv_delete = (ImageView) contentView.findViewById(R.id.iv_uploadlist_item_delete);
            vh.iv_running = (ImageView) contentView.findViewById(R.id.iv_running);
            vh.iv_start = (ImageView) contentView.findViewById(R.id.iv_uploadlist_start);
            vh.pb_taskprogress = (ProgressBar) contentView.findViewById(R.id.pb_taskprogress);
            vh.contentView = contentView;
            vh.iv_shot = (ImageView) contentView.findViewById(R.id.iv_shot);
            contentView.setTag(vh);
        } else if (t.getType() == 1 || t.getType() == 2) {
            vh = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_task_section, null);
            vh.tv_section_title = (TextView) contentView.findViewById(R.id.tv_section_title);
            vh.btn_start_all = (Button) contentView.findViewById(R.id.btn_start_all);
            vh.contentView = contentView;
            contentView.setTag(vh);
        }
        initFileItemView(vh, t, position);
        return contentView;
    }

    /**
     * A task row is first reset (name, progress text, placeholder thumbnail, delete shown) and
     * then adjusted by status; a status other than 4, 1, 2, 8 or 16 keeps only that reset, with
     * the other views left as the fresh layout has them.
     */
    private void initFileItemView(ViewHolder vh, TaskData data, int position) {
        if (data.getType() == 3 || data.getType() == 4) {
            vh.tv_name.setText("");
            vh.tv_progress.setText("");
            vh.tv_name.setText("");
            vh.iv_shot.setVisibility(View.VISIBLE);
            vh.iv_shot.setImageResource(R.color.home_bg);
            vh.tv_name.setText(data.getTitle());
            vh.iv_delete.setVisibility(View.VISIBLE);
            Log.e(TAG, "kc test: data.getStatus( ) is " + data.getStatus());
            switch (data.getStatus()) {
                // Status 4 shows progress with the start icon. The percent is computed in float:
                // 512 of 2048 bytes gives 25.0, so the bar is set to 25 and the text reads
                // "25.0%".
                case 4: {
                    vh.pb_taskprogress.setVisibility(View.VISIBLE);
                    vh.tv_progress.setVisibility(View.VISIBLE);
                    vh.iv_running.setVisibility(View.VISIBLE);
                    vh.iv_delete.setVisibility(View.VISIBLE);
                    vh.iv_start.setImageResource(R.drawable.download_icon_start);
                    float percent = 100.0f * data.getBytes_so_far() / data.getTotal_size();
                    vh.pb_taskprogress.setProgress((int) (percent));
                    vh.tv_progress.setText(String.format(Locale.getDefault(), "%.1f%%", percent));
                    vh.tv_size.setText(getSizeStr(data.getTotal_size()));
                    if (data.getType() == 3) {
                        vh.iv_running.setImageResource(R.drawable.download_icon_downloading);
                    } else {
                        vh.iv_running.setImageResource(R.drawable.download_icon_uploading);
                    }
                    break;
                }
                // Status 1 falls into status 2, whose INVISIBLE then overrides this VISIBLE, so
                // both statuses end with delete hidden, progress shown and the paused icon.
                case 1:
                    vh.iv_delete.setVisibility(View.VISIBLE);
                    // falls through to the running layout
                case 2: {
                    vh.pb_taskprogress.setVisibility(View.VISIBLE);
                    vh.tv_progress.setVisibility(View.VISIBLE);
                    vh.iv_running.setVisibility(View.VISIBLE);
                    //将删除按钮变透明
                    vh.iv_delete.setVisibility(View.INVISIBLE);
                    vh.iv_start.setImageResource(R.drawable.download_icon_paused);
                    float percent = 100.0f * data.getBytes_so_far() / data.getTotal_size();
                    vh.pb_taskprogress.setProgress((int) (percent));
                    vh.tv_progress.setText(String.format(Locale.getDefault(), "%.1f%%", percent));
                    vh.tv_size.setText(getSizeStr(data.getTotal_size()));
                    if (data.getType() == 3) {
                        vh.iv_running.setImageResource(R.drawable.download_icon_downloading);
                    } else {
                        vh.iv_running.setImageResource(R.drawable.download_icon_uploading);
                    }
                    break;
                }
                // Status 8 hides progress and the start button and shows a fixed destination text
                // in place of the size, picked by type the same way as the icon.
                case 8:
                    vh.iv_running.setVisibility(View.VISIBLE);
                    vh.pb_taskprogress.setVisibility(View.INVISIBLE);
                    vh.iv_start.setVisibility(View.INVISIBLE);
                    vh.tv_progress.setVisibility(View.INVISIBLE);
                    vh.iv_delete.setVisibility(View.VISIBLE);
                    if (data.getType() == 3) {
                        vh.iv_running.setImageResource(R.drawable.download_icon_downloading);
                        vh.tv_size.setText(R.string.download_to_local);
                    } else {
                        vh.iv_running.setImageResource(R.drawable.download_icon_uploading);
                        vh.tv_size.setText(R.string.upload_to_rongyi_could);
                    }
                    break;
                // Status 16 keeps delete shown and hides the running icon; the progress views keep
                // their layout defaults.
                case 16:
                    vh.iv_delete.setVisibility(View.VISIBLE);
                    vh.iv_running.setVisibility(View.INVISIBLE);
                    break;
            }

            // Paths ending in .mp4, .mov or .3gp, in any case, bind the thumbnail with no size
            // limit (-1, -1) and the path itself as key. Other files bind at 320 by 320 with the
            // path plus ".task3" as key and pass a different first boolean flag.
            if (data.getLocal_uri().toLowerCase(Locale.getDefault()).endsWith(".mp4") || data.getLocal_uri().toLowerCase(Locale.getDefault()).endsWith(".mov")
                    || data.getLocal_uri().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
                WelvirixApp.getInstance().getImageLoader().bind(TaskAdapter.this, vh.iv_shot, data.getLocal_uri(), R.drawable.shape_rect_trans0, -1, -1, data.getLocal_uri(), true, true);
            } else {
                WelvirixApp.getInstance().getImageLoader().bind(TaskAdapter.this, vh.iv_shot, data.getLocal_uri(), R.drawable.shape_rect_white_edge_rad4, 320, 320, data.getLocal_uri() + ".task3", false, true);
            }
            Log.e(TAG, "kc test: data.getLocal_uri() is " + data.getLocal_uri() + "data.getUri() is " + data.getUri());
            // The start icon reports onClickPause whatever status is shown. The listener field is
            // read at click time, so a listener set after binding still receives the tap.
            vh.iv_start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mOnFuncClickListener) {
                        mOnFuncClickListener.onClickPause(data);
                    }
                }
            });
            vh.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mOnFuncClickListener) {
                        mOnFuncClickListener.onClickDelete(data);
                    }
                }
            });

            vh.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mOnFuncClickListener) {
                        mOnFuncClickListener.onClickItem(data);
                    }
                }
            });
        } else if (data.getType() == 1) {
            // The count shown comes from the header item itself, not from counting the adapter's
            // rows.
            vh.tv_section_title.setText(mContext.getString(R.string.ongoing) + "(" + data.getCountOnSection() + ")");
            vh.btn_start_all.setVisibility(View.VISIBLE);

            vh.btn_start_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(TAG, "kc test: btn_start_all" +
                            " is clicked");
                    // Resumes every download first, then every upload.
                    DownloadUtil.resumeAllTask();
                    UploadUtil.resumeAllTask();
                }
            });
        } else if (data.getType() == 2) {
            vh.tv_section_title.setText(mContext.getString(R.string.completed) + "(" + data.getCountOnSection() + ")");
            vh.btn_start_all.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records a slide for a task and returns the position after animEndP, or -1 when taskId equals
     * the last accepted id. For example, a first call with id 7 and animEndP 5 stores the three
     * positions and returns 6; calling again with 7 returns -1 and keeps them. The id goes into
     * taskMap as false before the repeat check, so even a rejected call registers it.
     */
    public int setTaskId(long taskId, List<TaskData> l, int startP, int endP, int animEndP, int childNum) {

        if (taskMap.get(taskId) == null) {
            taskMap.put(taskId, false);
        }
        if (lastTaskId == taskId) {
            return -1;
        }
        this.taskid = taskId;
        lastTaskId = taskid;
        this.startP = startP;
        this.endP = endP;
        this.animEndP = animEndP;
        return animEndP + 1;
    }

    /**
     * Slides v horizontally over 350 ms by one of its own widths: b true moves it in from the
     * right to its place, and b false moves it out from its place to the right. Fill-after holds
     * the end frame until the end callback clears it, and the call is ignored while another slide
     * holds animLock.
     */
    private void startAnim(final View v, final long taskId, final boolean b) {
        if (animLock) return;
        TranslateAnimation anim;
        if (b) {
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setDuration(350);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches report the same animEndP; they differ only in taskMap, where a
                // finished slide-in forgets the id and a finished slide-out marks it true.
                animLock = false;
                if (b) {
                    if (mOnAnimListener != null) {
                        mOnAnimListener.onPosition(animEndP);
                    }
                    v.clearAnimation();
                    taskMap.remove(taskId);
                } else {
                    if (mOnAnimListener != null) {
                        mOnAnimListener.onPosition(animEndP);
                    }
                    v.clearAnimation();
                    taskMap.put(taskId, true);
                }
            }
        });
        v.startAnimation(anim);
        animLock = true;
    }

    /**
     * Task rows fill contentView and the fields from iv_shot to iv_delete; header rows fill only
     * contentView, tv_section_title and btn_start_all, so the other fields are null there.
     */
    public class ViewHolder {
        public View contentView;
        public ImageView iv_shot;
        public TextView tv_name;
        public TextView tv_progress;
        public TextView tv_size;
        public ProgressBar pb_taskprogress;
        public ImageView iv_running;
        public ImageView iv_start;
        public ImageView iv_delete;
        public TextView tv_section_title;
        public Button btn_start_all;
    }

    /**
     * initFileItemView wires the delete, pause and item callbacks, and each one receives the row's
     * TaskData.
     */
    public interface OnFuncClickListener {
        void onClickDelete(TaskData data);

        void onClickPause(TaskData data);

        void onClickResume(TaskData data);

        void onClickItem(TaskData data);
    }

    /**
     * Receives animEndP once a slide ends.
     */
    public interface OnAnimListener {
        void onPosition(int position);
    }

}
