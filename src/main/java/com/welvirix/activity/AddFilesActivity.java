/*
 * Lets the user pick local files and hands their paths back to the caller. A LocalFileBar, in
 * multi-select mode and filtered by the EXTRA_SELECT_FILE_TYPE extra, sits under a TitleBar, and
 * the runner's position 2 returns the absolute path of every selected file in the "fileList"
 * extra. The list is reloaded by initData on each onResume. A separate system-chooser path,
 * started by onClickSelectOtherFiles and finished in onActivityResult, queues one picked file for
 * upload when its extension is a supported media type. Title position 0, or a pull in direction 1,
 * closes the screen without a result.
 */
package com.welvirix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AddFilesActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener {
    View headerView;
    ImageView iv_blurbg;
    ImageView iv_titlebg;
    private PullToFlyRelativeLayout mContentView;
    TextView tv_space;
    TextView iv_more_folder_path;
    TextView tv_all_files;
    ViewGroup ll_main;
    ViewGroup ll_mainsub;
    ViewGroup rl_bottom_bar;
    ViewGroup rl_lose_focus_container;
    ViewGroup rl_folder_container;

    LocalFileViewDialog mPhotoViewBar;
    private LocalFileBar mLocalFileBar;
    private TitleBar mTitleBar;
    /**
     * Keyed by string to file lists; no method shown here reads or fills it.
     */
    HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();
    File mFile;

    /**
     * Passed to setResult as the result code itself, so the caller receives 100 rather than
     * RESULT_OK.
     */
    private static final int REQUEST_MEDIA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_add_files, null);

        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_bottom_bar = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_bar);
        iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
        iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
        rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
        rl_lose_focus_container = (ViewGroup) mContentView.findViewById(R.id.rl_lose_focus_container);

        rl_bottom_bar.setOnClickListener(this);
        // The bottom bar starts hidden; nothing in this activity makes it visible again.
        rl_bottom_bar.setVisibility(View.GONE);
        rl_lose_focus_container.setOnClickListener(this);

        mTitleBar = new TitleBar(this);

        // Without the extra, the bar lists every type (LocalFileBar.TYPE_ALL).
        int selectFileType = this.getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_ALL);

        mLocalFileBar = new LocalFileBar(this.getActivity(), selectFileType);
        // false allows several files to be ticked at once, which the done action depends on to
        // return a list.
        mLocalFileBar.setSingleSelect(false);
        mTitleBar.attachTitleBar(ll_main);


        mTitleBar.setTitle(R.string.select_files, false);
        mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
        mTitleBar.setRightText(R.string.done);
        mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
        // Only tv_space is taken from this header; the header itself is not attached to any layout
        // here.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text,null);

        tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);

        // Routes title-bar taps to runner, which maps position 0 to close and position 2 to return
        // the selection.
        mTitleBar.setTitleBarRunner(runner);
        ll_mainsub.addView(mLocalFileBar.getContentView());

        setContentView(mContentView);

        // Direction 1 closes with a slide-out to the right and returns true to consume the
        // gesture; any other direction returns false so the layout handles it.
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int direction) {
                if (direction == 1) {
                    finish();
                    AddFilesActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });

        // Each time the adapter initialises a row, the row is long-pressed, and then the first
        // entry of the second group is unticked. If there are fewer than two groups, or the group
        // has no entries, the resulting exception is printed and ignored.
        mLocalFileBar.getAdapter().setOnViewInitListener(new GroupListBaseAdapter.OnViewInitListener() {

            @Override
            public void onViewInit(View view, int position) {
                view.performLongClick();
                try {
                    mLocalFileBar.getAllData().get(1).selections.set(0, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Long-presses the remembered long-press view (if any), then clears every selection and resets
     * the shown count to 0.
     */
    public void selectOn() {

        if (mLocalFileBar.getAdapter() != null && mLocalFileBar.getAdapter().getLongPressView() != null) {
            mLocalFileBar.getAdapter().getLongPressView().performLongClick();
        }
        mLocalFileBar.setAllItemsSelection(false);
        mLocalFileBar.setSelectedNum(0);

    }

    /**
     * Closes the edition bar, which is assumed to be a FileSelectionBar; the cast fails for any
     * other type.
     */
    public void selectOff(){
        if (mLocalFileBar.getEditionBar() != null) {
            ((FileSelectionBar) mLocalFileBar
                    .getEditionBar()).close();
        }
    }

    View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            target.setType("*/*");
            target.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // REQUESTCODE_FILE_SELECT is matched in onActivityResult, where the chosen file is checked
                // and queued for upload.
                startActivityForResult(Intent.createChooser(target, AddFilesActivity.this.getString(R.string.select_a_file_to_upload)), Intents.REQUESTCODE_FILE_SELECT);
            } catch (ActivityNotFoundException ex) {
                // Reached when no app on the device can handle ACTION_GET_CONTENT.
                Toast.makeText(getActivity(), "Please install a File Manager", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    };


    /**
     * Passes every path to the media scanner in one call; the completion callback does nothing.
     */
    private void updateGallery(ArrayList<String> filePaths) {
        Context ctx = this;
        MediaScannerConnection.scanFile(ctx, filePaths.toArray(new String[filePaths.size()]), null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so files added or removed elsewhere show up in the
        // list.
        mLocalFileBar.initData();
    }

    /**
     * Asks the media scanner to index one path and logs each scanned path and its URI as the
     * callback arrives.
     */
    public void scanDirAsync(Context ctx, String dir) {
        MediaScannerConnection.scanFile(this, new String[]{dir.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUESTCODE_CREATE_POST opens MyPostsActivity on success; REQUESTCODE_FILE_SELECT handles
        // a file picked through the chooser.
        switch (requestCode) {
            case Intents.REQUESTCODE_CREATE_POST:
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(getActivity(), MyPostsActivity.class));
                }
                break;

            case Intents.REQUESTCODE_FILE_SELECT:
                if (resultCode == RESULT_OK) {
                    Uri uri = null;
                    String path = null;
                    // Returning here also skips the super.onActivityResult call at the end.
                    if (data == null) {
                        return;
                    }
                    uri = data.getData();
                    String drivPath = uri.toString();
                    // file: URIs give their path part as the path; content: URIs are resolved
                    // through the media DATA column. Any other scheme leaves path null and returns
                    // below.
                    if (drivPath.startsWith("file")) {
                        path = uri.getPath();
                    } else if (drivPath.startsWith("content")) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null,
                                null, null);
                        if (cursor != null) {
                            try {
                                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (column >= 0 && cursor.moveToFirst()) {
                                    path = cursor.getString(column);
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                    if (path == null) {
                        return;
                    }
                    // Lower-casing lets upper-case extensions match too, e.g. "IMG_1.JPG" becomes
                    // "img_1.jpg" and passes the ".*\\.jpg" test.
                    String lowFilePath = path.toLowerCase(Locale.getDefault());
                    // matches() must cover the whole string, so the extension has to come last:
                    // "clip.mp4" passes, "clip.mp4.txt" does not.
                    if (lowFilePath.matches(".*\\.mp4") || lowFilePath.matches(".*\\.jpg")
                            || lowFilePath.matches(".*\\.png")
                            || lowFilePath.matches(".*\\.mov")
                            || lowFilePath.matches(".*\\.bmp")) {
                        // Queues the upload, then tells the user the task was added.
                        TaskUtil.uploadLocalFile(new File(path));
                        AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_success,R.string.added_upload_task);
                    }
                    else {
                        AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                                R.drawable.p_icon_fail, R.string.not_support_this_function);
                    }

                }
                break;

            default:
                break;
        }
        // Reached for every request code except the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Subtracts 120 from each of red, green and blue and leaves alpha unchanged; channel results
     * clamp at 0, so a red of 200 becomes 80 and a red of 100 becomes 0. The output is a new
     * ARGB_4444 bitmap of the same size.
     */
    private Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Bitmap bmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{
                1, 0, 0, 0, -120,
                0, 1, 0, 0, -120,
                0, 0, 1, 0, -120,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmap);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmap;
    }


    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int position) {
            // Positions other than 0 and 2 are ignored.
            switch (position) {
                case 0:
                    finish();
                    break;

                case 2:
                    ArrayList<String> files = new ArrayList<String>();
                    // Collects absolute paths so the caller gets plain strings rather than File
                    // objects in the intent.
                    for (File file : mLocalFileBar.getAllSelectedFiles()) {
                        files.add(file.getAbsolutePath());
                    }

                    Intent i = new Intent();
                    i.putStringArrayListExtra("fileList", files);
                    setResult(REQUEST_MEDIA, i);
                    finish();

                    break;
            }
        }

    };
    private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

        @Override
        public void clickOption(View view, int position) {

        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the dimmed overlay hides it and, if the folder panel is showing, slides that
        // panel away.
        if (v.getId() == R.id.rl_lose_focus_container) {
            rl_lose_focus_container.setVisibility(View.GONE);
            if (rl_folder_container.getVisibility() == View.VISIBLE) {
                CommonAnimation.popPushBottomView(rl_folder_container, false);
            }
        }
    }
}
