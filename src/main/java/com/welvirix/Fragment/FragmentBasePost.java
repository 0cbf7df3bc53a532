/*
 * Base fragment for screens that show a scrolling list of posts under an optional title bar.
 * onCreateView inflates the shared layout, and onViewCreated then asks the subclass for its title
 * bar and list bar and attaches them. Clicks on list rows come in through postFuncClick and either
 * open the post's media, follow its writer or hand off to the subclass's edit menu. Changes to
 * posts come back in three ways, through onActivityResult, a broadcast receiver registered for the
 * fragment's lifetime, and upload notifications, and each one refreshes, replaces or removes
 * entries in the list bar's data. Most handlers assume mListPostBar is already set, so they depend
 * on initAllBar having run.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SelectFileActivity;
import com.welvirix.activity.SimplePlayer;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.NotificationBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.PublicFileViewDialog;
import com.welvirix.font.FontManager;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FlyVideoPostUi;
import com.welvirix.view.component.PopUpLinearLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.galdetec.download.sqlite.TaskData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * base post list fragment
 *
 *
 */
public abstract class FragmentBasePost extends BaseFragment implements MainActivity.OnScrollListener, ListBar.LoadingListener {
    private static final String TAG = "FragmentBasePost";
    /**
     * Player, photo and comment containers are declared here but are never assigned in this class.
     */
    private ViewGroup fl_player_container,fl_photo_container,fl_comment_container;


    /**
     * mContentView & ll_main & rl_list_container & rl_notification_container & rl_title_container
     * Both not null only when onCreateView has been called
     */
    private ViewGroup mContentView;
    /**
     * Assigned together with the other view fields in initView, from the fragment_home layout.
     */
    private ViewGroup ll_main;
    private ViewGroup rl_list_container;
    private ViewGroup rl_notification_container;
    private ViewGroup rl_title_container;


    /**
     * Post bar
     */
    private PostBaseListBar mListPostBar;


    /**
     * Currently selected post
     */
    private int mCurPosition;
    /**
     * Row last acted on; set by the postFuncClick handlers before they call intentPlaybackPost,
     * which reads it when building image URLs.
     */
    private Post mCurPost;


    /**
     * Photo player bar
     */
    private PublicFileViewDialog mPhotoViewBar;

    /**
     * gif image and post icons
     */
    private GifImageView gifImageView;
    private ImageView home_post_phone,home_post_say;

    /**
     * Taken from the application singleton in onCreate; onResume reads the login info through it,
     * so it must be set before the first resume.
     */
    public CloudController mCloud;

    /**
     * When true, updateTitleRightIcon2 leaves the title bar's upload icon untouched, whatever the
     * upload queue holds.
     */
    protected boolean isTrends = false;

    private boolean mEnableAddPost = true;

    /**
     * fl_blur_container
     */
    protected ViewGroup fl_blur_container;
    /**
     * Passed to OnPopBlurListener.onGetView during initAllBar.
     */
    protected View blur_container;
    private OnPopBlurListener onPopBlurListener;

    /**
     * private member of myself;
     */
    private boolean mAutoRefreshByUploadFinish = true;
    /**
     * Allows a subclass to stop upload-finished notifications from reloading the list; read in
     * mOnLoadNotificationListener.
     */
    private boolean isPopAnim = false;
    private int  mMsgCnt = 0;
    private int offset = 0;

    /**
     * Has to be set before onViewCreated, because initAllBar hands the blur view over only once.
     */
    public void setOnPopBlurListener(OnPopBlurListener onPopBlurListener) {
        this.onPopBlurListener = onPopBlurListener;
    }


    /**
     * Called with true once the loading dialog created in onCreateView is no longer needed, and it
     * dismisses that dialog; false does nothing.
     */
    @Override
    public void sendMessage(Boolean showloadingDialog) {
        if (showloadingDialog){
            filterMenuLoadingDialog.dismiss();
        }
    }

    public View getBlur_container() {
        return blur_container;
    }

