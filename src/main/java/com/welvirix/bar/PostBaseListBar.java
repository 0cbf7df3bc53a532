/*
 * Shows a list of posts through a PostAdapter and adds header rows above it: a top header, built
 * when the adapter first asks for it, whose banner part exists only when the piazza flag is on,
 * and optionally a fixed two-image banner. Portal items fetched asynchronously from the netdisk
 * controller feed the banner. Items taken from the front of a response become pages of an
 * auto-scrolling pager, at most five in total, and the remaining items are bound to header image
 * views that share one click listener. The piazza flag must be set before the header is first
 * built, because that view is built once and reused. A footer row shows either a spinner or a
 * tap-to-load label, depending on the click-to-load flag.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.AllPostsActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.adapter.AdvertImagePagerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.util.DensityUtil;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.AutoScrollViewPager;
import com.welvirix.view.component.CirclePageIndicatorB;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import viewpagerindicator.PageIndicator;

public abstract class PostBaseListBar extends ListBar<Post> {
	
	private static final String TAG = PostBaseListBar.class.getSimpleName();
	
	protected Context mContext;
    private PostAdapter mPostAdapter;
    private ViewGroup ll_msg_bg;
    private ImageView iv_portrait;
    List<Friend> mUserData;
    /**
     * Read by onNewMessageCntChange: when false, the message row stays hidden even when the unread
     * count is positive.
     */
    private boolean isShow = true;
    private List<NetdiskMsg> mLastMsgs;
    private int mLastMsgCnt;
    public ProgressBar pb_loading;
    /**
     * initBannerView and initPiazzaView read this once, when the header is first built, and
     * addTopBanner reads it on each header getView, so it must be set before the header first
     * appears.
     */
    private boolean isEnablePiazza = false; 
    
    /**
     * Read only when the footer view is first inflated in initLoadingMoreUi, so a change after
     * that has no effect on the existing footer.
     */
    public boolean isClickToLoadMore = false;
    private LinearLayoutManager mLinearLayoutManager;
    private PageIndicator mIndicator;
    private View mHeadContentView;
    ViewHolder mViewHolder;
    private int mGroupId;
    ArrayList<ImageView> mViewList;
    TextView tv_loading_more;
    ArrayList<PortalItem> mlist = new ArrayList<PortalItem>();
    /**
     * Set after the first header getView that runs with the banner enabled, so the top header
     * fetches portal items once; later calls only rebind from mBannerData.
     */
    boolean runOnce = false;
    private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The binding code tags each banner image view with the PortalItem for its position,
			// so the tag carries the item that was clicked.
			PortalItem item = (PortalItem) v.getTag();
			// Marks the item as seen under its object id as a string key; setTagView reads the
			// same key to hide that item's new-tag.
			PreferenceUtil.putBoolean(item.getObjectId() + "", true);
			((Activity)mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			// Object type 0 opens the special column screen with the item's id and title, 1 opens
			// nothing, 2 opens a web page with sharing enabled, and 3 passes the whole item to the
			// all-posts screen.
			if (item.getObjectType() == 0) {//topic
				Intent intentPosthome = new Intent(mContext, SpecialColumnPostsActivity.class);
				intentPosthome.putExtra("SpecialColumnObjectID", item.getObjectId());
				intentPosthome.putExtra("SpecialColumnObjectTITLE", item.getName());
				mContext.startActivity(intentPosthome);
				((Activity)mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			} else if (item.getObjectType() == 1) {
				// category items open nothing
			} else if (item.getObjectType() == 2) {
				Intent intentWeb = new Intent(mContext, WebPageActivity.class);
				intentWeb.putExtra("EXTRA_TITLE", item.getName());
				intentWeb.putExtra("EXTRA_URL", item.getRedirectUrl());
				intentWeb.putExtra("EXTRA_BANNER_NEED_SHARE", true);
				intentWeb.putExtra("EXTRA_BANNER_NEED_SHARE_DES", item.getDescription());
				mContext.startActivity(intentWeb);
				
			}else if (item.getObjectType() == 3) {
				Intent intentAll = new Intent(mContext, AllPostsActivity.class);
				intentAll.putExtra("EXTRA_PORTAL_ITEM", item);
				mContext.startActivity(intentAll);
			}
		}
    };
    
    public PostBaseListBar(Context context) {
        super(context);
        
        // A null context falls back to the application instance, so the resource and
        // system-service lookups below still have a context to use.
        if (context == null) {
            context = WelvirixApp.getInstance(); 
        }
    	mContext = context;
        
        getLv_list().getRefreshableView().setDivider(mContext.getResources().getDrawable(R.drawable.divider));
    	mPostAdapter = new PostAdapter(context);
        
        
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Stored in screenWidth, which is declared further down in the class.
		screenWidth = wm.getDefaultDisplay().getWidth();
        
        mFlipperData = new ArrayList<PortalItem>();
        setListAdapter(mPostAdapter);
        
        
        mMap = new HashMap<String, String>();
        
        // Chinese-language locales request portal group 1 and every other language group 2; each
        // later portal fetch in this class reuses this id.
        if(Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())) {
        	mGroupId = 1;
        } else {
        	mGroupId = 2;
        }
        
        // The result is handed to the one-argument tempRemove5Portal before mBannerData is stored,
        // so the stored list is a trimmed copy of the response. Non-SUCCESS status codes leave
        // mBannerData unchanged.
        WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId,
        		new NetDiskController.OnFindPortalItemListListener(){
				@Override
				public void onListRes(int statusCode,
						ArrayList<PortalItem> mBannerData) {
					if(statusCode == ErrorCode.SUCCESS){
						tempRemove5Portal(mBannerData);
	                    PostBaseListBar.this.mBannerData = mBannerData;
					} 
					
				}
        	});
        
        // The adapter asks this listener for its footer row; initLoadingMoreUi returns any
        // convertView it is given unchanged.
        mPostAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener(){

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
        	
        });
        
        // Only registers the top header; its views are inflated lazily when the adapter first asks
        // for that row.
        addTopBanner();
    }
    
    public void setPostFuncListner(PostAdapter.OnFuncClickListener listener) {
    	mPostAdapter.setOnFuncClickListener(listener);
    }
    
    public void clearLastData() {
    	mPostAdapter.clearLastData();
    }
    
    public View getLastClickShotView() {
    	return mPostAdapter.getLastClickShotView();
    }
    
    public Post getLastClickPost() {
    	return mPostAdapter.getLastClickPost();
    }
    
    public void setIsClickLoadMore(boolean isClick) {
    	isClickToLoadMore = isClick;
    }

    /**
     * The head banner is refetched only when mViewHolder has been assigned; message detection and
     * the base refresh run either way.
     */
    @Override
    public void refreshAllData() {
        NewMessageCntReceiver.getInstance().detectNewMessage();
        if(mViewHolder != null){
        	refreshHeadData(mViewHolder);
        }
        super.refreshAllData(false);
    }
    
    public void setFollowingEnable(boolean enable) {
    	mPostAdapter.setFollowingEnable(enable);
    }
    
    public void setTitleNamedata(String title) {
		// A null title is ignored and leaves the adapter's current value in place.
		if(title != null)
	    mPostAdapter.setData(title);
	}
    
    
    
    /**
     * Moves items from the front of mBannerData into pager pages and then rebuilds the pager, so
     * callers see only the leftover items afterwards.
     */
    private void tempRemove5Portal(ArrayList<PortalItem> mBannerData, ViewHolder flipperViewHolder){
        
        if(mViewList == null){
        	mViewList = new ArrayList<ImageView>();
        }
       
		// Up to five items are removed from the front whether or not they are kept. Once
		// mFlipperData holds five, removed items get no page. Example: a 7-item response on a new
		// bar gives five pages and leaves two items in the list.
		for (int j = 0; j < 5; j++) {
			// An empty list ends the loop early, and the pager setup below still runs.
			if (mBannerData.size() == 0) {
				break;
			}

			PortalItem item = mBannerData.remove(0);
			
			if (mFlipperData.size() != 5) {
				mFlipperData.add(item);
				ImageView v2 = new ImageView(mContext);
				RelativeLayout.LayoutParams mImageView = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				v2.setLayoutParams(mImageView);
				v2.setScaleType(ImageView.ScaleType.FIT_XY);
            
				// Pager images are loaded from the NETDISK_BASE host, while the header image views
				// elsewhere in the class use NETDISK_API.
				String urlReal = WelvirixApp.getInstance()
						.getHostInfo().getNETDISK_BASE()
						+ item.thumbnailUrl;
				// The same string, built from the item's modify timestamp plus a Banner suffix, is
				// passed as both string arguments to bind, so it changes whenever the item's
				// modify time changes.
				String timestamp = WelvirixApp.getInstance()
						.getHostInfo().getNETDISK_BASE()
						+ item.modifyTimeInTimeStamp + "Banner";
				WelvirixApp.getInstance()
						.getImageLoader()
						.bind(v2, urlReal,
								R.drawable.p_default_thumb,
								timestamp, timestamp, false,
								null);
				mViewList.add(v2);
			}
			
		}
		
		// The adapter is rebuilt from every view collected so far, including those from earlier
		// calls, even when this call added none. mIndicator and the pager exist only after
		// initPiazzaView has run.
		if (mViewList != null && mViewList.size() > 0) {
			AdvertImagePagerAdapter flipperAdapter = new AdvertImagePagerAdapter(
					mContext, mFlipperData, mViewList);
			flipperViewHolder.mAutoScrollViewPager.setAdapter(flipperAdapter);
			flipperViewHolder.mAutoScrollViewPager.setInterval(2000);
			flipperViewHolder.mAutoScrollViewPager.setCycle(true);
			flipperViewHolder.mAutoScrollViewPager.startAutoScroll();
			mIndicator.setViewPager(flipperViewHolder.mAutoScrollViewPager);
		}
    }
    
    /**
     * Drops items from the front while the loop index stays below the shrinking size. Example: 4
     * items lose 2 (i=0 leaves 3, i=1 leaves 2, i=2 stops), and 5 items lose 3, so the first half,
     * rounded up, is removed.
     */
    private void tempRemove5Portal(ArrayList<PortalItem> mBannerData){
        for(int i = 0; i < mBannerData.size(); i++){
            if(mBannerData.size() > 0){
                mBannerData.remove(0);
            }
        }
        return;
    }
    
    
    /**
     * Builds the header holder, stores it as the tag of mHeadContentView, and adds the pager views
     * only when the piazza flag is on. addTopBanner later reads the holder back from that tag.
     */
    public void initBannerView(){
    	ViewHolder flipperViewHolder = new ViewHolder();
		mHeadContentView = LayoutInflater.from(mContext).inflate(
				R.layout.bar_new_message_cnt, null);
		flipperViewHolder.ll_piazza = (ViewGroup) mHeadContentView.findViewById(R.id.ll_piazza);
		if(isEnablePiazza){
			flipperViewHolder.ll_piazza.setVisibility(View.VISIBLE);
		}else{
			flipperViewHolder.ll_piazza.setVisibility(View.GONE);
		}
		initPiazzaView(mHeadContentView, flipperViewHolder);
				
		mHeadContentView.setTag(flipperViewHolder);
    }

    /**
     * The flag is assigned after the base constructor has already registered the footer listener;
     * it still applies because the footer is inflated only later, when first requested.
     */
    public PostBaseListBar(Context context, boolean enable) {
    	this(context);
    	isClickToLoadMore = enable;
    }
    
    
	/**
	 * The view is inflated once here and returned for every position, ignoring convertView.
	 */
	public void addNextBanner() {
		
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_two_banner, null);
		final ImageView ivOne = (ImageView) v.findViewById(R.id.iv_banner_1);
		final ImageView ivTwo = (ImageView) v.findViewById(R.id.iv_banner_2);
		
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return v;
			}
		});
	}

	
	/**
	 * The same header view instance is returned on every call. Only the first call with the banner
	 * enabled starts a fetch; later calls rebind mBannerData.
	 */
	public void addTopBanner() {
		
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				// Lazy build: the header and its holder are created on the first request and then
				// reused.
				if(mHeadContentView == null){
					initBannerView();
				}
				final ViewHolder flipperViewHolder = (ViewHolder) mHeadContentView
						.getTag();
		    	if (isEnablePiazza) {

					if (!runOnce) {
						// viewList is set only by initPiazzaView. If it is null, no fetch starts,
						// yet runOnce still becomes true, so later calls only rebind whatever
						// mBannerData holds.
						if (flipperViewHolder.viewList != null) {

							WelvirixApp
									.getInstance()
									.getNetdiskController()
									.findPortalItemList(
											true,
											mGroupId,
											new NetDiskController.OnFindPortalItemListListener() {
												@Override
												public void onListRes(
														int statusCode,
														ArrayList<PortalItem> mBannerData) {
													if (statusCode == ErrorCode.SUCCESS) {
														// A null list on success returns before mBannerData
														// is replaced, so the previous data stays in place.
														if (mBannerData == null) {
															return;
														}
														// Pager pages are taken from the front of the
														// response first, so header slot i shows the item at
														// position i of what remains, not of the full
														// response.
														tempRemove5Portal(
																mBannerData,
																flipperViewHolder);
														PostBaseListBar.this.mBannerData = mBannerData;
														if (mBannerData.size() > 0) {
															for (int i = 0; i < mBannerData
																	.size(); i++) {
																// Only positions that have a header image view get
																// bound. textViewList must be at least as long as
																// viewList, because it is indexed by the same i.
																if (i < flipperViewHolder.viewList
																		.size()) {
																	String urlReal = WelvirixApp
																			.getInstance()
																			.getHostInfo()
																			.getNETDISK_API()
																			+ mBannerData
																					.get(i).thumbnailUrl;
																	// Records each bound image URL in mMap under its
																	// position as a string key.
																	mMap.put(
																			i
																					+ "",
																			urlReal);

																	String postfixRealBanner = WelvirixApp
																			.getInstance()
																			.getHostInfo()
																			.getNETDISK_API()
																			+ mBannerData
																					.get(i)
																					.modifyTimeInTimeStamp
																			+ "Banner";
																	WelvirixApp
																			.getInstance()
																			.getImageLoader()
																			.bind(
																					flipperViewHolder.viewList
																							.get(i),
																					urlReal,
																					R.drawable.p_default_thumb,
																					postfixRealBanner,
																					postfixRealBanner,
																					false,
																					null);

																	flipperViewHolder.viewList
																			.get(i)
																			.setTag(
																					mBannerData
																							.get(i));

																	flipperViewHolder.textViewList
																			.get(i)
																			.setText(
																					""
																							+ mBannerData
																									.get(i).name);
																	flipperViewHolder.viewList
																			.get(i)
																			.setOnClickListener(
																					click);
																}
															}
														}
													}
												}
											});
						}

						runOnce = true;
					} else {
						// Rebinds from the stored data without refetching; a null mBannerData
						// makes setUIData return at once.
						setUIData(flipperViewHolder, mBannerData, null);
					}
				}
				return mHeadContentView;
			}
		});
	}
    
    public void shouldShowHeaderView(boolean flag){
    	isShow = flag;
    }

	public void isEnablePiazza(boolean flag){
		isEnablePiazza = flag;
	}
    
	/**
	 * Does nothing unless the piazza flag is on, which leaves viewList, mIndicator and the pager
	 * null for callers that check them.
	 */
	private void initPiazzaView(View v, ViewHolder fViewHolder) {
		if(!isEnablePiazza){
			return;
		}
		fViewHolder.ll_banner = (ViewGroup) v.findViewById(R.id.ll_banner);
		mIndicator = (CirclePageIndicatorB) v.findViewById(R.id.indicator);
		if(mLinearLayoutManager == null){
			mLinearLayoutManager = new LinearLayoutManager(mContext);
		}
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		fViewHolder.viewList = new ArrayList<ImageView>();
		fViewHolder.textViewList = new ArrayList<TextView>();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The banner row height is fixed at 150 dp, converted to pixels for the screen density.
		fViewHolder.ll_banner.getLayoutParams().height = DensityUtil.dip2px(mContext, 150.0F);
		fViewHolder.mAutoScrollViewPager = new AutoScrollViewPager(mContext);
		fViewHolder.mAutoScrollViewPager.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fViewHolder.ll_banner.addView(fViewHolder.mAutoScrollViewPager);
	}
	

    /**
     * A non-null convertView is returned untouched, so the label, spinner state and click handler
     * are set only when the footer is first inflated.
     */
    private View initLoadingMoreUi(View convertView) {
        if (convertView != null) {
        	return convertView;
        }
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
        tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
        String loadingText = mContext.getString(R.string.loading);
        pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
        if (isClickToLoadMore) {
        	loadingText = mContext.getString(R.string.click_load);
        	pb_loading.setVisibility(View.GONE);
        	// In click-to-load mode the spinner starts hidden, and a tap shows it before
        	// requestMoreData runs.
        	tv_loading_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pb_loading.setVisibility(View.VISIBLE);
					requestMoreData();
					
				}
			});
        }
        tv_loading_more.setText(loadingText);
        return convertView;
    }
    
    /**
     * Stores the latest messages even when the message row is absent, and updates that row only
     * when it exists.
     */
    public void onNewMessageCntChange(List<NetdiskMsg> mLastMsgs, int mLastMsgCnt) {
        this.mLastMsgs = mLastMsgs;
        this.mLastMsgCnt = mLastMsgCnt;
        if (ll_msg_bg != null) {
        	if (mLastMsgCnt <=  0) {
        		ll_msg_bg.setVisibility(View.GONE);
        	} else {
        		// A positive count requires at least one message in the list, because the first
        		// message is read without a size check.
        		NetdiskMsg msg = mLastMsgs.get(0);
        		ll_msg_bg.setVisibility(View.VISIBLE);
        		if(!isShow){
					ll_msg_bg.setVisibility(View.GONE);
				}else{
        		    ll_msg_bg.setVisibility(View.VISIBLE);
				}
        		// A user id of -1 falls back to the default portrait drawable instead of loading
        		// an image.
        		if (msg.getMainlyUserId(0) != -1) {
	        		String urlReal = HeadPortraitUtil.getPublicURL(msg.getMainlyUserId(0) + "", "");
	        		WelvirixApp.getInstance().getImageLoader().bind(
                            null, iv_portrait, urlReal,
                            R.drawable.p_post_head, -1, -1, -1, null, false, true);
        		} else {
        			iv_portrait.setImageResource(R.drawable.p_post_head);
        		}
        		String.format(Locale.getDefault(), mContext.getString(R.string.new_message), mLastMsgCnt);
        	}
        }
    }
    
    /**
     * A null or empty list is replaced with an empty one, so the loop below simply does nothing.
     */
    public void setUserList(List<Friend> userList){
    	mUserData = userList;
		if (mUserData == null|| mUserData.size() == 0) {
			mUserData = new ArrayList<Friend>();
		}
        int numberOfSimpleUserInfo = mContext.getResources().getInteger(R.integer.num_simple_userinfo);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Integer division gives the slot width; for example, width 1080 with 5 slots gives 216,
		// and at most that many users are shown.
		int itemWidth = width/numberOfSimpleUserInfo;
        for (int i = 0; i < mUserData.size() && i < numberOfSimpleUserInfo; i++) {
        	Friend u = mUserData.get(i);
        	View v = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);
        	ImageView iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
        	TextView tv_owner = (TextView) v.findViewById(R.id.tv_owner);
        	
        	ViewGroup.LayoutParams pars = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        	v.setLayoutParams(pars);
        	
        	ViewGroup.LayoutParams mImageView = iv_portrait.getLayoutParams();
        	// pars is the item's own layout params object, so this sets the item width to the slot
        	// width minus 6, for example 210 for a 216 slot.
        	pars.width = itemWidth - 6;
        	iv_portrait.setLayoutParams(mImageView);
        	
        	String urlReal = HeadPortraitUtil.getPublicURL(u.getId() + "", u.getAvatarPicHash());
        	WelvirixApp.getInstance().getImageLoader().bind(
                   null, iv_portrait, urlReal,
                   R.drawable.p_post_head, -1, -1, -1, null, false, true);
        	tv_owner.setText(u.getUserName());
		}
    }
    int screenWidth;
    ArrayList<PortalItem> mFlipperData;
    ArrayList<PortalItem> mBannerData;
	private HashMap<String,String> mMap;
    
    /**
     * Row-type keys that genUiList stores in view_type; a key is matched to its row type with
     * equals.
     */
    private final String TITLE = "t1";
    private final String oneColumnType = "L1";
    private final String mixedRowType = "L1RU1B1";
	private final String tripleRowType = "L111";
    private void initBanner(ArrayList<PortalItem> list, ViewGroup group) {
		List<GroupViewItem> uiList = genUiList(list);
		PortalItem firstitem = new PortalItem();
	}
    
    
    /**
     * Walks the item list once with one shared index across the row types, in insertion order. A
     * list of 7 or more items yields an L1 row (item 0), a title, three mixed rows (items 1 to 3)
     * and three triple rows (items 4 to 6); later items are ignored.
     */
    public List<GroupViewItem> genUiList(List<PortalItem> list) {
    	Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put(oneColumnType, 1);
        map.put(TITLE, 1);
        map.put(mixedRowType, 3);
        map.put(tripleRowType, 3);
        List<GroupViewItem> mList = new ArrayList<GroupViewItem>();
        int percountSmall = 0;
        int countSmall = 0;
        // position in list, shared by all row types
        int index = 0;
        
        // The map's numeric values are never read; only the LinkedHashMap key order decides the
        // row sequence.
        for(Map.Entry<String, Integer> entry : map.entrySet()){//merge listview
        	String type =  entry.getKey();
    		for(; index < list.size(); index++){
    			PortalItem item =  list.get(index);
    			// A title consumes no item, because the break skips the index increment. Since it
    			// still needs index < size, a one-item list produces no title.
    			if(type.equals(TITLE)){
    				GroupViewItem gvItem = new GroupViewItem();
    				gvItem.type = 1;
    				gvItem.view_type = TITLE;
    				mList.add(gvItem);
    				break;					
    			} else if(type.equals(oneColumnType)) {
    				mList.add(new GroupViewItem(item, oneColumnType));
    				index++;
    				break;
    			} else if (type.equals(mixedRowType)) {
    				mList.add(new GroupViewItem(item, mixedRowType));
    				// The counter goes 0, 1, 2 and then breaks, so this type adds three rows
    				// consuming three items. The counter is never reset, so each type runs once
    				// per call.
    				if(percountSmall != 2) {
    					percountSmall++;
    				} else {
    					index++;
    					break;
    				}
					
    			} else if (type.equals(tripleRowType)) {
    				mList.add(new GroupViewItem(item, tripleRowType));
    				if(countSmall != 2) {
    					countSmall++;
    				} else {
    					index++;
    					break;
    				}
    			}
    			
    		}
        }
    	
    	return mList;
    }
    
	/**
	 * Shows the new-tag for each item not yet marked as seen by the click listener's preference
	 * key, over the shorter of the two lists.
	 */
	private void setTagView(ViewHolder flipperViewHolder, ArrayList<PortalItem> list1) {
		for (int i = 0; i < list1.size() && i < flipperViewHolder.tagNewList.size(); i++) {
			 if(PreferenceUtil.getBoolean(list1.get(i).getObjectId()+"", false)){
				 flipperViewHolder.tagNewList.get(i).setVisibility(View.GONE);
			 }else{
				 flipperViewHolder.tagNewList.get(i).setVisibility(View.VISIBLE);
			 }
		}
	}
	
	/**
	 * Repeats the top header's fetch-and-bind path for the given holder and can run on every
	 * refresh, unlike the single fetch in addTopBanner.
	 */
	private void refreshHeadData(final ViewHolder viewHolder){
		if(viewHolder.viewList != null){
		    WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId,
	        		new NetDiskController.OnFindPortalItemListListener(){
					@Override
					public void onListRes(int statusCode,
							ArrayList<PortalItem> mBannerData) {
						if(statusCode == ErrorCode.SUCCESS){
							if(mBannerData == null){
								return;
		        			}
							// Pager pages take the front items first, so the slots below are
							// filled from the remainder.
							tempRemove5Portal(mBannerData, viewHolder);
		                    PostBaseListBar.this.mBannerData = mBannerData;
							if(mBannerData.size() > 0){
								for(int i = 0; i < mBannerData.size(); i++){
									if(i < viewHolder.viewList.size()){
									    String urlReal = WelvirixApp.getInstance().getHostInfo().getNETDISK_API()+
											  mBannerData.get(i).thumbnailUrl;
									    mMap.put(i + "", urlReal);
									    String postfixRealBanner = WelvirixApp.getInstance().getHostInfo().getNETDISK_API()+
											  mBannerData.get(i).modifyTimeInTimeStamp + "Banner";
										WelvirixApp.getInstance().getImageLoader().bind(
												viewHolder.viewList.get(i), urlReal, R.drawable.p_default_thumb,
														postfixRealBanner, postfixRealBanner,
														false, null);
										
										viewHolder.viewList.get(i).setTag(mBannerData.get(i));
										viewHolder.textViewList.get(i).setText(mBannerData.get(i).name + "");
										viewHolder.viewList.get(i).setOnClickListener(click);
									}
								}
							}
						}
					}
	        	});
		}
	}
	
	/**
	 * Binds each item to the image view and label at the same index, skipping positions beyond
	 * viewList; a null list returns at once.
	 */
	private void setUIData(ViewHolder flipperViewHolder, ArrayList<PortalItem> mBannerData, List<Friend> mUserData) {
		if (mBannerData == null) {
			return;
		}
		if (mBannerData.size() > 0) {
			for (int i = 0; i < mBannerData.size(); i++) {
				if (i < flipperViewHolder.viewList.size()) {
					String urlReal = WelvirixApp
							.getInstance()
							.getHostInfo()
							.getNETDISK_API()
							+ mBannerData.get(i).thumbnailUrl;
					mMap.put(i + "", urlReal);
					String postfixRealBanner = WelvirixApp
							.getInstance()
							.getHostInfo()
							.getNETDISK_API()
							+ mBannerData.get(i)
									.modifyTimeInTimeStamp
							+ "Banner";
					WelvirixApp.getInstance().getImageLoader()
							.bind(flipperViewHolder.viewList.get(i),
									urlReal,
									R.drawable.p_default_thumb,
									postfixRealBanner,
									postfixRealBanner,
									false, null);

					flipperViewHolder.viewList.get(i).setTag(
							mBannerData.get(i));
					flipperViewHolder.textViewList.get(i).setText(
							mBannerData.get(i).name + "");
					flipperViewHolder.viewList.get(i).setOnClickListener(
							click);
				}
			}
		}
	}
	
	/**
	 * Holds the header's views. initPiazzaView fills the banner fields only when the piazza flag
	 * is on, and the lists it creates start empty.
	 */
	protected class ViewHolder{
		 ViewGroup ll_banner;
		 ViewGroup ll_piazza;
		 AutoScrollViewPager mAutoScrollViewPager;
		 ArrayList<ImageView> viewList;
		 ArrayList<ImageView> tagNewList;
		 ArrayList<TextView> textViewList;
	}
}
