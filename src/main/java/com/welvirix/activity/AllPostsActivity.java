/*
 * Hosts a FragmentAllPosts for the PortalItem passed in EXTRA_PORTAL_ITEM and serves that
 * fragment's per-post popup menu. The fragment is created 100 ms after onCreate and registers this
 * activity as its PopupEditMenu, so onPopupEditMenu opens a QuickEditDialog with share entries
 * added. onEditMenuClick then favourites a post, copies its public link, removes it after
 * confirmation, reports it, or hands the action to SocialShareUtil. Network calls go through
 * mNetdisk and mCloud, and only the favourite and report actions toggle the thin progress bar.
 * Back first returns landscape to portrait, then lets the fragment consume the key, and finally
 * closes the screen.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentAllPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

public class AllPostsActivity extends WelvirixOnlineBaseActivity implements
        FragmentUserPosts.PopupEditMenu {
    private static final String TAG = "SpecialColumnPostsActivity";
    private PullToFlyFrameLayout mContentView;

    SpecialColumnListBar mSpecialColumnListBar;

    private ViewGroup rl_bar_container;

    private SmoothProgressBar spb_gradient;

    private FragmentAllPosts mFragmentAllPosts;

    private QuickEditDialog filterMenu;

    private PortalItem mPortalItem;

    /**
     * Shown when a share action starts and dismissed in onResume, so it covers the time spent in
     * the share target.
     */
    private WelvirixLoadingDialog filterMenuLoadingDialog;

    private int objectId;

    private String title;

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPortalItem = (PortalItem) getIntent().getSerializableExtra("EXTRA_PORTAL_ITEM");
        filterMenuLoadingDialog = new WelvirixLoadingDialog(this.getActivity(),
                R.string.loading);
        // getExtras() is null when the intent carries no extras, so callers must supply them.
        objectId = this.getIntent().getExtras().getInt("SpecialColumnObjectID");
        title = this.getIntent().getExtras().getString("SpecialColumnObjectTITLE");
        mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_all_posts, null);
        setContentView(mContentView);
        rl_bar_container = (ViewGroup) mContentView
                .findViewById(R.id.rl_bar_container);
        spb_gradient = (SmoothProgressBar) mContentView
                .findViewById(R.id.spb_gradient);

        // The fragment is created 100 ms later, so mFragmentAllPosts is null until then; onKeyUp
        // checks for this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPostFragment();
            }
        }, 100);

        // Direction 1 closes with a slide-out to the right and consumes the gesture; other
        // directions are left to the layout.
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int direction) {
                Log.d(TAG, "onPullToFlylistener:" + direction);
                if (direction == 1) {
                    finish();
                    AllPostsActivity.this.overridePendingTransition(R.anim.stay,
                            R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
    }

    public void initPostFragment() {
        mFragmentAllPosts = new FragmentAllPosts();
        mFragmentAllPosts.setPortalItem(mPortalItem);
        // commit() is scheduled rather than run at once, so the fragment attaches on a later pass
        // of the main loop.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_main, mFragmentAllPosts)
                .commit();
        // Makes long-presses or menu taps in the fragment call back into onPopupEditMenu here.
        mFragmentAllPosts.setPopupEditMenu(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the share loading dialog once the user comes back from whatever the share action
        // opened.
        filterMenuLoadingDialog.dismiss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back in landscape (0) first turns the screen to portrait (SCREEN_ORIENTATION_PORTRAIT)
            // and keeps the activity open.
            int curOrientation = getCurOrientation();
            if (curOrientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }

            // The fragment gets the back key first; if it does not consume it, the activity closes
            // with the slide-out animation. Before the fragment exists, the key goes to the
            // superclass instead.
            if (mFragmentAllPosts != null) {
                if (mFragmentAllPosts.onKeyUp(keyCode, event)) {
                    return true;
                } else {
                    finish();
                    AllPostsActivity.this.overridePendingTransition(R.anim.stay,
                            R.anim.trans_out_right);
                    return true;
                }
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    protected int getCurOrientation() {
        Display currentDisplay = getActivity().getWindow()
                .getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();
        // 0 means landscape and 1 portrait; e.g. 1920x1080 gives 0, and a square display counts as
        // portrait.
        return dw > dh ? 0 : 1;
    }

    /**
     * Action ids for the custom menu entries; any other id, including 3, falls to the share
     * handling in the default branch.
     */
    private static final int EDIT_MENU_COLLECT = 0;

    private static final int EDIT_MENU_LINK = 1;

    private static final int EDIT_MENU_REMOVAL = 2;

    private static final int EDIT_MENU_COMPLAIN = 4;

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @Override
        public void onItemClick(final Object source, int pos, int actionId) {
            final Post post = (Post) source;
            switch (actionId) {
                case EDIT_MENU_COLLECT:
                    showProgressBar();
                    new PostEdition().addFav(getActivity(), post,
                            new NetDiskController.OnCommonResListener() {
                                @Override
                                public void onCommonRes(int res) {
                                    hideProgressBar();
                                    // The success hint depends on the local favourite list after
                                    // the call, not on res, so a failure shows nothing.
                                    if (LocalFavList.getInstance().isFavPost(post)) {
                                        AlertDialogHelper
                                                .showWelvirixHintDialog(getActivity(),
                                                        R.drawable.p_icon_success,
                                                        R.string.added_to_collection);
                                    }
                                }
                            });
                    break;
                case EDIT_MENU_LINK:
                    String url = "No URL";
                    // Attached types 2 and 6 build the same public file URL from the reference id;
                    // any other type copies the literal "No URL".
                    if (post.getAttachedObjectType() == 2) {
                        url = NetdiskURLMaker.getPublicFileUrl(
                                WelvirixApp.getInstance().getHostInfo(),
                                post.getAttachedObjectReferenceId() + "");
                    } else if (post.getAttachedObjectType() == 6) {
                        url = NetdiskURLMaker.getPublicFileUrl(
                                WelvirixApp.getInstance().getHostInfo(),
                                post.getAttachedObjectReferenceId() + "");
                    }
                    ClipboardManager cmb = (ClipboardManager) WelvirixApp
                            .getInstance().getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                            R.drawable.p_icon_success, R.string.copyed_to_clipboard);
                    break;
                case EDIT_MENU_REMOVAL:
                    // Removal runs only after the user confirms, and sends a one-element id list.
                    AlertDialogHelper.showConfirmDialog(getActivity(),
                            R.string.title_hint, R.string.are_you_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Post currentPost = (Post) source;
                                    ArrayList<Integer> articleReferenceIds = new ArrayList<Integer>();
                                    articleReferenceIds.add(currentPost.getId());
                                    mNetdisk.removePost(articleReferenceIds,
                                            new NetDiskController.OnCommonResListener() {

                                                @Override
                                                public void onCommonRes(int res) {
                                                    // res SUCCESS means success; the post is dropped from the
                                                    // fragment list only then, and other codes show the
                                                    // cloud error.
                                                    if (res == ErrorCode.SUCCESS) {
                                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
                                                        // Drops the post from the fragment's list only after
                                                        // the server reports success.
                                                        mFragmentAllPosts.removeData(currentPost);
                                                    } else {
                                                        AlertDialogHelper.showCloudError(
                                                                getActivity(), res);
                                                    }
                                                }
                                            });
                                }
                            });
                    break;
                case EDIT_MENU_COMPLAIN:
                    // The report text typed into the input dialog is sent together with the writer
                    // id (as a string) and the attached reference id.
                    AlertDialogHelper.showInputDialog(getActivity(),
                            R.string.report, R.string.why_you_report_it, "",
                            new OnChangeTextListener() {
                                @Override
                                public void onChangeText(String str) {
                                    showProgressBar();
                                    Post post = (Post) source;
                                    mCloud.userTousu("" + post.getWriterId(),
                                            post.getAttachedObjectReferenceId(), str,
                                            new CloudController.OnCommonResListener() {
                                                @Override
                                                public void onCommonRes(int res) {
                                                    hideProgressBar();
                                                    if (res == ErrorCode.SUCCESS) {
                                                        AlertDialogHelper
                                                                .showWelvirixHintDialog(
                                                                        getActivity(),
                                                                        R.drawable.p_icon_success,
                                                                        R.string.report_post_success);
                                                    } else {
                                                        AlertDialogHelper.showCloudError(
                                                                getActivity(), res);
                                                    }
                                                }
                                            });
                                }
                            });
                    break;
                default:
                    // Share actions are handed to SocialShareUtil; when it reports that it started
                    // one, the loading dialog is shown until onResume.
                    if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId,
                            post)) {
                        filterMenuLoadingDialog.show();
                    }
            }
        }
    };

    @Override
    public void onPopupEditMenu(View parentView, Post post) {
        // Ignores the request while a menu is already showing, so repeated taps do not stack
        // dialogs.
        if (filterMenu != null && filterMenu.isShowing()) {
            return;
        }
        filterMenu = new QuickEditDialog(getActivity(), post);
        // Adds the share entries whose ids reach the default branch of onEditMenuClick.
        SocialShareUtil.addShareFilterMenu(filterMenu);
        filterMenu.show(parentView);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

    private void showProgressBar() {
        spb_gradient.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        spb_gradient.setVisibility(View.GONE);
    }

}
