/*
 * Collects live-stream settings (title, resolution, optional cover image), asks the cloud
 * controller to create a broadcast, and passes the returned RTMP link to SelectNetworkActivity2
 * along with the Wi-Fi name and password from the launching intent. Resolution and bitrate live in
 * PreferenceUtil under XRES, X_RES, X_BIT and BIT_X. The picker writes indexes and clears the
 * explicit values, and getRes and getBit turn them back into a resolution string and a bitrate. A
 * picked cover photo is first registered with the net-disk controller and then uploaded. Only a
 * finished upload stores its session id, and the next create call sends that id along.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.facebook.AccessToken;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.CustomDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.util.NetworkUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class SetWiFiliveActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnDialogClickListener {
    private static final String TAG = "SetWiFiliveActivity";
    private static final int REQUEST_PIC_FROM_GALLERY = 0;

    Button btn_live, bt;
    private ListItem live_res;
    private TitleBar mTitleBar;
    EmojiconEditText et;
    /**
     * Link from the latest successful create call; it is assigned before the null check, so a null
     * link is also stored here.
     */
    String rtmp_drift;
    String facebook_live_url; //for facebook
    String createTime_drift;
    String custom_url;
    String wifi_name, pwd;
    ViewGroup rl_title_container;
    ImageView iv_bottom;
    ImageView iv_setbutton;

    protected NetDiskController mNetdisk = null;
    private String oauthApp = "";
    private UserInfo mLoginInfo = new UserInfo();
    AccessToken currentToken;

    private CloudController mCloud;
    /**
     * Picks which resolution list the picker shows and is saved as RTMP_ADDRESS on commit; nothing
     * in this class changes it from "drift_life".
     */
    String url_from ="drift_life"; // which url to use, drift or facebook
    private static final int MSG_AUTH_COMPLETE = 2;
    /**
     * Last path returned from the gallery screen; it survives between picks, so a later empty
     * result leaves the earlier path in place.
     */
    private String mShotPath = null;
    private WelvirixLoadingDialog mDialog;
    /**
     * coverImageUploadSessionId is the session id of cover image given by file server. this id is used to provide as a reference id to bundle cover image with live.
     */
    private String coverImageUploadSessionId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_push_stream);

        // Both extras are forwarded unchanged to the next screen and are null if the caller did
        // not supply them.
        Intent intent=getIntent();
        wifi_name = intent.getStringExtra("wifi_name");
        pwd = intent.getStringExtra("password");


        // The controllers are fetched before initView so they are ready before any click can reach
        // create or upload.
        mNetdisk=WelvirixApp.getInstance().getNetdiskController();
        mCloud = WelvirixApp.getInstance().getCloudController();
        initView();

        initDialog();
    }

    private void initDialog() {
        // Back can cancel the dialog, but a touch outside it cannot.
        mDialog = new WelvirixLoadingDialog(this,R.string.loading);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sets up the title bar and the live settings views.
     */

        private void initView() {
            rl_title_container=(ViewGroup)findViewById(R.id.rl_title_container);
            mTitleBar=new TitleBar(getActivity());
            mTitleBar.attachTitleBar(rl_title_container);
            mTitleBar.setTitle(R.string.live_info, false);
            mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
            mTitleBar.setRightIconRes(R.color.trans0);
            mTitleBar.setTitleBarRunner(runner);

            live_res=(ListItem)findViewById(R.id.select_res);
            btn_live=(Button)findViewById(R.id.bt_go_live_commit);
            et=(EmojiconEditText)findViewById(R.id.dt_content);
            iv_bottom=(ImageView)findViewById(R.id.iv_shot);
            iv_setbutton=(ImageView)findViewById(R.id.iv_getphoto);

            // The null check must come first, because a Java switch on a null String throws
            // NullPointerException. "720P" shows HD; every other value, and an unset key, shows
            // BD.
            if(PreferenceUtil.getString("XRES") !=null){
                switch(PreferenceUtil.getString("XRES")){
                    case "720P":
                        live_res.setmRightText(getResources().getString(R.string.HD));
                        break;
                    case "WVGA":
                        live_res.setmRightText(getResources().getString(R.string.BD));
                        break;
                    default:
                        live_res.setmRightText(getResources().getString(R.string.BD));
                        break;
                }
            }else{
                live_res.setmRightText(getResources().getString(R.string.BD));
            }

            live_res.setOnClickListener(this);
            btn_live.setOnClickListener(this);
            iv_setbutton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v){
            int id = v.getId();
            if (id == R.id.select_res) {
                    int sel_cur_res;
                    // With no stored index, the dialog pre-checks index 1 (BD).
                    if(PreferenceUtil.getInt("X_RES",-1) == -1){
                        sel_cur_res =1;
                    }else{
                        sel_cur_res =PreferenceUtil.getInt("X_RES",-1);
                    }
                    // The two-item list serves the default source; the three-item list adds a
                    // third quality for the other source.
                    final String[] array=new String[]{getResources().getString(R.string.HD), getResources().getString(R.string.BD)};
                    final String[] array_facebook=new String[]{getResources().getString(R.string.HD), getResources().getString(R.string.BD),getResources().getString(R.string.FD)};
                    if(url_from.equals("drift_life")){
                        new AlertDialog.Builder(this)
                                .setTitle("")
                                .setSingleChoiceItems(array, sel_cur_res, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing XRES and BIT_X makes getRes and getBit fall
                                        // back to the stored index on the next commit. Example:
                                        // picking HD (which 0) stores X_RES=0 and X_BIT=0, so
                                        // getRes returns "720P" and getBit returns 2000000.
                                        PreferenceUtil.putString("XRES", null);
                                        PreferenceUtil.putInt("BIT_X", -1);
                                        PreferenceUtil.putInt("X_RES", which);
                                        PreferenceUtil.putInt("X_BIT", which);
                                        dialog.dismiss();
                                        live_res.setmRightText(array[which]);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), null)
                                .show();
                    }else{
                        new AlertDialog.Builder(this)
                                .setTitle("")
                                .setSingleChoiceItems(array_facebook, sel_cur_res, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PreferenceUtil.putString("XRES", null);
                                        PreferenceUtil.putInt("BIT_X", -1);
                                        // Indexes here are shifted by one. Picking HD (which 0)
                                        // stores 1, which getRes maps to "WVGA" and getBit to
                                        // 1000000; picking BD stores 2, which takes both default
                                        // branches.
                                        PreferenceUtil.putInt("X_RES", which+1);
                                        PreferenceUtil.putInt("X_BIT", which+1);
                                        dialog.dismiss();
                                        live_res.setmRightText(array_facebook[which]);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), null)
                                .show();
                    }
            } else if (id == R.id.bt_go_live_commit) {
                    // The selected source is saved as RTMP_ADDRESS before the stream is requested.
                    PreferenceUtil.putString("RTMP_ADDRESS",url_from);
                    // save the setting for the res and rate
                    PreferenceUtil.putInt("BIT_GHOSTX",getBit());
                    // After this write XRES is non-null, so getRes returns it unchanged until the
                    // picker clears it again.
                    PreferenceUtil.putString("XRES",getRes());

                    // Creation happens only here, after both preferences are saved, because the
                    // callback reads them again through getRes and getBit.
                    push_stream();
            } else if (id == R.id.iv_getphoto) {
                    Intent toGallery = new Intent(getActivity(),SelectLocalFileNewActivity.class);
                    toGallery.putExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);
                    startActivityForResult(toGallery,REQUEST_PIC_FROM_GALLERY);
            }
        }

        public void push_stream(){
            getDriftlife_rtmpUrl();
        }

        /**
         * Drift life: Get the rtmp, created time, create the broadcast
         */
        private void getDriftlife_rtmpUrl(){
            // Used whenever the edit text is empty; any non-empty text, even whitespace, replaces
            // it.
            String liveTitle= "Live on #DriftLife";
            if(et.getText().toString().length()>0){
                liveTitle=et.getText().toString();
            }
            // The cover session id is null unless an upload finished, and it is passed as is. The
            // listener runs once the create request answers.
            mCloud.create(liveTitle,coverImageUploadSessionId,new CloudController.OnCreateListener() {
                @Override
                public void OnCreateListener(int result, String link, String longLink, String createdTime) {
                    // result SUCCESS is treated as success, and every other code shows the RTMP failure
                    // toast. A success whose link is null still counts as a failure.
                    if(result == ErrorCode.SUCCESS) {
                        // Both fields are assigned before the null check, so they reflect the
                        // latest answer even when the link is missing.
                        createTime_drift=createdTime;
                        rtmp_drift=link;
                        if(rtmp_drift!=null){
                            // Records the camera type in preferences before the next screen opens,
                            // so it can be read there.
                            PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST X");
                            Intent toNetWorkList2=new Intent(getActivity(),SelectNetworkActivity2.class);
                            // Passes along the caller's EXTRA_IS_FROM_SYNCFILE flag, defaulting to
                            // false.
                            toNetWorkList2.putExtra("EXTRA_IS_FROM_SYNCFILE",getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
                            toNetWorkList2.putExtra("FIRST_SELECT_INSTRUCT_FRA", true);
                            toNetWorkList2.putExtra("EXTRA_CAMERA_TYPE", "GHOST X");
                            toNetWorkList2.putExtra("wifi_name",wifi_name);
                            toNetWorkList2.putExtra("password",pwd);
                            // getRes and getBit are called again and return the values the commit
                            // click just saved.
                            toNetWorkList2.putExtra("resolution",getRes());
                            toNetWorkList2.putExtra("url",rtmp_drift);
                            toNetWorkList2.putExtra("bitrate",getBit());
                            toNetWorkList2.putExtra("createtime",createTime_drift);

                            startActivity(toNetWorkList2);
                        }else{
                            // SUCCESS with a null link shows this separate message and opens no
                            // screen.
                            Toast.makeText(getActivity(),getResources().getString(R.string.RTMP_null),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(),getResources().getString(R.string.Fail_to_get_RTMP),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public String getRes(){
            String Xres;
            // An explicit XRES wins. Otherwise the X_RES index decides, and as a side effect the
            // list item label is updated to match.
            if(PreferenceUtil.getString("XRES") !=null){
                Xres =PreferenceUtil.getString("XRES");
            }else{
                // unset or unknown index falls back to WVGA
                switch(PreferenceUtil.getInt("X_RES",-1)){
                    case 0:
                        Xres ="720P";
                        live_res.setmRightText(getResources().getString(R.string.HD));
                        break;
                    case 1:
                        Xres ="WVGA";
                        live_res.setmRightText(getResources().getString(R.string.BD));
                        break;
                    default:
                        Xres ="WVGA";
                        live_res.setmRightText(getResources().getString(R.string.BD));
                        break;
                }
            }
            return Xres;
        }

        public int getBit(){
            // Default bitrate. A BIT_X other than -1 overrides it; otherwise an X_BIT of 0 gives
            // 2000000 and any other value, including unset, keeps 1000000.
            int Xbit = 1000000;
            if(PreferenceUtil.getInt("BIT_X", -1) != -1){
                Xbit =PreferenceUtil.getInt("BIT_X",-1);
            }
            else{
                switch(PreferenceUtil.getInt("X_BIT",-1)){
                    case 0:
                        Xbit =2000000;
                        break;
                    default:
                        break;
                }

            }
            return Xbit;
        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Logs every result code, including cancelled picks.
            Log.e(TAG, "kc test: resultCode is " + resultCode);
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_PIC_FROM_GALLERY) {
                    try {
                        // The loop keeps only the last path in the list, so with several picks
                        // only the final one is uploaded.
                        ArrayList<String> listPath = data.getStringArrayListExtra("filemerge");
                        for (String shotPath : listPath) {
                            try {
                                mShotPath = shotPath;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Null only when no path has ever been received; an empty list after an
                        // earlier pick re-uploads that earlier path.
                        if (mShotPath == null) {
                            return;
                        }
                        SaveUserPhoto(mShotPath);
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        /**
         * File upload part
         */
        private void SaveUserPhoto(final String small_file_path) {

            // When the gateway address equals this fixed value, the user is sent to Wi-Fi settings
            // and nothing is uploaded.
            if(NetworkUtil.getGatewayAddress(this)==19572928){
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                showToast(R.string.choose_wifi_internet);
                return;
            }

            // Closing this dialog is how an upload is abandoned: every callback below checks
            // isShowing and stops once it is gone.
            final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading_addr);
            loadingDlg.setCancelable(true);
            loadingDlg.show();

            final File file=new File(small_file_path);
            final long file_len=file.length();
            // Only this fixed name and the file length go in the put-file request; the bytes are
            // sent later by UploadTask.
            final String local_file_name="anyNameIsWork";

            // First step: the server returns a target uri and a session id, and the second step
            // uploads the file to that uri.
            mNetdisk.uploadPutFile(local_file_name, file_len, new NetDiskController.OnUploadPutFileListener() {
                @Override
                public void onUploadPutFile(int result, String uri, final String session_id) {
                    // A reply that arrives after the dialog was closed is ignored.
                    if (!loadingDlg.isShowing()) {
                        return;
                    }
                    if(result==ErrorCode.SUCCESS){
                        try {
                            TaskData taskData = new TaskData();
                            taskData.setLocal_uri(small_file_path);
                            taskData.setUri(uri);
                            taskData.setBytes_so_far(0);
                            taskData.setTotal_size(file_len);
                            // The session id travels with the task data, and the closure keeps it
                            // for finishUpload.
                            taskData.setExtraData(session_id);
                            com.galdetec.upload.task.UploadTask uploadTask = new com.galdetec.upload.task.UploadTask(getActivity(), taskData, new UploadTaskListener() {

                                @Override
                                public void updateProcess(com.galdetec.upload.task.UploadTask uploadTask) {
                                    // A closed dialog cancels the running task on the next
                                    // progress report.
                                    if (!loadingDlg.isShowing()) {
                                        uploadTask.cancel(true);
                                    }
                                    // Percent done in integer math, for example 512000 of 2048000
                                    // bytes gives 25.
                                    long uploadProcess = uploadTask.getTaskData().getBytes_so_far() * 100 / uploadTask.getTaskData().getTotal_size();
                                    if (loadingDlg.isShowing()) {
                                        loadingDlg.setMessage(getActivity().getString(R.string.loading_addr) + " " + uploadProcess + "%");
                                    }
                                }

                                @Override
                                public void finishUpload(com.galdetec.upload.task.UploadTask uploadTask, Long errorCode) {
                                    if (!loadingDlg.isShowing()) {
                                        return;
                                    }
                                    loadingDlg.dismiss();
                                    // An error code of 1 counts as success. Only then is the
                                    // session id kept for the next create call, and the preview
                                    // loads at 320 by 320.
                                    if (errorCode == 1) {
                                        coverImageUploadSessionId = session_id;
                                        WelvirixApp.getInstance().getImageLoader().bind(null, iv_bottom, mShotPath, -1, 320, 320, mShotPath, false, true);
                                        iv_bottom.setBackgroundResource(R.color.trans0);
                                    } else {
                                        AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
                                    }
                                }

                                @Override
                                public void preUpload(com.galdetec.upload.task.UploadTask uploadTask) {
                                }
                            });
                            // Starts the upload on the task's thread pool; progress and the result
                            // come back through the listener.
                            uploadTask.executeOnThreadPool();
                        } catch (MalformedURLException e) {
                            // The dialog is closed before the failure dialog appears, so later
                            // callbacks from this attempt stop early.
                            loadingDlg.dismiss();
                            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
                            e.printStackTrace();
                        }
                    }
                    else{
                        loadingDlg.dismiss();
                        AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
                    }
                }
            });

    }




        @Override
        public void onInputLegitimacy(String text){
            // Keeps the text accepted by the custom dialog; nothing in this class reads it.
            custom_url =text;
        }

        @Override
        public void onInputIllegal(){
            // Shown when the custom dialog rejects the entered text.
            Toast.makeText(getActivity(),getResources().getString(R.string.commit_info_warn),Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
}
