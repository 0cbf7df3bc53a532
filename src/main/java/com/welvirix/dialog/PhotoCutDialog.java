/*
 * Builds its whole screen in code: a CropView filling the window and a cancel/confirm bar along
 * the bottom. The picture is decoded once and downsampled. CropView keeps both the drawn picture
 * and the square in view pixels, and maps the square back to source pixels only when confirm is
 * pressed. saveAvatar then chains three asynchronous calls, each started from the previous one's
 * callback. The loading dialog doubles as the cancel flag, because every step first checks that it
 * is still showing.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Lets the user move a square over a picture and saves that square as the new avatar: the crop is
 * uploaded, registered with the netdisk as the head portrait, its hash stored with the login and
 * the picture kept as the newest avatar cache file. getBitmp() returns the saved avatar, or null
 * when the dialog was left without saving.
 */
public class PhotoCutDialog extends Dialog {

    /**
     * Caps the decoded size so a large photo is sampled down by powers of two before it is
     * decoded.
     */
    private static final int MAX_DECODE_SIZE = 1280;
    /**
     * Side of the saved avatar in pixels; larger crops are scaled down to it, smaller ones are
     * kept as they are.
     */
    private static final int AVATAR_SIZE = 360;

    private final Activity mActivity;
    private final String mImagePath;
    private CropView mCropView;
    private Bitmap mBitmap;

