/*
 * Builds the top bar of an image preview for a post. It inflates or reuses the layout, sizes the
 * preview area to 16:9 of the screen width, loads the post's cover, and routes taps. Back and
 * image taps go to OnClickFunc. The more button opens a dialog whose actions depend on whether the
 * logged-in user wrote the post, with its choices reported to VedioMenuSelectListener. setBaseInfo
 * may run before getView: it stores the post, and getView applies it again once the views exist.
 */
package com.welvirix.bar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;

public class ImagePreviewBar implements View.OnClickListener{
	private Context mContext;
	private VedioMenuSelectListener mVedioMenuSelectListener;
	private ImageView iv_back,iv_shot,iv_more;
	private ViewGroup rl_preview_bg;
	private View mConvertView;
	private Post mPost;

	private OnClickFunc mOnClickFunc;
	
	public void setOnClickFunc(OnClickFunc onClickFunc){
		this.mOnClickFunc = onClickFunc;
	}
	
	public ImagePreviewBar(Context context){
		this.mContext = context;
	}
	
	/**
	 * Reuses convertView when one is given and inflates the layout only when it is null. Either
	 * way, the child views are looked up again and bound to this bar.
	 */
	public View getView(View convertView){
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_image_preview, null);
		}
		initVideoInfoBar(convertView);
		// Applies any post stored by an earlier setBaseInfo call, made before the views existed.
		setBaseInfo(mPost);
		return convertView;
		
	}


	private void initVideoInfoBar(View convertView) {
		mConvertView = convertView;
		iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
		iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
		iv_shot = (ImageView) convertView.findViewById(R.id.iv_shot);
		rl_preview_bg = (ViewGroup) convertView.findViewById(R.id.rl_preview_bg);
		iv_back.setOnClickListener(this);
		iv_shot.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Integer math truncates: a width of 1080 gives 1080*9/16 = 607.
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = rl_preview_bg.getLayoutParams();
		layoutParams.height = width*9/16 ;
	}

	public void setBaseInfo(Post post) {
		this.mPost = post;
		// Keeps the post even when views are not ready yet, so getView can apply it later.
		if (post==null||mConvertView==null) {
			return;
		}
		
		iv_shot.setBackgroundResource(R.color.black);
		CoverImage ci = post.getCoverImage();
		
		String videoUrl = null;
		
		// A missing cover, or one with zero height, counts as not loaded, and null is passed as
		// the URL instead of the post's cover URL.
		if (ci==null||ci.getHeight()==0) {//未加载；
			videoUrl = null;//此次图片要设null；
		}
		else{
			videoUrl = post.getCoverImageUrl();
		}
		// shape_rect_trans0 is the drawable given to the loader while the view has no image.
		WelvirixApp.getInstance().getImageLoader()
		.bind(null, iv_shot, videoUrl, R.drawable.shape_rect_trans0,-1,-1, videoUrl, false, true);	
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			if (mOnClickFunc!=null) {
				mOnClickFunc.onClickBack(iv_back);
			}
		} else if (id == R.id.iv_shot) {
			if (mOnClickFunc!=null) {
				mOnClickFunc.onClickImage(iv_shot);
			}
		} else if (id == R.id.iv_more) {
			// The more button is handled here and is not forwarded to OnClickFunc.
			showDialog();
		}
	}

	private void showDialog() {
		View vw = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_more, null);
		final Dialog d = new Dialog(mContext,R.style.transparentFrameWindowStyle);
		d.setContentView(vw,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button report_tv = (Button) vw.findViewById(R.id.tv_report);
		Button unf_tv = (Button) vw.findViewById(R.id.tv_unfollow);
		Button delete_tv = (Button) vw.findViewById(R.id.tv_delete);
		Button cancel_tv = (Button) vw.findViewById(R.id.tv_cancel);
		// Needs mPost to be set. The writer sees only delete; any other user sees only report.
		// Unfollow is hidden in both cases.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()==mPost.getWriterId()) {
			delete_tv.setVisibility(View.VISIBLE);
			report_tv.setVisibility(View.GONE);
			unf_tv.setVisibility(View.GONE);
		} else {
			delete_tv.setVisibility(View.GONE);
			report_tv.setVisibility(View.VISIBLE);
			unf_tv.setVisibility(View.GONE);
		}
		
		report_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				
				// Empty input shows a warning and sends nothing. Otherwise the report goes to
				// userTousu with the writer id as text, the attached object reference and the
				// entered reason.
				AlertDialogHelper.showInputDialog((BaseActivity) mContext,
						R.string.report,R.string.why_you_report_it,"",
						new OnChangeTextListener() {
					
					@Override
					public void onChangeText(String s) {

						if ("".equals(s)) {							
							AlertDialogHelper.showWelvirixFailDialog((BaseActivity) mContext,R.string.commit_info_warn);							
							return;
						}
						Post post = mPost;
											
						WelvirixApp.getInstance().getCloudController().userTousu(""+post.getWriterId(), post.getAttachedObjectReferenceId(),s,new CloudController.OnCommonResListener() {
							
							@Override
							public void onCommonRes(int mark) {
								// A mark of 1 means success. Any other mark is passed to
								// showCloudError.
								if (mark==1) {
									AlertDialogHelper.showWelvirixHintDialog((BaseActivity) mContext,R.drawable.p_icon_success, R.string.report_post_success);
								}else {
									AlertDialogHelper.showCloudError((BaseActivity) mContext,mark);
								}
								
							}
						});
					}
				});		
				// Called in the same click handler right after the input dialog is requested,
				// whatever the user then enters. It needs setOnVedioMenuClickLs to have been
				// called.
				mVedioMenuSelectListener.onReportClick();
			}
		});
		
		unf_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				mVedioMenuSelectListener.onUnfollowClick();
			}
		});
		delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				mVedioMenuSelectListener.onDeleteClick();
				
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();				
			}
		});
		// Sets a full-width window sized to its content, offset vertically by the display height,
		// with main_menu_animstyle animations.
		Window window = d.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0;// 设置x坐标
		wl.y = ((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the dialog's window before it is shown.
		d.onWindowAttributesChanged(wl);
		d.setCanceledOnTouchOutside(true);
		d.show();
	}
	/**
	 * Receives the back and image taps with the tapped view. With no listener set, these taps do
	 * nothing.
	 */
	public interface OnClickFunc {
		public void onClickBack(View v);

		public void onClickImage(View v);
	}

	public void setOnVedioMenuClickLs(VedioMenuSelectListener vedioMenuSelectListener) {
		mVedioMenuSelectListener = vedioMenuSelectListener;

	}
}
