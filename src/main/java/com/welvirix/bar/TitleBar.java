/*
 * Builds an Android title bar by inflating one layout at construction, caching its child views,
 * and wiring their click, key, focus and text listeners so that user actions are passed to
 * caller-supplied callbacks with an integer region code. Callers register TitleFunctionRunner,
 * OptionTitleFunctionRunner and FocusChangeListener through setters. The listeners read those
 * fields only when an event fires, so callbacks set after construction still take effect. After
 * attachTitleBar places the root view in a container, the setters change the visibility, text,
 * backgrounds, icons and animations of the cached views.
 */
package com.welvirix.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.ViewWrapper;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.gifutil.GifDataDownloader;
import com.welvirix.gifutil.GifImageView;
import com.nineoldandroids.animation.ObjectAnimator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;

public class TitleBar {

	/**
	 * Region codes passed to TitleFunctionRunner.clickFunc. The listeners also send special codes:
	 * -1 for other wired views such as the upload area, -1111 for a long press on the title, and
	 * -111111 for a tap on the edit field once setEditTitleFun has run.
	 */
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_TEXT = 1;
	public static final int TITLE_RIGHT = 2;
	/**
	 * Holds a color resource id, not a color value, because setTitleBarBgColor resolves it through
	 * getColor.
	 */
	private int mBgColor;
	private int titleColor;
	/**
	 * Widths in pixels used by dtAnim. dtOriginWidth is captured on the first call that measures a
	 * non-zero width, and every later call animates relative to that first value.
	 */
	private int rlOriginWidth;
	private int dtOriginWidth;
	private boolean hasMeasureOrigin = false;
	private Context mContext;
	/**
	 * A null runner means the matching taps are still handled for selection state, but nothing is
	 * reported.
	 */
	TitleFunctionRunner mTitleFunctionRunner = null;
	FocusChangeListener mFocusChangeListener = null;
	OptionTitleFunctionRunner mOptionTitleFunctionRunner = null;
	/**
	 * Read only at the end of initView, so it must be supplied before construction finishes for
	 * inited() to run.
	 */
	private ViewInited mViewInited;

	public interface OptionTitleFunctionRunner {
		/**
		 * position is 0 for the first option and 1 for the second.
		 */
		public void clickOption(View v, int position);
	}

	public interface TitleFunctionRunner {
		/**
		 * region is one of the TITLE_ constants or one of the negative special codes produced by
		 * the listeners below.
		 */
		public void clickFunc(View v, int region);
	}

	public interface FocusChangeListener {
		/**
		 * Receives the edit field's focus changes unchanged.
		 */
		public void onChanged(View v, boolean hasFocus);
	}

	/**
	 * Root of the inflated layout. It is inflated with a null parent, so it belongs to no
	 * container until attachTitleBar adds it.
	 */
	private ViewGroup contentView;
	private ViewGroup ll_main_bg;
	private ViewGroup rl_title_left;
	private SmoothProgressBar spb_gradient;
	private ImageView iv_title_left;
	private ImageView iv_camshot_bg;
	private ViewGroup rl_upload;
	private TextView tv_title_text;
	private TextView tv_title_right;
	private TextView tv_title_left;
	private TextView tv_title_sub_right;
	private ImageView iv_title_right_2;
	private TextView tv_cam_num;
	private ViewGroup rl_option_title_bg;
	private TextView tv_option_title_1;
	private TextView tv_option_title_2;
	private EditText dt_title_edit;
	private ViewGroup rl_edit_title_bg;
	private GifImageView gifImageView;
	private ViewGroup bg;
	private ImageView iv_title_filemanager;
	private ImageView iv_title_arrow;
	private ImageView iv_search_del_icon;
	private ViewGroup bar_fun_container;
	private RelativeLayout rl_title_right;

	public TitleBar(Context context) {
		mContext = context;
		initView(context);
	}

	/**
	 * viewInited is stored before initView runs, so its inited() fires once all views are found
	 * and wired.
	 */
	public TitleBar(Context context, ViewInited viewInited) {
		mContext = context;
		mViewInited = viewInited;
		initView(context);
	}

	/**
	 * Only stores the callback. initView has already run at this point, so inited() is not called
	 * for this instance.
	 */
	public void setOnViewInited(ViewInited viewInited) {
		this.mViewInited = viewInited;
	}