    /**
     * empty method
     */
    protected void showAddPostButton(boolean shouldshowAdd) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the list bar and title views from the inflated root, which this fragment keeps
        // after its view is destroyed.
        mContentView.removeAllViews();
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return rl_notification_container;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early when the fragment is not resumed; a resumed fragment also reaches the end
        // of the method with no further work.
        if (!isResumed()) {
            return;
        }
    }


    /**
     * Controls whether a type-2 notification reloads the list (see mOnLoadNotificationListener).
     */
    public void setEnableAutoRefreshByUploadFinish(boolean autoRefresh) {
        this.mAutoRefreshByUploadFinish = autoRefresh;
    }

    // 0 for landscape, 1 for portrait
    private int getCurOrientation() {
        // Uses the default display's raw width and height rather than the Configuration
        // orientation.
        Display mDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        // A square display counts as portrait, since equal sides fall to the else branch;
        // 1920x1080 gives 0 and 1080x1920 gives 1.
        if (mDisplay.getHeight() < mDisplay.getWidth()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * refresh
     */
    @Override
    public void refreshListData() {
        // Requires initAllBar to have created the list bar; otherwise mListPostBar is null.
        mListPostBar.refreshAllData();
    }

    /**
     * Swaps in another list bar at runtime; a null argument keeps the current bar.
     */
    public void swtichListPostBar(PostBaseListBar postBaseListBar) {
        if (postBaseListBar == null) {
            return;
        }
        mListPostBar = postBaseListBar;
        // Clears the previous bar's view before adding the new one, so only one list is ever shown
        // in the container.
        rl_list_container.removeAllViews();
        rl_list_container.addView(mListPostBar.getContentView());
        mListPostBar.setPostFuncListner(postFuncClick);
        // Loads the new bar's data at once, before its refresh listener is attached, so the
        // callbacks for this first load go to whatever listener the bar already had.
        mListPostBar.refreshAllData();
        mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
    }

    /**
     * Both callbacks are empty; the object is attached to each list bar in initAllBar and
     * swtichListPostBar.
     */
    ListBar.OnRefreshAllDataListener mOnRefreshAllDataListener = new ListBar.OnRefreshAllDataListener() {
        //刷新完成
        @Override
        public void afterRefreshAllData() {
        }

        //开始刷新
        @Override
        public void beforeRefreshAllData() {

        }
    };

    /**
     * Keeps upload tasks whose MIME type is exactly "post", in their original order; e.g. tasks
     * typed video, post and post give a two-element list. An empty source gives an empty list.
     */
    private List<TaskData> postsTaskfilter(List<TaskData> src) {
        List<TaskData> res = new ArrayList<TaskData>();
        for (int i = 0; i < src.size(); i++) {
            TaskData task = src.get(i);
            if (task.getMime_type().equals("post")) {
                res.add(task);
            }
        }
        return res;
    }

    /**
     * Final so that every subclass uses the same layout; subclasses customise the screen through
     * the Create* factory methods instead.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created here, before any resume, because onResume dismisses this dialog unconditionally.
        filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        Log.d(TAG,"onCreateView");
         initView(inflater);
        // The root comes from initView; inflating with a null parent means the layout's root
        // layout_ attributes are not applied until the fragment attaches it.
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * title bar
         * list bar
         */
        initAllBar();
        // Repeats the row listener on the bar that initAllBar has just created, so row clicks
        // reach postFuncClick.
        if (mListPostBar != null) {
            mListPostBar.setPostFuncListner(postFuncClick);
        }
    }


    /**
     * init the title bar and the list bar
     */

    public void initAllBar()
    {
        /**
         * init title bar
         */
        mTitleBar = CreateTitleBar();
        // The subclass gets the blur view here, after the title bar is created and before the list
        // bar is built.
        if (onPopBlurListener != null) {
            onPopBlurListener.onGetView(blur_container);
        }

        // A subclass may return no title bar; every use of mTitleBar in this class checks for
        // null.
        if (mTitleBar != null) {
            mTitleBar.attachTitleBar(rl_title_container);
        }

        if (mTitleBar != null) {
            // Both the right icon and the upload icon use onClickRightIcon2, which does nothing.
            mTitleBar.initRightIcon2(R.drawable.p_icon_upload, onClickRightIcon2);
        }
        if (mTitleBar != null) {
            mTitleBar.setOnClickUploadIcon(onClickRightIcon2);
        }

        //init list bar
        mListPostBar = CreateListBar();
        mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
        // Loads the first data; refreshListData and swtichListPostBar use refreshAllData instead.
        mListPostBar.initData();
        rl_list_container.addView(mListPostBar.getContentView());

        // Runs last so that fonts are applied to the title and list views attached above.
        FontManager.changeFonts(mContentView);

    }



    /**
     * Only looks up the containers; nothing is attached to them until initAllBar runs from
     * onViewCreated.
     */
    public void initView(LayoutInflater inflater)
    {
        // Inflated without a parent; the caller attaches the returned root.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
        gifImageView = (GifImageView)mContentView.findViewById(R.id.gifImageView);
        home_post_phone = (ImageView)mContentView.findViewById(R.id.home_post_phone);
        home_post_say = (ImageView)mContentView.findViewById(R.id.home_post_say);
        rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
        /**
         * init title layout
         */
        rl_title_container = (ViewGroup)mContentView.findViewById(R.id.rl_title_container);
    }


    View.OnClickListener onClickRightIcon2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };


    //未拉取到数据时操作的View
    protected WelvirixLoadingDialog filterMenuLoadingDialog ;



    /**
     * Returns null until initView has run, and the list container afterwards.
     */
    protected ViewGroup getContainer() {

        if (rl_list_container != null) {
            return rl_list_container;

        } else {
            return null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; the request codes are matched only on
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from onAddPost, which opens SelectFileActivity; the list
                // reloads so that the new post appears.
                case 1:
                    mListPostBar.refreshAllData();
                    break;

                // Request code 3 carries an edited post under "postobject"; it replaces the entry
                // with the same id, and the list is redrawn even when no post came back.
                case 3:
                    Serializable temp = data.getSerializableExtra("postobject");
                    if (temp != null) {
                        Post comment = (Post) temp;
                        this.replacePostInfo(comment);
                    }
                    mListPostBar.notifyDataSetChanged();
                    break;

                // Request code 5 carries a deleted post; the matching entry is looked up by id,
                // because the returned object is a separate instance from the one held in the
                // list.
                case 5:
                    Post deletePost = (Post) data.getSerializableExtra("postobject");
                    mListPostBar.removeData(getPostInfo(deletePost));
                    mListPostBar.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search by id; only the first match is replaced, and an id that is not in the list
     * changes nothing. The caller must then call notifyDataSetChanged.
     */
    public void replacePostInfo(Post p) {
        for (int i = 0; i < mListPostBar.getAllData().size(); i++) {
            if (mListPostBar.getAllData().get(i).getId() == p.getId()) {
                mListPostBar.replaceItem(mListPostBar.getAllData().get(i), p);
                break;
            }
        }
    }

    /**
     * Matches on id only, so another instance with the same id returns the list's own object, or
     * null if no entry has that id.
     */
    public Post getPostInfo(Post p) {
        return getPostInfo(p.getId());
    }

    public Post getPostInfo(long id) {
        for (Post post : mListPostBar.getAllData()) {
            if (post.getId() == id) {
                return post;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared controllers from the application object; mNetdisk is used later for follow
        // requests.
        mCloud = WelvirixApp.getInstance().getCloudController();

        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_modify_post");
        filter.addAction("action_delete_post");
        // Registered on the application context and unregistered in onDestroy on the same context,
        // so the receiver lives from onCreate to onDestroy rather than from view creation to view
        // destruction.
        Context appContext = getActivity().getApplicationContext();
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // sent from inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(followModifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(followModifyReceiver, filter);
        }

        // Routes upload notifications to mOnLoadNotificationListener.
        setOnLoadNotificationListener(mOnLoadNotificationListener);
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the application context, because registerReceiver used it in onCreate.
        getActivity().getApplicationContext().unregisterReceiver(followModifyReceiver);
    }

    private void updateTitleRightIcon2() {
        // The upload manager's task list with argument false decides the icon: an empty list hides
        // the upload icon, and a non-empty one shows it and starts the upward animation.
        List<TaskData> tmplist = WelvirixApp.getInstance().getUploadManager().getTaskDatas(false);

        if (tmplist.size() == 0) {
            if (mTitleBar != null) {
                if(isTrends){
                   return;
                }else{
                    mTitleBar.hideUploadIcon();
                    mTitleBar.clearAnimation();
                }

            }
        } else {
            if (mTitleBar != null) {
                if(isTrends){
                    return;
                }else {
                    mTitleBar.showUploadIcon();
                    mTitleBar.arrowStartAnimation(R.anim.trans_up_and_disappear);
                }
                }

            }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onresume:"+TAG);
        // Dismisses any loading dialog left open when the fragment returns to the foreground.
        filterMenuLoadingDialog.dismiss();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");
        // Re-evaluates the upload icon on each resume, since uploads may have started or finished
        // while the fragment was paused.
        updateTitleRightIcon2();
        NewMessageCntReceiver.getInstance().notifyLastMsg();
        // Needs a login info with a username; anonymous sessions trigger the anonymous
        // notification on each resume.
        if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
            ActivityUtil.sendAnonymousNotificaiotn();
        }
    }


    /**
     * open a post: images in the photo dialog, others in the video player activity
     * @param post witch post is to be played
     */
    public void intentPlaybackPost(Post post) {
        // Opens the post without focusing on its first item.
        intentPlaybackPost(post, false);
    }

    /**
     * open a post: images in the photo dialog, others in the video player activity
     * @param post witch post is to be played
     */
    public void intentPlaybackPost(Post post, boolean isfocusfirst) {
        // Attached type 6 opens in the in-place photo dialog; every other type opens SimplePlayer.
        if(post.getAttachedObjectType() == 6){
            NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), mCurPost.getAttachedObjectReferenceId(), 1);
            // Closes any photo dialog still showing, so that only one is open at a time.
            if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                mPhotoViewBar.dismiss();
            }
            mPhotoViewBar = new PublicFileViewDialog(getContext());
            mPhotoViewBar.show();
            List<String> urls = new ArrayList<String>();
            // The single URL uses size argument 2 and comes from mCurPost, not from the post
            // parameter, so callers set mCurPost first.
            urls.add(NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), mCurPost.getAttachedObjectReferenceId(), 2));
            mPhotoViewBar.playPhotos(urls, 0);
            return ;
        }

        // Play mode 1 and the whole Post are passed as extras; the isfocusfirst flag is not
        // forwarded to the player.
        Intent intent = new Intent(getActivity(),SimplePlayer.class);
        intent.putExtra("EXTRA_RYC_PLAY_FILE_MODE", 1);
        intent.putExtra("EXTRA_RYC_POST_INFO", post);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    /**
     * true shows the notification container, false removes it from the layout with GONE.
     */
    public void  setIsUpload(boolean isUpload){
        if (isUpload){
            rl_notification_container.setVisibility(View.VISIBLE);
        }else {
            rl_notification_container.setVisibility(View.GONE);
        }
    }


    /**
     * Index of the post in the list bar's data, matched by id, or -1 for a null post or a missing
     * id; e.g. ids 7, 9, 12 and a post with id 9 give 1.
     */
    private int getCurPostPos(Post post) {
        if (post == null) {
            return -1;
        }
        List<Post> postList = mListPostBar.getAllData();
        for (int i = 0; i < postList.size(); i++) {
            if (post.getId() == postList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks only the vertical axis, and strictly: with the parent at y=100 and 500 tall, a child
     * at y=150 and 200 tall is inside (350 < 600), but a child starting at y=100 is not.
     */
    private boolean isViewInParent(View child, View parent) {
        if (child == null) {
            return false;
        }
        int[] parentLxy = new int[2];
        int[] childLxy = new int[2];
        parent.getLocationOnScreen(parentLxy);
        child.getLocationOnScreen(childLxy);
        if (childLxy[1] > parentLxy[1] && (childLxy[1] + child.getHeight()) < (parentLxy[1] + parent.getHeight())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true when the blur overlay was showing and its click was fired, so the back key is
     * consumed instead of closing the screen.
     */
    private boolean onKeyBack() {
        if (fl_blur_container != null && fl_blur_container.getVisibility() == View.VISIBLE) {
            fl_blur_container.performClick(); // let onClick do the work
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the blur overlay is visible; all other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void setLayoutHeight(View view, int height) {
        // Modifies the view's existing params and sets them again so that the view is laid out
        // with the new height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    // MainActivity.OnScrollListener
    @Override
   public void onScrollChange(int dif) {

        // Replaces the list's layout params with full-size RelativeLayout params each time and
        // sets the top margin to dif; e.g. dif=120 pushes the list's top 120 pixels down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0,dif,0,0);
        mListPostBar.getLv_list().setLayoutParams(params);
        mListPostBar.getLv_list().invalidate();
    }



    PopUpLinearLayout.OnPopMenuItemClickListener onPopBlur = new PopUpLinearLayout.OnPopMenuItemClickListener() {

        @Override
        public void onClick(View view, PopUpLinearLayout.Status curStatus) {
            // The overlay is shown when the menu reports CLOSE and hidden for any other status.
            if (curStatus == PopUpLinearLayout.Status.CLOSE) {
                fl_blur_container.setVisibility(View.VISIBLE);
            } else {
                fl_blur_container.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener onBlurToogle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the overlay on any tap; onKeyBack reaches this path through performClick when
            // this listener is on the overlay.
            fl_blur_container.setVisibility(View.GONE);
        }
    };

    View.OnClickListener mClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result is ignored, so a tap while the overlay is hidden does nothing.
            onKeyBack();
        }
    };

    View.OnClickListener onAddPost = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), SelectFileActivity.class);
            // Request code 1 is handled in onActivityResult by reloading the list.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }
    };

    View.OnClickListener onNavigateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener = new NotificationManager.OnLoadNotificationListener() {

        @Override
        public void onLoadNotifyBar(NotificationBar notifyBar, NotifyData notification) {
            // Only type 2 notifications act here; the list reloads if auto-refresh is enabled, and
            // the reward pop-up is triggered with 2000 whether or not the list reloaded.
            if (notification.getNotify_type() == 2) {
                if (mAutoRefreshByUploadFinish) {
                    mListPostBar.refreshAllData();
                }
                if (onPopRewardListener != null) {
                    onPopRewardListener.onPopAnim(2000);
                }
            }
        }
    };

    BroadcastReceiver followModifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with a "postobject" extra replace the matching row; follow broadcasts
            // from onClickFollowingIcon use the same action with no post, so they only redraw the
            // list.
            if (intent.getAction().equals("action_modify_post")) {
                Post p;
                Serializable tempp = intent.getSerializableExtra("postobject");
                if (tempp != null) {
                    p = (Post) tempp;
                    replacePostInfo(p);
                }
                mListPostBar.notifyDataSetChanged();
            } else if (intent.getAction().equals("action_delete_post")) {
                // The id is read as an int extra with default 0 and widened to long; if no post
                // has that id, getPostInfo gives null and that null is passed to removeData.
                long id = intent.getIntExtra("EXTRA_POST_ID", 0);
                Post p = getPostInfo(id);
                mListPostBar.removeData(p);
            }
            // Runs for both actions, so a modify broadcast redraws the list twice.
            mListPostBar.notifyDataSetChanged();
        }
    };

    PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

        @Override
        public void onClickEdit(View view, Post post) {
            popupEditMenu(view, post);
        }

        @Override
        public void onClickUserInfo(Post post) {
            ActivityUtil.startUserPostsActivity(getActivity(), post.getWriterUsername(), post.getWriterId());
        }

        @Override
        public void onClickShotImage(View view, Post post) {
            // mCurPost is set before playback because the image branch of intentPlaybackPost
            // builds its URL from mCurPost.
            Post temppost = mCurPost;
            mCurPost = post;
            intentPlaybackPost(post);
        }

        // True from API 20 upward, since the comparison is strictly greater than KITKAT (API 19).
        public boolean isVersionBigger19() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onClickBottomLeftIcon(TextView commentCount, Post post) {
            PostEdition postedit = new PostEdition();
            // PostEdition receives the comment count view along with the post.
            postedit.addFeedback(getActivity(), post, commentCount);
        }

        @Override
        public void onClickPlayIcon(View view, Post post) {
            Post temppost = mCurPost;
            mCurPost = post;
            intentPlaybackPost(post);
        }

        @Override
        public void onClickBG(View view, Post post) {
            mCurPost = post;
            // Records the row index, -1 if the post has left the list, and then follows the same
            // path as a tap on the image.
            mCurPosition = getCurPostPos(post);
            onClickShotImage(view, post);
        }

        @Override
        public void onClickBottomRightIcon(View view, Post post) {
            mCurPost = post;
            // The only caller that passes true for isfocusfirst.
            intentPlaybackPost(post,true);
        }

        @Override
        public void onClickFollowingIcon(final View v, Post post) {
            if (mTitleBar != null) {
                mTitleBar.showProgressBar();
            }
            // The button stays disabled until the request answers, which prevents duplicate follow
            // requests while one is pending.
            v.setEnabled(false);
            final Post item = post;
            mNetdisk.addFriend(post.getWriterId(), new NetDiskController.OnCommonResListener() {
                @Override
                public void onCommonRes(int successed) {
                    if (mTitleBar != null) {
                        mTitleBar.hideProgressBar();
                    }
                    v.setEnabled(true);

                    // A result of 1 means success: the post is marked as a friend's, the list is
                    // redrawn, and a modify broadcast carrying the writer id is sent app-wide for
                    // other lists.
                    if (successed == 1) {
                        item.setWriterMyFriend(true);
                        mListPostBar.notifyDataSetChanged();
                        Intent i = new Intent("action_modify_post");
                        i.putExtra("userId", item.getWriterId());
                        i.putExtra("EXTRA_IS_FOLLOW", true);
                        WelvirixApp.getInstance().sendBroadcast(i);

                        // The callback may arrive after the fragment has been detached; the
                        // dialogs need an activity, so they are skipped without one.
                        if (getActivity() == null) {
                            return;
                        }
                        AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.following);
                    } else if (getActivity() != null) {
                        AlertDialogHelper.showCloudError(getActivity(), successed);
                    }
                }
            });

        }
    };

    /**
     * flyvideoui listner
     */

    FlyVideoPostUi.OnDragPlayerInEmbedModeListener mOnDragPlayerInEmbedModeListener = new FlyVideoPostUi.OnDragPlayerInEmbedModeListener() {
        @Override
        public void onDragPlayerInEmbedMode(int margin) {
                // Scrolls the list by the margin reported while the player is dragged in embed
                // mode, so the list moves with the player.
                mListPostBar.scrollListBy(margin);

        }
    };


    abstract VideoPlayerBar createVideoPlayerBar();
    abstract void popupEditMenu(final View view, final Post post) ;
    /**
     * Must not return null: initAllBar and most handlers use the list bar without a null check.
     */
    abstract PostBaseListBar CreateListBar();
    /**
     * May return null; the title bar is optional, and every use is guarded.
     */
    abstract TitleBar CreateTitleBar();


    /**
     * receives the blur container view
     */
    public interface OnPopBlurListener {
        /**
         * Receives blur_container once, from initAllBar.
         */
        void onGetView(View popView);
    }

}
