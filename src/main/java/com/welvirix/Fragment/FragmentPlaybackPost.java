/*
 * Shows a post list with a video player by supplying the parts FragmentBasePost asks for: a
 * FavListBar, a TitleBar whose runner ignores clicks, and a VideoPlayerBar. A post's edit menu is
 * a QuickEditDialog with share entries added. Its action ids either run a PostEdition call
 * (collect, copy link, remove, complain) or fall through to the share handler. Layout and pre-draw
 * listeners capture a top strip of the list as the title bar background, using the bitmap helpers
 * at the end.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.GBlurPic;
import com.welvirix.util.LocalFavList;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

public class FragmentPlaybackPost extends FragmentBasePost {
    private static final String TAG = "FragmentMyFav2";
    /**
     * The menu currently or last shown; it is checked so that a second menu cannot open while one
     * is showing.
     */
    private QuickEditDialog filterMenu;
    private PostBaseListBar mListPostBar;
    public static final int FILTER_MENU_MY_FRIEND = 0;
    /**
     * Action ids matched against the dialog's actionId; any other id, 3 included, reaches the
     * share handler in the default branch.
     */
    private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;
    public static final int FILTER_MENU_MOSEY_AROUND = 1;
    private int mFilterType = FILTER_MENU_MY_FRIEND;
    private GBlurPic mGBlurPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's automatic refresh after an upload finishes.
        setEnableAutoRefreshByUploadFinish(false);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    PostBaseListBar CreateListBar() {
        // Builds the list with mode argument 1 and following enabled; post function clicks go to
        // postFuncClick from the base class.
        mListPostBar = new FavListBar(getActivity(), 1);
        mListPostBar.setFollowingEnable(true);
        mListPostBar.setPostFuncListner(postFuncClick);
        return mListPostBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.menu_hottest, true);
        mTitleBar.setTitleBarRunner(runner);
        return mTitleBar;
    }

    @Override
    void popupEditMenu(View view, Post post) {
        // A second tap while the menu is showing is ignored.
        if (filterMenu != null && filterMenu.isShowing())
            return;
        filterMenu = new QuickEditDialog(getActivity(), post);
        SocialShareUtil.addShareFilterMenu(filterMenu);
        filterMenu.show(view);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int funcId) {
        }
    };

    @Override
    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(Object post, int pos, int actionId) {
            switch (actionId) {
                case EDIT_MENU_COLLECT:
                    // Progress shows until the reply arrives; the success hint depends on the
                    // local favourite list, not on ret.
                    mTitleBar.showProgressBar();
                    new PostEdition().addFav(getActivity(), (Post) post, new NetDiskController.OnCommonResListener() {

                        @Override
                        public void onCommonRes(int ret) {
                            mTitleBar.hideProgressBar();
                            if (LocalFavList.getInstance().isFavPost((Post) post)) {
                                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
                            }
                        }
                    });
                    break;
                case EDIT_MENU_LINK:
                    new PostEdition().copyLink(getActivity(), (Post) post);
                    break;
                case EDIT_MENU_REMOVAL:
                    // Progress is shown from onEditionBegin and hidden on every result.
                    new PostEdition().removeMyPost(getActivity(), (Post) post, new PostEdition.OnEditionDoneListener() {
                        @Override
                        public void onEditionDone(int res) {
                            mTitleBar.hideProgressBar();
                            // Only a result of SUCCESS removes the post from the list.
                            if (res == ErrorCode.SUCCESS)
                                mListPostBar.removeData((Post) post);
                        }

                        @Override
                        public void onEditionBegin() {
                            mTitleBar.showProgressBar();
                        }
                    });
                    break;
                case EDIT_MENU_COMPLAIN:
                    // A complaint only drives the progress indicator and leaves the list
                    // unchanged.
                    new PostEdition().complain(getActivity(), (Post) post, new PostEdition.OnEditionDoneListener() {
                        @Override
                        public void onEditionDone(int res) {
                            mTitleBar.hideProgressBar();
                        }

                        @Override
                        public void onEditionBegin() {
                            mTitleBar.showProgressBar();
                        }
                    });
                    break;
                default:
                    // The loading dialog opens only when the share handler reports that it took
                    // the action.
                    if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, (Post) post))
                        filterMenuLoadingDialog.show();
                    break;

            }
        }
    };


    private Bitmap bitmap;
    /**
     * Each completed layout pass registers mOnPreDrawListener on the list's content view, if that
     * view exists.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mListPostBar.getContentView() != null) {
                mListPostBar.getContentView().getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
            }
        }
    };

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Before each draw, the top 50 pixels of the list at full width are rendered into a
            // new bitmap and set as the title bar background; returning true lets the draw
            // continue.
            bitmap = convertViewToBitmap(mListPostBar.getContentView(), mListPostBar.getContentView().getWidth(), 50);
            mTitleBar.setMainBackgroundBitmap(bitmap);
            return true;
        }
    };

    private Bitmap blur(Bitmap viewBmp) {
        // (int) 12.5f truncates to 12, so the target is 320 by 12 with alpha only. The 0.25 scale
        // maps a 1280 by 48 source region onto it, and bitmap filtering smooths the downscale.
        Bitmap bitmapTmp = Bitmap.createBitmap((int) 320f, (int) 12.5f,
                Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmapTmp);
        canvas.scale(0.25f, 0.25f);
        Paint pain = new Paint();
        pain.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(viewBmp, 0, 0, pain);
        return bitmapTmp;
    }

    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        // The view draws from its own top-left into a bitmap of the given size, so anything
        // outside is clipped; for example, width 1080 and height 50 keep a 1080 by 50 strip.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
