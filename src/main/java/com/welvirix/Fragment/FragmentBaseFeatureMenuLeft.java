/*
 * Builds a left-side menu with one row per MenuOption.menus entry, tagged with its index, and
 * highlights the selected row by colour and a scale animation. Selection comes from a row click or
 * from selectMenuOption. The click path goes to setSelectView(View); selectMenuOption first finds
 * the row by tag through setSelectView(int). Both paths report the tag to mMenuFunc. The header
 * shows the user name, portrait and a level icon, and the icon is refreshed on every resume.
 * Subclasses must provide onClick for the login, name and portrait views.
 */
package com.welvirix.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.util.StringUtil;

public abstract class FragmentBaseFeatureMenuLeft extends Fragment implements  View.OnClickListener {
	private static final String TAG = "ColorMenuFragment";
	private LinearLayout ll_menu_bg;
	private TextView tv_loginreg;
	private TextView tv_username;
	public ImageView iv_level;
	private ImageView iv_portrait;
	
	/**
	 * 得到menu的布局
	 */
	public LinearLayout getLl_menu_bg() {
		return ll_menu_bg;
	}
	
	/**
	 * 菜单组件生成完成监听
	 */
	public interface OnGetMenuGroupViewListener {
		/**
		 * 菜单组件成功返回
		 * @param menuGroup 菜单组件
		 */
		void onGetView(ViewGroup menuGroup);
	}
	
	/**
	 * 生成菜单组件的回调函数
	 */
	private OnGetMenuGroupViewListener onGetMenuGroupViewListener;
	
	/**
	 * Must be set before onCreateView, because initView calls the listener once with the menu
	 * group. A later listener is only called if the view is rebuilt.
	 */
	public void setOnGetMenuGroupViewListener(
			OnGetMenuGroupViewListener onGetMenuGroupViewListener) {
		this.onGetMenuGroupViewListener = onGetMenuGroupViewListener;
	}

	/**
	 * Outlives the view, so onCreateView can restore the highlight. It is 0 until a selection is
	 * made.
	 */
	private int mCurMenuOption;  // 当前选中的menu项的tag值
	

	/**
	 *  重置用户名
	 */
	protected void resetUserName() {
		tv_username.setText("");
		tv_loginreg.setVisibility(View.VISIBLE);
	}
	/**
	 *  设置用户名
	 */
	protected void setUserName(String displayName) {
		// When StringUtil.isNon rejects the name, nothing changes: the old name and login-prompt
		// visibility stay.
		if (!StringUtil.isNon(displayName)) {
			tv_username.setText(displayName);
			tv_loginreg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 重置头像
	 */
	protected void resetUserPortrait() {
		iv_portrait.setImageResource(R.drawable.p_user_default_portrait);
	}
	
	/**
	 * 设置用户头像
	 * @param userId 用户的ID 
	 * @param portraitURL 用户的头像URL
	 */
	protected void setUserPortrait(int userId, String portraitURL) {
		// The user id is turned into a string with "" + userId before the public URL is built.
		// R.drawable.p_user_default_portrait is passed to bind alongside the URL.
		final String imageURL = HeadPortraitUtil.getPublicURL("" + userId, portraitURL);
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, imageURL, R.drawable.p_user_default_portrait, null, -1,
				-1, -1, null, false,true);
	}

	/**
	 * 设置用户头像
	 * @param userId 用户的ID 
	 * @param portraitURL 用户的头像URL
	 */
	protected void setUserPortrait(int userId, int accountType, String portraitURL) {
		final String imageURL = HeadPortraitUtil.getPublicURL("" + userId,portraitURL);
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, imageURL,R.drawable.p_user_default_portrait,-1,-1,-1,null, false, false);
	}
	
	/**
	 *  选中某个菜单项
	 * @param tag 菜单项的TAG值
	 */
	public void selectMenuOption(int tag) {
		// The tag is stored and the callback fires even when no matching row exists, for example
		// before the view is built. The highlight then appears in onCreateView.
		mCurMenuOption = tag;
		setSelectView(tag);
		if (mMenuFunc != null) {
			mMenuFunc.clickFunc(tag);
		}
	}
	
	/**
	 *  选中某个菜单项
	 * @param tag 菜单项的TAG值
	 */
	private void setSelectView(int tag) {
		View selectView = null;
		if (ll_menu_bg != null) {
			// The scan starts at child 1, so the first child of ll_menu_bg is never matched. Rows
			// from initView come after any children the layout already has.
			for ( int i = 1; i < ll_menu_bg.getChildCount(); i++) {
				View v = ll_menu_bg.getChildAt(i);
				Object objTag = v.getTag();
				if (objTag != null) {
					// Tags hold the row index as an Integer, read back as text. A non-numeric tag
					// would throw NumberFormatException.
					int curTag = Integer.valueOf(objTag.toString());
					if (curTag == tag) {
						selectView = v;
						break;
					}
				}
			}
		}
		// When no row matches, the current highlight stays unchanged.
		if (selectView != null) {
			setSelectView(selectView);
		}
	}
	
	/**
	 * 设置改变后的回调监听函数
	 * @param menuFunc 监听函数
	 */
	public void setMenuFuncRunner(MenuOption.MenuFunctionRunner menuFunc) {
		mMenuFunc = menuFunc;
	}
	
