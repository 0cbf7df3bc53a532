/*
 * Pages through NetdiskFile items in a photo viewer, building one page view per item and a menu of
 * file actions for the current item. Each page loads a thumbnail through the app's ImageLoader and
 * shows a spinning indicator while loading. Items of type 2 also get a play button that opens
 * SimplePlayer. In full mode a tap on the image opens the action menu, whose rename, download and
 * delete buttons feed mFuncRunner. That runner calls NetFileEdition and then updates the pager
 * with removeItem or replaceItem. Simple mode adds no actions, and a tap dismisses the dialog.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.SimplePlayer;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NetFileViewDialog extends PhotoViewBaseDialog<NetdiskFile> {

	/**
	 * Fixed at construction; when true, setMenuActions does nothing and a tap on the image closes
	 * the dialog.
	 */
	private final boolean mIsSimpleMode; 

	/**
	 * Action ids passed to EditionBar.addAction and handed back to clickFunc as funcActionId.
	 */
	private final static int EDIT_DELETE = 0,
			EDIT_PUBLISH=1,
			EDIT_DOWNLOAD=2,
			EDIT_RENAME = 3,
			EDIT_CUT = 4,
			EDIT_LINK = 5,
			EDIT_IMAGE_EDIT = 6;

	private Activity mContext;

	public NetFileViewDialog(Activity context) {
		this( context,false );
	}

	public NetFileViewDialog(Activity context, boolean isSimple) {
		super(context);
		mContext = context;
		mIsSimpleMode = isSimple;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setMenuActions(EditionBar edittionBar,NetdiskFile info) {
		if( mIsSimpleMode ) {
			return;
		}
		// The bar is cleared first, then given this item as its current object and exactly three
		// actions.
		edittionBar.resetActions();

		edittionBar.setCurObj(info);

		edittionBar.addAction(R.drawable.sl_action_rename, R.string.rename,
				EDIT_RENAME);
		edittionBar.addAction(R.drawable.sl_file_action_download, R.string.download,
				EDIT_DOWNLOAD);

		edittionBar.addAction(R.drawable.sl_file_action_del, R.string.delete,
				EDIT_DELETE);
		
		edittionBar.setFuncRunner(mFuncRunner);
		edittionBar.setObjInfo(info.getName(), info.getExt(),
				info.getFullSize());
		// Stays null in simple mode, because the early return comes before this assignment.
		mView = edittionBar.getView();
	}

	View mView;
	public View getView() {
		return mView;
	}

	EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {
		@Override
		public void clickFunc(View view, int funcActionId, final Object obj) {
			// Each action works on the single item, wrapped in a list because deleteFiles takes a
			// list.
			final NetdiskFile file = (NetdiskFile)obj;
			final List<NetdiskFile> files = new ArrayList<NetdiskFile>();
			files.add(file);
			switch (funcActionId) {
				case EDIT_LINK:
					break;
				case EDIT_CUT:
					new NetFileEdition().prettyVideo(mContext,files.get(0),null);
					dismiss();
					break;
				case EDIT_DELETE:
					new NetFileEdition().deleteFiles(mContext, files,
							new NetFileEdition.OnEditionDoneListener() {
								@Override
								public void onEditionDone(List<NetdiskFile> download) {
									// The deleted file is dropped from the pager only after
									// NetFileEdition reports the deletion done.
									removeItem((NetdiskFile)obj);
								}
							});
					break;
				case EDIT_PUBLISH:
					new NetFileEdition().publishFile(mContext,files.get(0),null);
					break;
				case EDIT_IMAGE_EDIT:
					break;
				case EDIT_DOWNLOAD:
					new NetFileEdition().downloadFiles(mContext,files.get(0),new NetFileEdition.OnEditionDoneListener() {
						@Override
						public void onEditionDone(List<NetdiskFile> download) {
							// Once the download is queued, the download screen is opened through
							// FragmentActivty.
							Intent intent= new Intent( mContext,FragmentActivty.class );
							intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
							mContext.startActivity(intent);
						}
					});
					break;
				case EDIT_RENAME:
					new NetFileEdition().renameFile(mContext,files.get(0),
							new NetFileEdition.OnEditionModifyDoneListener() {

								@Override
								public void onEditionModifyDone(NetdiskFile oldfile, NetdiskFile newFile)
								{
									// The pager swaps the old file for the renamed one so the page
									// and title reflect the new name.
									replaceItem( oldfile,newFile );
								}
							});
					break;
				default:
					// Tapping the title also renames the file
					if (funcActionId == R.id.tv_content_title) {
						new NetFileEdition().renameFile(mContext,files.get(0),
								new NetFileEdition.OnEditionModifyDoneListener() {

									@Override
									public void onEditionModifyDone(NetdiskFile oldfile, NetdiskFile newFile)
									{
										replaceItem( oldfile,newFile );
									}
								});
					}
					break;
			}
		}

		@Override
		public void clickBack(View view) {
			dismiss();
		}

		@Override
		public void clickRightTopButton(View view, Object obj) {
			// The top-right button publishes the object the bar hands back, without dismissing the
			// dialog.
			new NetFileEdition().publishFile(mContext,(NetdiskFile)obj,null);
		}
	};


	@Override
	protected View instantiateItemView(ViewGroup container,final NetdiskFile item) {
		LayoutInflater inflator = LayoutInflater.from(getContext());
		// Each page is inflated fresh and added to the container below before it is returned.
		View imageLayout = inflator.inflate(R.layout.item_photopager, null);
		PhotoView pv = (PhotoView)imageLayout.findViewById(R.id.pv_view);
		ImageView iv_play = (ImageView) imageLayout.findViewById(R.id.iv_play);
		final ImageView iv_media_loading = (ImageView)imageLayout.findViewById(R.id.iv_media_loading);
		// The loading indicator starts hidden, so an item with no thumbnail URL never shows it.
		iv_media_loading.setVisibility(View.GONE);

		String thumbUrl=null,thumbCacheId=null,thumbCacheIdAlt=null;
		// Type 6 items load thumb variant 2 with the variant-1 cache id as the fallback, and they
		// can zoom. Type 2 items load variant 1, show the play button and cannot zoom. Any other
		// type leaves thumbUrl null, so nothing is bound.
		if ( item.getType()==6 ) {
			thumbUrl = NetdiskURLMaker.getPersonalFileThumb(item, 2);
			thumbCacheId = NetdiskURLMaker.getPersonalFileThumbCacheId(item, 2);
			thumbCacheIdAlt =NetdiskURLMaker.getPersonalFileThumbCacheId(item, 1);
			iv_play.setVisibility(View.GONE);
			pv.setZoomable(true);
		}
		else if ( item.getType()==2 ) {
			thumbUrl = NetdiskURLMaker.getPersonalFileThumb(item, 1);
			thumbCacheId = NetdiskURLMaker.getPersonalFileThumbCacheId(item, 1);
			iv_play.setVisibility(View.VISIBLE);
			iv_play.setOnClickListener(new OnClickPlayListener( item ));
			pv.setZoomable(false);
		}
		if ( thumbUrl!=null ) {
			WelvirixApp.getInstance().getImageLoader().bind(pv, thumbUrl, 
					R.drawable.shape_rect_trans0,
					thumbCacheIdAlt, thumbCacheId, false,new ImageLoader.BindStateListener() {
						@Override
						public void bindState(ImageLoader.BindResult state) {
							if (state==ImageLoader.BindResult.LOADING) {
								// Repeated LOADING callbacks do not restart the spin while an
								// animation is already attached.
								if (iv_media_loading.getAnimation()==null) {
									iv_media_loading.startAnimation(anim());
								}
								iv_media_loading.setVisibility(View.VISIBLE);
							} else {
								// Any result other than LOADING hides the indicator and stops its
								// animation.
								iv_media_loading.setVisibility(View.GONE);
								iv_media_loading.clearAnimation();
							}
						}
					} );
		}

		pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (mIsSimpleMode ) {
					dismiss();
				} else {
					popPushMenu();
				}
			}
		});

		container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageLayout;
	}

	/**
	 * Spins a view one full turn about its centre every 1000 ms at a constant rate, repeating
	 * without end until clearAnimation is called.
	 */
	private Animation anim() {
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		rotate.setInterpolator(lir);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		return rotate;
	}

	/**
	 * Holds the item for its page so the play button opens SimplePlayer with that file as an
	 * extra.
	 */
	private class OnClickPlayListener implements View.OnClickListener {
		NetdiskFile mFile;

		public OnClickPlayListener(NetdiskFile file) {
			mFile = file;
		}


		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), SimplePlayer.class);
			intent.putExtra("EXTRA_RYC_PLAY_FILE_MODE", 0);
			intent.putExtra("EXTRA_RYC_NETDISK_INFO", mFile);
			getContext().startActivity(intent);
		}
	}

}
