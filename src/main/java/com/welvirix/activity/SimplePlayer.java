/*
 * Plays a video from one of three sources, chosen by the EXTRA_RYC_PLAY_FILE_MODE extra: 0 is a
 * net-disk file, 1 is a post, and anything else is a URL string. init reads the source and calls
 * loadVideoResAndPlay. That method sets up either one URL or a list of per-quality URLs, and
 * playback then starts. The lifecycle methods pause, resume and release the shared player manager
 * and the orientation helper.
 */
package com.welvirix.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.VideoRes;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.VideoMeta;
import com.jalmerex.model.SwitchVideoModel;
import com.jalmerex.video.SampleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

public class SimplePlayer extends AppCompatActivity {

    SampleVideo videoPlayer;

    OrientationUtils orientationUtils;

    NetdiskFile netdiskFile;

    Post postFile;

    int fileMode;

    String localUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_play);

        init();
    }

    private void init(){
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        // A missing extra gives mode 0, which requires the net-disk extra to be present.
        fileMode = getIntent().getIntExtra("EXTRA_RYC_PLAY_FILE_MODE",0);
        if(fileMode == 0){
            netdiskFile = (NetdiskFile)getIntent().getExtras().getSerializable("EXTRA_RYC_NETDISK_INFO");
            loadVideoResAndPlay(netdiskFile.getAlernativeVideoSpecList());
        }
        else if(fileMode == 1){
            postFile = (Post)getIntent().getExtras().getSerializable("EXTRA_RYC_POST_INFO");
            loadVideoResAndPlay(postFile.getExtraData().getAlernativeVideoSpec());
        }
        else {
            // Mode 2 reads a URL string from the same key the post mode uses for its serialized
            // object.
            localUrl = getIntent().getExtras().getString("EXTRA_RYC_POST_INFO");
            loadVideoResAndPlay(null);
        }
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Created after setup; the fullscreen button rotates the screen through this helper
        // instead of the player's default handling.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run after setUp, which loadVideoResAndPlay has already called for every mode.
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player manager shared across screens, so no playback continues after this
        // activity ends.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Detaches player callbacks so none reach the activity while it finishes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    private void loadVideoResAndPlay(List<VideoMeta> videoMetas){

        List<SwitchVideoModel> switchVideoModelList = new ArrayList<>();

        // With no quality list, the resolution switch is hidden and one URL is played. In mode 2
        // the title stays empty.
        if(videoMetas == null || videoMetas.size() == 0){
            videoPlayer.hideResolution();

            String url = "";
            String name = "";
            if(fileMode == 0) {
                url = netdiskFile.getDownloadUrl();
                name = netdiskFile.getFullName();
            }
            else if(fileMode == 1) {
                url = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postFile);
                name = postFile.getAttachedObjectName();
            }
            else {
                url = localUrl;
            }
            videoPlayer.setUp(url, true, name);
            return;
        }
        // netdiskFile is set only in mode 0, so mode 1 takes the post branch; mode 2 never reaches
        // here because it passes null.
        if(netdiskFile != null) {
            for (VideoMeta videoMeta : videoMetas) {
                // Inserts the quality before the expiry parameter, so "...&expire=X" becomes
                // "...&quality=Q&expire=X". A URL without "&expire=" is left unchanged.
                String url = netdiskFile.getDownloadUrl().replace("&expire=", "&quality=" + videoMeta.getQuality() + "&expire=");

                // Ids 0 to 3 map to 320P through 1080P; any other id is labelled 1080P.
                int resId = VideoRes.calVideoResId(videoMeta.getWidth(), videoMeta.getHeight());

                String strRes = "";
                switch (resId) {
                    case 0:
                        strRes = "320P";
                        break;
                    case 1:
                        strRes = "480P";
                        break;
                    case 2:
                        strRes = "720P";
                        break;
                    case 3:
                        strRes = "1080P";
                        break;
                    default:
                        strRes = "1080P";
                        break;
                }
                switchVideoModelList.add(new SwitchVideoModel(strRes, url));

                // The first entry in metadata order becomes the selected resolution.
                if (switchVideoModelList.size() == 1) {
                    videoPlayer.setCurResolution(strRes);
                }
            }
            videoPlayer.setUp(switchVideoModelList, true, netdiskFile.getFullName());
        }
        else {
            for (VideoMeta videoMeta : videoMetas) {
                // Same labelling as the net-disk branch, but the quality goes before "&isDownload"
                // in the post's public URL.
                String url = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postFile).replace("&isDownload", "&quality=" + videoMeta.getQuality() + "&isDownload");

                int resId = VideoRes.calVideoResId(videoMeta.getWidth(), videoMeta.getHeight());

                String strRes = "";
                switch (resId) {
                    case 0:
                        strRes = "320P";
                        break;
                    case 1:
                        strRes = "480P";
                        break;
                    case 2:
                        strRes = "720P";
                        break;
                    case 3:
                        strRes = "1080P";
                        break;
                    default:
                        strRes = "1080P";
                        break;
                }
                switchVideoModelList.add(new SwitchVideoModel(strRes, url));

                if (switchVideoModelList.size() == 1) {
                    videoPlayer.setCurResolution(strRes);
                }
            }
            videoPlayer.setUp(switchVideoModelList, true, postFile.getAttachedObjectName());
        }
    }
}
