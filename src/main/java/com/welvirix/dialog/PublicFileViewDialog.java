/*
 * Fills the base pager with one zoomable PhotoView per URL, loaded through the app's shared image
 * loader. It clears the edition bar for every item, so the bar offers no actions.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable viewer for public pictures given by URL (post photos, avatars). It has no actions; a
 * tap on the picture closes it.
 */
public class PublicFileViewDialog extends PhotoViewBaseDialog<String> {

    public PublicFileViewDialog(Context context) {
        super(context);
    }

    @Override
    protected View instantiateItemView(ViewGroup container, String url) {
        PhotoView photo = new PhotoView(getContext());
        photo.setZoomable(true);
        WelvirixApp.getInstance().getImageLoader()
                .bind(null, photo, url, R.drawable.shape_rect_trans0, -1, -1, url, false, true);
        photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
        // The page adds itself to container and returns the same view, which the base adapter
        // relies on to match pages and remove them.
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photo;
    }

    @Override
    protected void setMenuActions(EditionBar bar, String url) {
        // The bar is cleared for every item, so nothing from an earlier item carries over; the
        // empty strings and 0 leave its info blank.
        bar.resetActions();
        bar.hideBottomBar();
        bar.setObjInfo("", "", 0);
    }
}
