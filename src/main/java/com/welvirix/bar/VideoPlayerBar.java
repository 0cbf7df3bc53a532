/*
 * Chooses what the player bar plays and at which resolutions, then hands it to the base bar's
 * _playVideo or _standByVideo. Post and NetdiskFile inputs build a default VideoRes from the
 * media's width and height and turn any alternative specs into more VideoRes entries. Theme, HTML,
 * camera and path inputs pass only a name and path. mVideoName, mVideoPath, mDefaultVideoRes and
 * mPostId are shared state: each entry point sets them before calling a loadVideoRes method, which
 * reads them. Danmu, comment and listener methods forward to the base bar.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.midenor.boss.model.CamFile;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.VideoMeta;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerBar extends VideoPlayerBaseBar {

    private static final String TAG = "VideoPlayerBar";

    private String mVideoName;
    private String mVideoPath;
    private VideoRes mDefaultVideoRes;
    private long mPostId;

    public VideoPlayerBar(Activity activity) {
        super(activity);
    }

    public VideoPlayerBar(Activity activity, int styleId) {
        super(activity, styleId);
    }

    private NetDiskController.OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new NetDiskController.OnFindAlerVideoSpecListener() {
        @Override
        public void onFindAlerVideoSpec(int statusCode, ArrayList<VideoMeta> alerVideoSpecs) {
            // A status code of SUCCESS is treated as success. Any other code only shows the
            // loading-failure hint, and nothing is played.
            if (statusCode == ErrorCode.SUCCESS) {
                loadVideoResAndPlay(alerVideoSpecs);
            } else {
                VideoPlayerBar.this.popupHint(R.string.loading_fail);
            }
        }
    };

    /**
     * Builds the resolution list. When the specs are null or empty, the list holds only
     * mDefaultVideoRes. Otherwise it holds one VideoRes per spec, parsed against mVideoPath, and
     * the default is left out; for example, two specs give two entries. The caller must set the
     * path, name, id and default first.
     */
    private void loadVideoResAndPlay(List<VideoMeta> alerVideoSpecs) {
        ArrayList<VideoRes> videoReses = new ArrayList<VideoRes>();
        if (alerVideoSpecs == null
                || alerVideoSpecs.size() == 0) {
            videoReses.add(mDefaultVideoRes);
        } else {
            for (VideoMeta videoMeta : alerVideoSpecs) {
                videoReses.add(VideoRes.parseVideoRes(mVideoPath, videoMeta));
            }
        }
        _playVideo(mVideoName, mVideoPath, mPostId, videoReses);
    }

    /**
     * Same list rule as loadVideoResAndPlay, but the list goes to _standByVideo, so the video is
     * readied instead of started.
     */
    private void loadVideoResAndStandBy(List<VideoMeta> alerVideoSpecs) {
        ArrayList<VideoRes> videoReses = new ArrayList<VideoRes>();
        if (alerVideoSpecs == null
                || alerVideoSpecs.size() == 0) {
            videoReses.add(mDefaultVideoRes);
        } else {
            for (VideoMeta videoMeta : alerVideoSpecs) {
                videoReses.add(VideoRes.parseVideoRes(mVideoPath, videoMeta));
            }
        }
        _standByVideo(mVideoName, mVideoPath, mPostId, videoReses);
    }

    @Override
    public void standbyVideo(Post postInfo) {
        // The cover URL is passed as both standby-shot arguments.
        String coverUrl = postInfo.getCoverImageUrl();
        setStandByShot(coverUrl, coverUrl);
        mPostInfo = postInfo;
        mPostId = postInfo.getId();
        // Posts play with an empty name; the URL is built from the app's host info and the post.
        mVideoName = "";
        mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postInfo);
        // The fallback resolution comes from the post's media width and height and is used only
        // when the post lists no alternative specs.
        mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(postInfo.getExtraData().getMediaWidth(), postInfo.getExtraData().getMediaHeight()));

        // This comes last because loadVideoResAndStandBy reads the fields set above.
        loadVideoResAndStandBy(postInfo.getExtraData().getAlernativeVideoSpec());

    }

    @Override
    public void playVideo(Post postInfo) {

        // Does the same setup as standbyVideo, but ends in playback instead of standby.
        String coverUrl = postInfo.getCoverImageUrl();
        setStandByShot(coverUrl, coverUrl);
        mPostId = postInfo.getId();
        mPostInfo = postInfo;
        mVideoName = "";
        mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postInfo);
        mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(postInfo.getExtraData().getMediaWidth(), postInfo.getExtraData().getMediaHeight()));

        loadVideoResAndPlay(postInfo.getExtraData().getAlernativeVideoSpec());


    }

    @Override
    public void playVideo(ThemeInfo themeInfo) {
        String coverUrl = themeInfo.getLarge_thumb();
        setStandByShot(coverUrl, coverUrl);
        mVideoName = themeInfo.getName();
        mVideoPath = themeInfo.getVideo();

        // Calls the two-argument _playVideo with no resolution list. mPostId and mDefaultVideoRes
        // keep the values from an earlier call.
        _playVideo(mVideoName, mVideoPath);
    }

    public void playVideo(NetdiskFile file) {
        // The standby UI is turned off before the fields change.
        setStandbyUi(false);
        mVideoName = file.getName();
        mVideoPath = file.getDownloadUrl();
        // mPostId is not set here, so it stays at the value the last Post call left, or 0 before
        // any.
        mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(file.getMediaWidth(), file.getMediaHeight()));

        loadVideoResAndPlay(file.getAlernativeVideoSpecList());
    }

    public void playVideo(HTMLFile file) {
        setStandbyUi(false);
        mVideoName = file.getName();

        // The small-file URL is used unless StringUtil.isNon holds for it; only then does the
        // big-file URL take its place.
        if (!StringUtil.isNon(file.getSamllFileUrl())) {
            mVideoPath = file.getSamllFileUrl();
        } else {
            mVideoPath = file.getBigFileUrl();
        }

        _playVideo(mVideoName, mVideoPath);
    }

    public void playVideo(CamFile file) {
        setStandbyUi(false);
        mVideoName = file.getName();
        mVideoPath = file.getPath();
        _playVideo(mVideoName, mVideoPath);
    }

    public void playVideo(String name, String path) {
        setStandbyUi(false);
        _playVideo(name, path);
    }

    /**
     * Returns quietly, without playing, if the path does not exist or is not a regular file such
     * as a directory. The name shown is the last segment of the path.
     */
    public void playVideo(String path) {
        setStandbyUi(false);
        File file = new File(path);
        if (!file.exists() ||
                file.isFile() == false) {
            return;
        }

        _playVideo(file.getName(), path);
    }

    @Override
    public void addDanmuComment(String comment) {
        addDanmaKuShowTextAndImage(comment);
    }

    @Override
    public void danmuSwitcher(boolean visible) {
        setDanmaVisible(visible);
    }

    @Override
    public void onCommentSuccess(long postId) {
        setLastCommentId(postId);
    }

    @Override
    public void updatePost(Post postInfo) {
        // Replaces only the stored post; playback and the resolution fields stay as they are.
        mPostInfo = postInfo;
    }


    @Override
    public void setOnVedioMenuClickLs(VedioMenuSelectListener listener) {
        setmVedioMenuSelectListener(listener);
    }

    @Override
    public void setNewdanmuListener(getNewDanmuListener newDanmuListener) {
        setNewDanmuListener(newDanmuListener);
    }
}