    public PhotoCutDialog(Activity activity, String imagePath) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mActivity = activity;
        mImagePath = imagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = mActivity.getResources().getDisplayMetrics().density;
        // 14 dp converted to pixels; at density 2 that is 28 px above and below each button's
        // text.
        int pad = (int) (14 * density);

        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.BLACK);
        // decode returns null for an unreadable file. CropView then draws nothing and
        // getCroppedBitmap returns null, so confirm only shows the failure alert.
        mCropView = new CropView(mActivity, decode(mImagePath));
        root.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setBackgroundColor(0x99000000);
        TextView cancel = button(R.string.cancel, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = button(R.string.confirm, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAvatar();
            }
        });
        // Equal weights with zero width split the bar in two halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /**
     * Null until a save succeeds. It is set just before dismiss, so a dismiss listener can already
     * read it.
     */
    public Bitmap getBitmp() {
        return mBitmap;
    }

    private TextView button(int textRes, int pad) {
        TextView button = new TextView(mActivity);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, pad, 0, pad);
        return button;
    }

    /**
     * Decodes the picture at most MAX_DECODE_SIZE pixels on its longer side.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for a 4000 x 3000 photo, 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000
        // fits, so the picture decodes at about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // JPEG at quality 90. The result is true only when compress succeeds; failing to open
            // the file also yields false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path; a close error is ignored because the result is
            // already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Three steps as for the profile background: ask for an upload slot, upload the picture to
     * it, then save it as the avatar under the upload session.
     */
    private void saveAvatar() {
        Bitmap crop = mCropView.getCroppedBitmap();
        if (crop == null) {
            AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.save_photo_fail);
            return;
        }
        // The crop is square. A 900-pixel crop becomes 360 x 360, while a 300-pixel one is
        // uploaded unscaled.
        final Bitmap avatar = crop.getWidth() > AVATAR_SIZE
                ? Bitmap.createScaledBitmap(crop, AVATAR_SIZE, AVATAR_SIZE, true) : crop;
        // Fixed name in the cache directory, overwritten on each save.
        final String uploadPath = new File(mActivity.getCacheDir(), "avatar_upload.jpg").getPath();
        if (!writeJpeg(avatar, uploadPath)) {
            AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.save_photo_fail);
            return;
        }
        // Length read after the write; it is declared to the server and used as the upload's total
        // size.
        final long fileLength = new File(uploadPath).length();
        final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(mActivity, R.string.pictrue_saving);
        // Cancelable, so backing out dismisses it, and every later callback sees isShowing false
        // and stops the chain there.
        loadingDlg.setCancelable(true);
        loadingDlg.show();

        final NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
        netdisk.uploadPutFile("avatar.jpg", fileLength, new NetDiskController.OnUploadPutFileListener() {
            @Override
            public void onUploadPutFile(int resultCode, String uri, final String sessionId) {
                // A dismissed loading dialog means the user left or a failure was already shown,
                // so nothing more is done.
                if (!loadingDlg.isShowing()) {
                    return;
                }
                if (resultCode != ErrorCode.SUCCESS) {
                    fail(loadingDlg);
                    return;
                }
                // Describes the upload: local file, target uri, start at byte 0, the full length,
                // and the session id as extra data. The same session id later identifies the file
                // to saveUserAvatar.
                TaskData taskData = new TaskData();
                taskData.setLocal_uri(uploadPath);
                taskData.setUri(uri);
                taskData.setBytes_so_far(0);
                taskData.setTotal_size(fileLength);
                taskData.setExtraData(sessionId);
                try {
                    UploadTask task = new UploadTask(mActivity, taskData, new UploadTaskListener() {
                        @Override
                        public void preUpload(UploadTask task) {
                        }

                        @Override
                        public void updateProcess(UploadTask task) {
                            if (!loadingDlg.isShowing()) {
                                // Stops the transfer if the user dismissed the loading dialog
                                // while it runs.
                                task.cancel(true);
                            }
                        }

                        @Override
                        public void finishUpload(UploadTask task, Long result) {
                            if (!loadingDlg.isShowing()) {
                                return;
                            }
                            // Anything other than a result of 1, including null, counts as a
                            // failed upload.
                            if (result == null || result != 1) {
                                fail(loadingDlg);
                                return;
                            }
                            // Step three registers the uploaded file, named by the session id from
                            // step one, as the head portrait.
                            netdisk.saveUserAvatar(sessionId, HeadPortraitUtil.TYPE_HEAD_PORTRAIT,
                                    new NetDiskController.OnSaveUserPhotoMessageListener() {
                                        @Override
                                        public void onSaveUserPhotoMessageListener(int code, String picHash) {
                                            if (code != ErrorCode.SUCCESS) {
                                                fail(loadingDlg);
                                                return;
                                            }
                                            loadingDlg.dismiss();
                                            HeadPortraitUtil.saveAvatarPicHash(picHash, HeadPortraitUtil.TYPE_HEAD_PORTRAIT);
                                            // The numeric user id is turned into the string the
                                            // cache id helper takes.
                                            String userId = WelvirixApp.getInstance().getCloudController()
                                                    .getLoginInfo().getUserId() + "";
                                            writeJpeg(avatar, GoproDrawableFileCache.generateFileCachePath(
                                                    HeadPortraitUtil.getNewCacheId(userId)));
                                            // Set before dismiss so that getBitmp returns the new
                                            // avatar to anyone reacting to the dismissal.
                                            mBitmap = avatar;
                                            dismiss();
                                        }
                                    });
                        }
                    });
                    task.executeOnThreadPool();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    fail(loadingDlg);
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed first, so callbacks still pending see it gone and stop, and
     * only one failure alert appears.
     */
    private void fail(WelvirixLoadingDialog loadingDlg) {
        loadingDlg.dismiss();
        AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.save_photo_fail);
    }

    /**
     * The picture fitted into the view with a movable square over it; outside the square it is
     * dimmed.
     */
    private static class CropView extends View {

        private final Bitmap mSource;
        /**
         * Where the picture is drawn, in view pixels; mSquare is kept inside it by the clamps in
         * onTouchEvent.
         */
        private final RectF mImageRect = new RectF();
        private final RectF mSquare = new RectF();
        private final Paint mDimPaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Last touch position; each move applies only the change since the previous event.
         */
        private float mLastX, mLastY;

        CropView(Context context, Bitmap source) {
            super(context);
            mSource = source;
            mDimPaint.setColor(0x99000000);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (mSource == null) {
                return;
            }
            // The smaller ratio fits the whole picture and centers it with bars. Example: a 1080 x
            // 1920 view and a 1000 x 750 picture give scale 1.08, so the picture is drawn at 1080
            // x 810 starting at y = 555.
            float scale = Math.min((float) w / mSource.getWidth(), (float) h / mSource.getHeight());
            float iw = mSource.getWidth() * scale, ih = mSource.getHeight() * scale;
            mImageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // The square starts at 80% of the shorter drawn side, centered; 810 gives 648. Any
            // size change resets it.
            float side = Math.min(iw, ih) * 0.8f;
            mSquare.set(mImageRect.centerX() - side / 2, mImageRect.centerY() - side / 2,
                    mImageRect.centerX() + side / 2, mImageRect.centerY() + side / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mSource == null) {
                return;
            }
            canvas.drawBitmap(mSource, null, mImageRect, null);
            // Four rectangles dim everything outside the square: full-width bands above and below,
            // and strips to its left and right.
            canvas.drawRect(0, 0, getWidth(), mSquare.top, mDimPaint);
            canvas.drawRect(0, mSquare.bottom, getWidth(), getHeight(), mDimPaint);
            canvas.drawRect(0, mSquare.top, mSquare.left, mSquare.bottom, mDimPaint);
            canvas.drawRect(mSquare.right, mSquare.top, getWidth(), mSquare.bottom, mDimPaint);
            canvas.drawRect(mSquare, mFramePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Returning true on ACTION_DOWN is what makes the view receive the following
                    // move events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                    // Clamps the move so the square stays inside the picture: dx can go no lower
                    // than the left gap (zero or negative) and no higher than the right gap.
                    dx = Math.max(mImageRect.left - mSquare.left, Math.min(mImageRect.right - mSquare.right, dx));
                    dy = Math.max(mImageRect.top - mSquare.top, Math.min(mImageRect.bottom - mSquare.bottom, dy));
                    mSquare.offset(dx, dy);
                    // Updated even when the move was clamped, so at an edge the finger and the
                    // square drift apart.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        /**
         * The part of the source picture under the square, or null without a picture.
         */
        Bitmap getCroppedBitmap() {
            // Without a picture, or before layout has sized the picture rectangle, there is
            // nothing to crop.
            if (mSource == null || mImageRect.width() <= 0) {
                return null;
            }
            // Source pixels per view pixel. The fit scale is uniform, so the width ratio serves
            // both axes. Continuing the example: 1000 / 1080 ≈ 0.926, a square 216 px right of the
            // picture's edge maps to x = 200, and its 648 px side maps to 600.
            float scale = mSource.getWidth() / mImageRect.width();
            int x = Math.max(0, Math.round((mSquare.left - mImageRect.left) * scale));
            int y = Math.max(0, Math.round((mSquare.top - mImageRect.top) * scale));
            int side = Math.round(mSquare.width() * scale);
            // Rounding can push the square past the source edge, so the side is trimmed to fit
            // both the remaining width and the remaining height.
            side = Math.min(side, Math.min(mSource.getWidth() - x, mSource.getHeight() - y));
            return side > 0 ? Bitmap.createBitmap(mSource, x, y, side, side) : null;
        }
    }
}
