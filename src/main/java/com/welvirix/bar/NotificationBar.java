/*
 * Inflates one banner view that either shows a coloured status message or, in upload mode, a
 * progress strip for a file transfer. Upload and download progress below 98 shows the strip with a
 * percentage, and tapping it opens FragmentActivty on the matching page; progress of 98 or more
 * switches to a finished text and fades the banner out. After the user taps the cancel icon, later
 * progress updates only keep the banner hidden. showNotification picks the background, icon and
 * sub-message by type; only type 7 also sets the message text and schedules a delayed fade.
 */
package com.welvirix.bar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

/**
 * 状态通知栏
 *
 */
public class NotificationBar {

    ViewGroup contentView;

    ImageView iv_icon_left;
    ImageView iv_icon_right;

    TextView tv_message;
    TextView tv_sub_message;
    private Context context;
    /**
     * Holds the delay most recently passed to fadeoutNotification(int). A pending fade runs only
     * if this is still above zero when it fires. For example, a call with 3000 followed by a call
     * with 0 within three seconds cancels the fade.
     */
    private int mSecToFade;
    private boolean isUpload = false;
    private FrameLayout fl_upload_float_bar;
    private ProgressBar pb_taskprogress;
    private TextView tv_upload_status;
    private RelativeLayout rl_top;
    private ImageView iv_cancel;
    /**
     * Set by the cancel icon and never cleared in this class, so a cancel lasts as long as the
     * object.
     */
    private boolean isClickCancel = false;

    public NotificationBar(Context context) {
        this(context, false);
    }

    /**
     * isUpload is set before getContentView runs, so an upload bar starts hidden.
     */
    public NotificationBar(Context context, boolean isUpload) {
        this.context = context;
        this.isUpload = isUpload;
        getContentView();
    }

    /**
     * Inflates the view once and caches it. The constructor calls this, so contentView is non-null
     * afterwards and later calls return the same view.
     */
    public View getContentView() {
        if (contentView != null)
            return contentView;

        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bar_notification, null);

        rl_top = (RelativeLayout) contentView.findViewById(R.id.rl_top);

        iv_icon_left = (ImageView) contentView.findViewById(R.id.iv_icon_left);
        iv_icon_right = (ImageView) contentView.findViewById(R.id.iv_icon_right);

        tv_message = (TextView) contentView.findViewById(R.id.tv_message);
        tv_sub_message = (TextView) contentView.findViewById(R.id.tv_sub_message);

