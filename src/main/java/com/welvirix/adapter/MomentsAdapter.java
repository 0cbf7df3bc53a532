/*
 * Shows a list of thumbnails cut from a single video. Each String item is a number that is both
 * appended to the video path and multiplied by the row position to build a seek time. The image
 * loader's bind-state callback drives a spinning loading indicator on each row. Tapping a
 * thumbnail marks that position in mPosMap and clears the previously tapped one, so at most one
 * row shows its selection overlay. mVideoPath must be set through SetPath or the HTMLFile
 * constructor before rows are bound, because every image and share path is built from it.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.GoProController.HTMLFile;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class MomentsAdapter extends BaseFunctionAdapter<String> {

	private ImageLoader imageloader;
	/**
	 * Maps row position to selected. A missing key counts as not selected.
	 */
	private HashMap<Integer, Boolean> mPosMap;
	/**
	 * iH is a third of the display height and is applied to each thumbnail and its overlay.
	 */
	private int iW, iH;
	private Context mContext;
	private String mVideoPath;
	private SnapshotInfo mInfo;
	NetDiskController mNetdisk;
	private View curView;
	private View preView;
	final LayoutInflater inflater;
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * mVideoPath stays null here until SetPath is called.
	 */
	public MomentsAdapter(Context context) {
		this.mContext = context;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		inflater = LayoutInflater.from(this.mContext);
		mPosMap = new HashMap<Integer, Boolean>();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		iH = windowManager.getDefaultDisplay().getHeight() / 3;
	}

	/**
	 * Of its arguments, only info's big-file URL is kept, as mVideoPath.
	 */
	public MomentsAdapter(Context context, HTMLFile info, int totals,
			int currentpage) {
		this.mContext = context;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		inflater = LayoutInflater.from(this.mContext);
		mPosMap = new HashMap<Integer, Boolean>();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		iH = windowManager.getDefaultDisplay().getHeight() / 3;
		mVideoPath = info.getBigFileUrl();
	}

	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	/**
	 * Sets the base path that each item value is appended to for thumbnails and sharing.
	 */
	public void SetPath(String filePath) {
		mVideoPath = filePath;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final String data, FastScrollSectionIndexer indexer, final int position) {
		// Records the last position bound.
		this.pos = position;
		View child;
		ViewHolder tag = null;
		if (convertView != null) {
			child = convertView;
			tag = (ViewHolder) child.getTag();
		} else {
			child = null;
		}
		if (tag == null) {
			tag = new ViewHolder();
			child = inflater.inflate(R.layout.item_moments, null);

			tag.iv_iamge = (ImageView) child.findViewById(R.id.iv_iamge);
			tag.iv_media_loading = (ImageView) child
					.findViewById(R.id.iv_media_loading);
			tag.rl_selection = (ViewGroup) child
					.findViewById(R.id.rl_selection);
			tag.iv_focus = (ImageView) child.findViewById(R.id.iv_focus);
			tag.iv_share = (ImageView) child.findViewById(R.id.iv_share);

			child.setTag(tag);
		}
		initItemViewForFile(tag, data, position);
		// 设置选中状态
		if (mPosMap.get(position) != null && mPosMap.get(position)) {
			tag.rl_selection.setVisibility(View.VISIBLE);
		} else {
			tag.rl_selection.setVisibility(View.GONE);
		}
		tag.iv_iamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// prePos starts at 0, so the first tap just writes false for position 0 before
				// selecting the tapped row. notifyDataSetChanged then redraws the overlays.
				mPosMap.put(prePos, false);
				mPosMap.put(position, true);
				prePos = position;
				notifyDataSetChanged();
			}
		});
		return child;
	}

	int pos;
	private int prePos;

	/**
	 * Returns a linear, endlessly repeating full turn around the view's centre, taking one second
	 * per turn.
	 */
	private Animation anim() {
		RotateAnimation ra = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setInterpolator(new LinearInterpolator());
		ra.setDuration(1000l);
		ra.setRepeatCount(Animation.INFINITE);// 设置重复
		ra.setRepeatMode(Animation.RESTART);// 重新再来

		return ra;
	}

	private void initItemViewForFile(final ViewHolder holder, final String data,
			final int pos) {
		// Both heights are forced to iH on every bind, whatever the layout file says.
		holder.iv_iamge.getLayoutParams().height = iH;
		holder.rl_selection.getLayoutParams().height = iH;

		// The item is parsed as a float and truncated before being multiplied. For example, data
		// "2.5" at pos 3 gives 2 × 3 × 1000 × 1000L = 6,000,000, paired with 3. The first products
		// are int arithmetic; only the final factor is long.
		final long[][] time = { { Float.valueOf(data).intValue() * pos * 1000
				* 1000L, pos } };

		// The loader receives the video path, names formed by appending data (and ".thum") to it,
		// and the time array above. Its callback reports progress for this row's holder.
		WelvirixApp.getInstance().getImageLoader()
				.bind(this, holder.iv_iamge, mVideoPath,
						R.drawable.p_default_thumb, mVideoPath + data + ".thum", 640, 360,
						0, mVideoPath + data, false, true, time,
						new ImageLoader.BindStateListener() {
							@Override
							public void bindState(
									ImageLoader.BindResult bindResult) {
								// The spin only starts when no animation is attached, so repeated
								// LOADING reports do not restart it. Any other result hides the
								// indicator and stops it.
								if (bindResult == ImageLoader.BindResult.LOADING) {
									if (holder.iv_media_loading
											.getAnimation() == null) {
										holder.iv_media_loading
												.startAnimation(anim());
									}
									holder.iv_media_loading
											.setVisibility(View.VISIBLE);
								} else {
									holder.iv_media_loading
											.setVisibility(View.GONE);
									holder.iv_media_loading.clearAnimation();
								}
							}
						});
		// Sharing passes the full video path with this row's item appended.
		holder.iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onSharePath(mVideoPath + data);
				}
			}
		});
	}

	/**
	 * Receives the path of the thumbnail whose share button was tapped.
	 */
	public interface OnFuncClickListener {
		public void onSharePath(String PathInfo);
	}

	/**
	 * Caches the child views of an item_moments row for reuse.
	 */
	private static class ViewHolder {

		public ImageView iv_media_loading;

		public ImageView iv_focus;
		public ImageView iv_share;
		public ImageView iv_iamge;
		public ViewGroup rl_selection;
	}

}