	/**
	 * Any position other than 0 selects the second option. Unlike a tap, this does not notify
	 * mOptionTitleFunctionRunner.
	 */
	public void setCurOption(int position) {
		if (position == 0) {
			tv_option_title_1.setSelected(true);
			tv_option_title_2.setSelected(false);
		} else {
			tv_option_title_1.setSelected(false);
			tv_option_title_2.setSelected(true);
		}
	}

	/**
	 * color is a color resource id. 0 is treated as no resource and leaves the current background
	 * unchanged.
	 */
	public void setTitleBarBgColor(int color) {
		if (color == 0)
			return;
		mBgColor = color;
		ll_main_bg.setBackgroundColor(mContext.getResources().getColor(
				mBgColor));
	}

	/**
	 * Takes a color value directly, not a resource id as setTitleBarBgColor does.
	 */
	public void setTitleTextColor(int color) {
		titleColor = color;
		tv_title_text.setTextColor(titleColor);
	}

	/**
	 * Derived from the selected state of the first option. Any state in which it is not selected
	 * reports 1.
	 */
	public int getCurOption() {
		if (tv_option_title_1.isSelected())
			return 0;
		return 1;
	}

	public interface ViewInited {
		public void inited();
	}

	/**
	 * When opening, the field is focused first so that showSoftInput targets a focused view. When
	 * closing, the keyboard is hidden through the field's window token, which ties it to the
	 * window that holds the bar.
	 */
	public void toggleEditInput(boolean isOpen) {
		InputMethodManager imm;
		if (isOpen) {
			dt_title_edit.requestFocus();
			imm = (InputMethodManager) dt_title_edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(dt_title_edit, 0);
		} else {
			imm = (InputMethodManager) dt_title_edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dt_title_edit.getWindowToken(), 0);
		}
	}

	public void setFocusChangeListener(FocusChangeListener listener) {
		mFocusChangeListener = listener;
	}

	public void setOptionTitleFunctionRunner(OptionTitleFunctionRunner runner) {
		mOptionTitleFunctionRunner = runner;
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mTitleFunctionRunner = runner;
	}

	/**
	 * VISIBLE and GONE switch the bar between showing the progress bar and taking up no space for
	 * it. initView starts it as GONE.
	 */
	public void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	public SmoothProgressBar getProgressBar() {
		return spb_gradient;
	}
	
	public View getContentView(){
		return contentView;
	}

	public void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}

	public void showRightIcon2() {
		iv_title_right_2.setVisibility(View.VISIBLE);
	}

	public void hideRightIcon2() {
		iv_title_right_2.setVisibility(View.GONE);
	}

	/**
	 * icon is a drawable resource id. The listener replaces any earlier one on that view.
	 */
	public void initRightIcon2(int icon, android.view.View.OnClickListener listener) {
		iv_title_right_2.setImageResource(icon);
		iv_title_right_2.setOnClickListener(listener);
	}

	public void showUploadIcon() {
		rl_upload.setVisibility(View.VISIBLE);
	}

	public void hideUploadIcon() {
		rl_upload.setVisibility(View.GONE);
	}

	/**
	 * Replaces the shared onTitleClick installed in initView, so upload taps no longer reach
	 * TitleFunctionRunner with code -1.
	 */
	public void setOnClickUploadIcon(View.OnClickListener listener) {
		rl_upload.setOnClickListener(listener);
	}

	public ViewGroup getBar_fun_container() {
		return bar_fun_container;
	}

	/**
	 * Inflates the layout and looks up every child view, then loads the GIF and wires the
	 * listeners. It then sets the starting selection and visibility, applies fonts, and finally
	 * fires ViewInited. The listeners need the cached fields, so the lookups must come first.
	 */
	private void initView(Context context) {
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.bar_title, null);
		ll_main_bg = (ViewGroup) contentView.findViewById(R.id.ll_main_bg);
		bar_fun_container = (ViewGroup) contentView
				.findViewById(R.id.bar_fun_container);
		bg = (ViewGroup) contentView.findViewById(R.id.bg);
		tv_title_text = (TextView) contentView.findViewById(R.id.tv_title_text);
		tv_cam_num = (TextView) contentView.findViewById(R.id.tv_cam_num);
		rl_title_left = (ViewGroup) contentView
				.findViewById(R.id.rl_title_left);
		iv_title_left = (ImageView) contentView
				.findViewById(R.id.iv_title_left);
		iv_camshot_bg = (ImageView) contentView
				.findViewById(R.id.iv_camshot_bg);
		rl_title_right = (RelativeLayout) contentView.findViewById(R.id.rl_title_right);
		tv_title_right = (TextView) contentView
				.findViewById(R.id.tv_title_right);
		tv_title_left = (TextView) contentView
				.findViewById(R.id.tv_title_left);
		tv_title_sub_right = (TextView) contentView
				.findViewById(R.id.tv_title_sub_right);
		iv_title_right_2 = (ImageView) contentView
				.findViewById(R.id.iv_title_right_2);
		rl_upload = (ViewGroup) contentView.findViewById(R.id.rl_upload);
		spb_gradient = (SmoothProgressBar) contentView
				.findViewById(R.id.spb_gradient);
		iv_title_arrow = (ImageView) contentView
				.findViewById(R.id.iv_title_arrow);
		iv_search_del_icon = (ImageView) contentView
				.findViewById(R.id.iv_search_del_icon);
		rl_option_title_bg = (ViewGroup) contentView
				.findViewById(R.id.rl_option_title_bg);
		tv_option_title_1 = (TextView) contentView
				.findViewById(R.id.tv_option_title_1);
		tv_option_title_2 = (TextView) contentView
				.findViewById(R.id.tv_option_title_2);
		gifImageView = (GifImageView) contentView
				.findViewById(R.id.gifImageView);
		rl_edit_title_bg = (ViewGroup) contentView
				.findViewById(R.id.rl_edit_title_bg);
		dt_title_edit = (EditText) contentView.findViewById(R.id.dt_title_edit);
		iv_title_filemanager = (ImageView) contentView
				.findViewById(R.id.iv_title_filemanager);
		// The GIF bytes are read from a raw resource. If the resource is missing or cannot be
		// read, the stack trace is printed and the rest of the bar is still built.
		try {
			gifImageView.setBytes(GifDataDownloader.ISToByte(context
					.getResources().openRawResource(R.drawable.p_filemanager_run)));
			gifImageView.setVisibility(View.GONE);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The Enter key, on its down event only, acts like a tap on the right area. performClick
		// routes it through onTitleClick as TITLE_RIGHT. Other keys return false so normal editing
		// proceeds.
		dt_title_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(getClass().getName(), "onKey:" + keyCode + ","
						+ event.getAction());
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					rl_title_right.performClick();
					return true;
				}
				return false;
			}
		});

		tv_option_title_2.setOnClickListener(onClickOptionTitle);
		tv_option_title_1.setOnClickListener(onClickOptionTitle);
		// The first option starts selected, so getCurOption returns 0 until the selection changes.
		tv_option_title_1.setSelected(true);
		spb_gradient.setVisibility(View.GONE);
		iv_search_del_icon.setVisibility(View.GONE);
		// All four views share onTitleClick, which picks the region code from the view id.
		rl_upload.setOnClickListener(onTitleClick);
		tv_title_text.setOnClickListener(onTitleClick);
		tv_title_text.setOnLongClickListener(mLongclick);
		rl_title_right.setOnClickListener(onTitleClick);
		rl_title_left.setOnClickListener(onTitleClick);

		iv_search_del_icon.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text triggers onTextChanged with length 0, which hides this delete
				// icon again.
				if (dt_title_edit != null)
					dt_title_edit.setText("");
			}
		});

		tv_cam_num.setVisibility(View.GONE);
		dt_title_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFocusChangeListener != null) {
					mFocusChangeListener.onChanged(v, hasFocus);
				}

			}
		});

		dt_title_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the delete icon visible only while the field holds text.
				if (s.length() == 0) {
					iv_search_del_icon.setVisibility(View.GONE);
				} else {
					iv_search_del_icon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Fonts are applied to the whole inflated tree after wiring and before inited() runs.
		FontManager.changeFonts(contentView);
		if (mViewInited != null) {
			mViewInited.inited();
		}
	}

	/**
	 * Marks the tapped option selected and the other unselected, then reports 1 for the second
	 * option and 0 for the first.
	 */
	private android.view.View.OnClickListener onClickOptionTitle = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int vid = view.getId();
			if (vid == R.id.tv_option_title_2) {
				tv_option_title_1.setSelected(false);
				tv_option_title_2.setSelected(true);
				if (mOptionTitleFunctionRunner != null)
					mOptionTitleFunctionRunner.clickOption(view, 1);
			} else if (vid == R.id.tv_option_title_1) {
				tv_option_title_1.setSelected(true);
				tv_option_title_2.setSelected(false);
				if (mOptionTitleFunctionRunner != null)
					mOptionTitleFunctionRunner.clickOption(view, 0);
			}

		}
	};

	/**
	 * Maps the tapped view's id to a region code. Ids not matched, such as the upload area's,
	 * report -1.
	 */
	private android.view.View.OnClickListener onTitleClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int checkedId = view.getId();
			if (checkedId == R.id.rl_title_left) {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(view, TITLE_LEFT);
			} else if (checkedId == R.id.tv_title_text) {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(view, TITLE_TEXT);
			} else if (checkedId == R.id.rl_title_right) {
				if (mTitleFunctionRunner != null) {
					// Tags the right area with Boolean true before calling back, only when a
					// runner is set. This class never clears the tag.
					view.setTag(true);
					mTitleFunctionRunner.clickFunc(view, TITLE_RIGHT);
				}
			}

			else {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(view, -1);
			}
		}
	};
	/**
	 * Consumes the long press only when a runner exists and reports it as -1111. Returning false
	 * otherwise leaves the long press unhandled here.
	 */
	private android.view.View.OnLongClickListener mLongclick = new android.view.View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (mTitleFunctionRunner != null) {
				mTitleFunctionRunner.clickFunc(view, -1111);
				return true;
			}
			return false;
		}
	};

	public View getRightTitle() {
		return rl_title_right;
	}

	public void attachTitleBar(ViewGroup container) {
		// Index 0 makes the bar the first child of the container.
		container.addView(contentView, 0);
	}

	/**
	 * color is a color resource id, resolved through getColor.
	 */
	public void setMainBackgroundColor(int color) {
		ll_main_bg.setBackgroundColor(mContext.getResources().getColor(color));
	}

	public void setMainBackgroundDwd(int res) {
		// -1 falls back to a fixed gray drawable. Any other value is used as a background resource
		// id.
		if (res == -1) {
			ll_main_bg.setBackgroundResource(R.drawable.gray_e1e1e1);
			return;
		} else
			ll_main_bg.setBackgroundResource(res);
	}

	public void setBGBackgroundColor(int color) {
		bg.setBackgroundColor(color);
	}

	public void setMainBackgroundBitmap(Bitmap bitmap) {
		// setBackground exists from Jelly Bean on. Older versions use setBackgroundDrawable with
		// the same BitmapDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			ll_main_bg.setBackground(new BitmapDrawable(
					mContext.getResources(), bitmap));
		else
			ll_main_bg.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources(), bitmap));
	}

	/**
	 * Colors the inflated root itself, whereas setMainBackgroundColor and setTitleBarBgColor color
	 * the inner ll_main_bg.
	 */
	public void setBackgroundColor(int color) {
		contentView.setBackgroundColor(color);
	}

	public void setLeftIconRes(int res) {
		// -1 hides the left icon. Any other value is loaded as the image and shown.
		if (res == -1)
			iv_title_left.setVisibility(View.GONE);
		else {
			iv_title_left.setImageResource(res);
			iv_title_left.setVisibility(View.VISIBLE);
		}

	}

	public void setRightIconRes(int res) {
		// Text is cleared so the background drawable shows as an icon. -1 hides the right view
		// instead.
		tv_title_right.setText("");
		if (res != -1) {
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setBackgroundResource(res);
		} else {
			tv_title_right.setVisibility(View.GONE);
			Log.e("title_bar", "Title_bar right text hide");
		}

	}

	public void setMessageCount(int count) {
		// -1 and 0 both hide the badge. For example, a count of 5 shows the text "5".
		if (count == -1 || count == 0) {
			tv_cam_num.setVisibility(View.GONE);
		} else {
			tv_cam_num.setVisibility(View.VISIBLE);
			tv_cam_num.setText(count + "");
		}
	}

	public void setRightImageRes(int res) {
		// iv_camshot_bg is shared with setSubRightIconAnim and stopSubRightIconAnim, which also
		// change its visibility.
		iv_camshot_bg.setVisibility(View.VISIBLE);
		iv_camshot_bg.setImageResource(res);
	}

	public void setSubRightIconRes(int res) {
		tv_title_sub_right.setText("");
		tv_title_sub_right.setBackgroundResource(res);
	}

	public void setSubRightIconAnim(Animation anim) {
		iv_camshot_bg.setVisibility(View.VISIBLE);
		if (iv_camshot_bg.getAnimation() == null) {
			iv_camshot_bg.startAnimation(anim);
		} else
			iv_camshot_bg.startAnimation(anim);
	}

	public void stopSubRightIconAnim() {
		// Hides the image and clears any running animation together, reversing
		// setSubRightIconAnim.
		iv_camshot_bg.setVisibility(View.GONE);
		iv_camshot_bg.clearAnimation();
	}

	public void setSubRightIconVis(int vis) {
		tv_title_sub_right.setVisibility(vis);
	}

	public int getSubRightIconVis(int vis) {
		return tv_title_sub_right.getVisibility();
	}

	public void setRightIconVis(int vis) {
		tv_title_right.setVisibility(vis);
		Log.e("setRightIconVis=%d", vis + "");
	}

	public int getRightIconVis() {
		return tv_title_right.getVisibility();
	}

	/**
	 * title_text_bol is a background resource and color is a color resource id. h is applied to
	 * the left and right padding and v to the top and bottom padding, both in pixels.
	 */
	public void setRightIconSelAndCorAndPad(int title_text_bol, int color,
			int h, int v) {
		tv_title_right.setTextColor(mContext.getResources().getColor(color));
		tv_title_right.setBackgroundResource(title_text_bol);
		tv_title_right.setPadding(h, v, h, v);
	}

	public void setRightEnable(boolean enable) {
		tv_title_right.setEnabled(enable);
	}

	public void setRightText(int res) {
		tv_title_right.setText(res);
		// The transparent background replaces any icon drawable set by setRightIconRes, so the
		// text shows on its own.
		tv_title_right.setBackgroundResource(R.color.trans0);
		tv_title_right.setVisibility(View.VISIBLE);
	}

	public void setLefttext(int res, int color) {
		if (res == -1) {
			tv_title_left.setVisibility(View.GONE);
			Log.e("title_bar", "Title_bar left text hide");
		} else {
			tv_title_left.setVisibility(View.VISIBLE);
			tv_title_left.setText(res);
		}

	}

	public void setSubRightText(int res) {
		tv_title_sub_right.setText(res);
		tv_title_sub_right.setBackgroundResource(R.color.trans0);
	}

	/**
	 * Unlike setRightText(int), this leaves the right view's background as it was.
	 */
	public void setRightText(int res, int color) {
		tv_title_right.setText(res);
		tv_title_right.setVisibility(View.VISIBLE);
	}

	public void setRightText(int res, int color, int pad) {
		tv_title_right.setText(res);
		tv_title_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets both labels and shows the two-option switch. Selection state is unchanged.
	 */
	public void setOptionTitle(int title1, int title2) {
		tv_option_title_1.setText(title1);
		tv_option_title_2.setText(title2);
		rl_option_title_bg.setVisibility(View.VISIBLE);
	}

	public String getEditTitle() {
		return dt_title_edit.getText().toString();
	}

	public EditText getEditText() {
		return dt_title_edit;
	}

	/**
	 * TYPE_NULL stops keyboard text entry, so the field behaves like a button. Each tap reports
	 * -111111 to the title runner.
	 */
	public void setEditTitleFun() {
		dt_title_edit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTitleFunctionRunner != null) {
					mTitleFunctionRunner.clickFunc(v, -111111);
				}
			}
		});
		dt_title_edit.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * res and hintRes are string resource ids. The edit area becomes visible whatever it showed
	 * before.
	 */
	public void setEditTitle(int res, int hintRes) {
		dt_title_edit.setText(res);
		dt_title_edit.setHint(hintRes);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
	}

	public void setEditTitle(String text) {
		dt_title_edit.setText(text);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
	}

	public void setTitle(int res) {
		tv_title_text.setText(res);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(String string) {
		tv_title_text.setText(string);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(int res, boolean flag) {
		// Resolves the string through the application instance, then applies flag through
		// setTitle(String, boolean).
		setTitle(WelvirixApp.getInstance().getString(res), flag);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	/**
	 * color is a color value, not a resource id. Compound drawables are always removed here.
	 */
	public void setTitle(int res, int color) {
		tv_title_text.setText(res);
		tv_title_text.setTextColor(color);
		tv_title_text.setVisibility(View.VISIBLE);
		tv_title_text.setCompoundDrawables(null, null, null, null);
	}

	public void setTitle(String string, boolean flag) {
		setTitle(string);
		// flag false removes the title's compound drawables. flag true keeps whatever drawables it
		// already has.
		if (!flag)
			tv_title_text.setCompoundDrawables(null, null, null, null);
	}

	public void setCamNum(int count) {
		// Only 0 hides the counter. Any other count is shown as text, for example 3 shows "3".
		if (count == 0) {
			tv_cam_num.setVisibility(View.GONE);
			return;
		} else {
			tv_cam_num.setText(count + "");
			tv_cam_num.setVisibility(View.VISIBLE);
		}
	}

	public void arrowStartAnimation(int arrowStatus) {
		// Swaps the static file-manager icon for the GIF view and starts its animation.
		// clearAnimation reverses the swap.
		if (gifImageView != null) {
			iv_title_filemanager.setVisibility(View.GONE);
			gifImageView.setVisibility(View.VISIBLE);
			gifImageView.startAnimation();
		}
	}

	public void clearAnimation() {
		iv_title_filemanager.setVisibility(View.VISIBLE);
		gifImageView.setVisibility(View.GONE);
		gifImageView.stopAnimation();
	}

	public void dtAnim(boolean isIn) {
		// Example: if the edit area first measures 300 and the GIF view 40, isIn true animates the
		// area to 260 and false animates it back to 300. A measured width of 0 before layout
		// leaves dtOriginWidth at 0, so it is measured again on the next call.
		rlOriginWidth = gifImageView.getMeasuredWidth();
		if (dtOriginWidth == 0) {
			dtOriginWidth = rl_edit_title_bg.getMeasuredWidth();
			hasMeasureOrigin = true;
		}

		performAnimate(rl_edit_title_bg, isIn ? dtOriginWidth - rlOriginWidth : dtOriginWidth, 0, 100);
	}

	/**
	 * Animates the target to the given width (and height if non-zero) and
	 * applies the width to the target and the edit field.
	 * 
	 * @param target
	 *            view to animate
	 * @param start
	 *            target width; 0 skips the width animation
	 * @param end
	 *            target height; 0 skips the height animation
	 * @param mDuration
	 *            animation duration in milliseconds
	 */
	private void performAnimate(View target, int start, int end, int mDuration) {

		// ViewWrapper gives ObjectAnimator width and height properties to set on the target.
		ViewWrapper w = new ViewWrapper(target);
		if (end != 0)
			ObjectAnimator.ofInt(w, "height", end).setDuration(mDuration)
					.start();
		if (start != 0)
			ObjectAnimator.ofInt(w, "width", start).setDuration(mDuration)
					.start();
		// Right after the animation starts, the final width is also written into the layout params
		// of both the target and the edit field. With start 0 these params receive width 0.
		target.getLayoutParams().width = start;
		dt_title_edit.getLayoutParams().width = start;
	}

	public void setRLTitleLeftVisiable(boolean isVisiable) {
		// INVISIBLE keeps the left area's space in the layout, unlike GONE.
		if (isVisiable) {
			rl_title_left.setVisibility(View.VISIBLE);

		} else {
			rl_title_left.setVisibility(View.INVISIBLE);
		}
	}

	public void setRLTitleRightVisiable(boolean isVisiable) {
		// INVISIBLE keeps the right area's space in the layout, unlike GONE.
		if (isVisiable) {
			rl_title_right.setVisibility(View.VISIBLE);

		} else {
			rl_title_right.setVisibility(View.INVISIBLE);

		}
	}
}