	private MenuOption.MenuFunctionRunner mMenuFunc = null;   // 点击回调
	private void initView(View rootView) {
		ll_menu_bg = (LinearLayout) rootView.findViewById(R.id.ll_menu_bg);
		tv_loginreg = (TextView) rootView.findViewById(R.id.tv_loginreg);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		iv_portrait = (ImageView) rootView.findViewById(R.id.iv_portrait);
		iv_level = (ImageView) rootView.findViewById(R.id.iv_level);
		//初始化
		for (int i = 0; i < MenuOption.menus.length; i++) {
			
			// Each menus entry holds a drawable id at [0] and a string id at [1].
			int imgId = MenuOption.menus[i][0];
			int textId = MenuOption.menus[i][1];
			
			View ll_menu = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu, null);
			TextView tv_menu_name = (TextView) ll_menu.findViewById(R.id.text);
			TextView image = (TextView) ll_menu.findViewById(R.id.image);
			//set icon
			Drawable drawable= getResources().getDrawable(imgId);
			// setCompoundDrawables uses the drawable's own bounds, so they are set here to its
			// minimum size. Without them the icon would have empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			image.setCompoundDrawables(drawable, null, null, null);
			
			tv_menu_name.setText(textId);
			// The index tag is what clicks and setSelectView parse.
			ll_menu.setTag(i);
			// The keyed tag uses the string resource id as its key, which Android requires to be a
			// resource id, and stores the row itself.
			ll_menu.setTag(textId, ll_menu);
			ll_menu.setOnClickListener(onClickMenu);
			ll_menu_bg.addView(ll_menu);
		}
		
		if (onGetMenuGroupViewListener != null) {
			onGetMenuGroupViewListener.onGetView(ll_menu_bg);
		}
		
		tv_loginreg.setOnClickListener(this);
		tv_username.setOnClickListener(this);
		iv_portrait.setOnClickListener(this);
		
		if(rootView instanceof ViewGroup){
			// Fonts are changed after the rows are added, so the menu rows get them too.
			FontManager.changeFonts((ViewGroup)rootView);
		}
		
	}
	
	/**
	 * 初始化用户等级图标静态资源
	 */
	public void initIVLevel(){
		if(iv_level!=null){
			UserInfo user = WelvirixApp.getInstance().getCloudController().getLoginInfo();
			// The login info is fetched first but only used when logged in. Otherwise the icon is
			// hidden.
			if(!WelvirixApp.getInstance().isLogin()){
				iv_level.setVisibility(View.GONE);
				return;
			}
			ViewUtil.initUserRank(iv_level, user.getVip(), user.getKol(),user.getRank());    					
		}
	}
	
	@Override public void onResume() {
		super.onResume();
		initIVLevel();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_menu_feature_left, null);
		initView(rootView);
		// Restores the stored selection on the freshly built rows.
		setSelectView(mCurMenuOption);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截点击事件，不做处理
			}
		});
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}
	
	/**
	 * The currently highlighted row, or null before the first selection.
	 */
	private View curSelectedView = null;
	private View.OnClickListener onClickMenu = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSelectView(v);
			if (mMenuFunc != null) {
				// The click callback receives the row index. It fires for every row, including
				// MENU_SETTING and MENU_SEARCH, whose highlight is skipped.
				mMenuFunc.clickFunc(Integer.valueOf(v.getTag().toString()));
			}
		}
	};
	
	private void setSelectView(View v) {
		int tag = Integer.valueOf(v.getTag().toString());
		// Rows MENU_SETTING and MENU_SEARCH never get highlighted, so case MENU_SETTING below is
		// never reached and the previous highlight stays. Any tag outside MENU_TRENDS to MENU_FILES
		// would leave the colour id at 0.
		if (tag == MenuOption.MENU_SEARCH || tag == MenuOption.MENU_SETTING) {
			return;
		}
		// For example, tag MENU_FRIEND picks R.color.menu_green.
		int menu_colorId = 0;
		switch (tag) {
		case MenuOption.MENU_TRENDS:
			menu_colorId = R.color.menu_orange;
			break;
		case MenuOption.MENU_COLLECTION:
			menu_colorId = R.color.menu_dark_orange;
			break;
		case MenuOption.MENU_FRIEND:
			menu_colorId = R.color.menu_green;
			break;
		case MenuOption.MENU_FILES:
			menu_colorId = R.color.menu_yellow;
			break;		
		case MenuOption.MENU_SETTING:
			menu_colorId = R.color.menu_blue;
			break;	
		}
		// The old row's animations are cleared and its title goes back to gray_96 before the new
		// row is styled.
		if (curSelectedView != null) {
			TextView tvtitle = (TextView) curSelectedView.findViewById(R.id.text);
			TextView imageTextView = (TextView) curSelectedView.findViewById(R.id.image);
			tvtitle.clearAnimation();
			imageTextView.clearAnimation();
			tvtitle.setTextColor(getResources().getColor(R.color.gray_96));
			curSelectedView.clearAnimation();
		}
		
		TextView tvtitle = (TextView) v.findViewById(R.id.text);
		TextView imageTextView = (TextView) v.findViewById(R.id.image);
		CommonAnimation.scaleView(tvtitle, true, 1, 1,0,0.5f);
		CommonAnimation.scaleView(imageTextView, true, 1, 1);
		// If menu_colorId stays 0, it is not a valid resource id, and getColor throws
		// Resources.NotFoundException.
		tvtitle.setTextColor(getResources().getColor(menu_colorId));
		curSelectedView = v;
	}
	
}