        fl_upload_float_bar = (FrameLayout) contentView.findViewById(R.id.fl_upload_float_bar);
        pb_taskprogress = (ProgressBar) contentView.findViewById(R.id.pb_taskprogress);
        tv_upload_status = (TextView) contentView.findViewById(R.id.tv_upload_status);
        iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        // Sets the flag and hides the whole banner, so later progress calls return before showing
        // anything.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickCancel = true;
                contentView.setVisibility(View.GONE);
            }
        });


        FontManager.changeFonts(contentView);

        // Upload mode starts fully hidden, strip included, until a progress update shows it.
        if (isUpload) {
            contentView.setVisibility(View.GONE);
            rl_top.setVisibility(View.GONE);
            tv_sub_message.setVisibility(View.GONE);
            fl_upload_float_bar.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * Each call posts a new task and earlier tasks are not removed; each task checks the current
     * mSecToFade rather than its own delay.
     */
    private void fadeoutNotification(int delayMs) {
        mSecToFade = delayMs;

        if (delayMs > 0) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSecToFade > 0)
                        fadeoutNotification();
                }
            }, delayMs);
        }

    }

    /**
     * 上传文件状态栏
     */
    public void setUploadStatus(int progress) {
        // Progress 0 is treated like a cancel: the banner is hidden and nothing else changes.
        if (isClickCancel || progress == 0) {
            contentView.setVisibility(View.GONE);
            return;
        }


        // Values below 98 count as in progress and 98 or more as finished; 97 shows "(97%)", while
        // 98 shows the finished text.
        if (progress < 98) {
            if (pb_taskprogress != null) {
                pb_taskprogress.setProgress(progress);
                tv_upload_status.setText(context.getString(R.string.uploading) + "(" + progress + "%)");
                contentView.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.GONE);
                tv_sub_message.setVisibility(View.GONE);
                fl_upload_float_bar.setVisibility(View.VISIBLE);
                // Each update replaces the previous click listener; a tap opens FragmentActivty
                // with fragmenttype TYPE_TASK.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FragmentActivty.class);
                        intent.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // Sets the finished text, then starts the fade animation; visibility is not changed
            // directly here.
            tv_upload_status.setText(R.string._files_is_uploaded);
            fadeoutNotification();
            return;
        }

    }

    /**
     * Follows the same flow as setUploadStatus but uses the download label and opens
     * TYPE_DOWNLOAD. At 98 or above it shows the same finished string resource.
     */
    public void setDownloadStatus(int progress) {
        if (isClickCancel || progress == 0) {
            contentView.setVisibility(View.GONE);
            return;
        }

        if (progress < 98) {
            if (pb_taskprogress != null) {
                pb_taskprogress.setProgress(progress);
                tv_upload_status.setText(context.getString(R.string.download) + "(" + progress + "%)");
                contentView.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.GONE);
                tv_sub_message.setVisibility(View.GONE);
                fl_upload_float_bar.setVisibility(View.VISIBLE);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FragmentActivty.class);
                        intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            tv_upload_status.setText(R.string._files_is_uploaded);
            fadeoutNotification();
            return;
        }

    }


    /**
     * Recognises types 0, 1, 2, 4 and 7; any other type only makes the banner visible with its
     * current content. message and delay are used only for type 7, so no other type fades on its
     * own.
     */
    public void showNotification(int notificationType, String message, int delay) {
        boolean showMessage = false;

        switch (notificationType) {
            case 0:
                contentView.setBackgroundResource(R.drawable.p_bar_notification_red);
                iv_icon_left.setImageResource(R.drawable.p_bar_notification_mark);
                tv_sub_message.setText(context.getString(R.string.network_disconnect));
                break;
            case 1:
                contentView.setBackgroundResource(R.drawable.p_bar_notification_green);
                iv_icon_left.setImageResource(R.drawable.p_bar_notification_check);
                tv_sub_message.setVisibility(View.GONE);
                fl_upload_float_bar.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.GONE);

                break;
            case 2:
                contentView.setBackgroundResource(R.drawable.p_bar_notification_blue);
                iv_icon_left.setImageResource(R.drawable.p_bar_notification_check);
                tv_sub_message.setVisibility(View.VISIBLE);
                tv_sub_message.setText(context.getString(R.string.bar_notification_touch_to_check));
                tv_sub_message.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                contentView.setBackgroundResource(R.drawable.p_bar_notification_blue);
                iv_icon_left.setImageResource(R.drawable.p_bar_notification_mark);
                // the prompt to log in that an anonymous user is sent
                tv_sub_message.setText(context.getString(R.string.bar_notification_touch_to_login));
                tv_sub_message.setVisibility(View.VISIBLE);
                break;
            case 7:
                rl_top.setVisibility(View.GONE);
                tv_sub_message.setVisibility(View.GONE);
                fl_upload_float_bar.setVisibility(View.VISIBLE);
                showMessage = true;
                break;

            default:
                break;
        }


        // Runs for every type, including unrecognised ones.
        contentView.setVisibility(View.VISIBLE);

        if (showMessage) {
            tv_message.setText(message);

            // A delay of zero or less schedules no fade, and because it sets mSecToFade it also
            // cancels fades still pending.
            fadeoutNotification(delay);

        }


    }


    /**
     * The right icon has no close action of its own; clicks go only to the given listener.
     */
    public void setOnClickCloseListener(View.OnClickListener listener) {
        iv_icon_right.setOnClickListener(listener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void fadeoutNotification() {
        CommonAnimation.fadeOutInView(contentView, false);
    }


    /**
     * Hides the banner at once, without animation. mSecToFade is left unchanged, so a pending fade
     * can still run afterwards.
     */
    public void hideNotification() {
        contentView.setVisibility(View.GONE);
    }


}
