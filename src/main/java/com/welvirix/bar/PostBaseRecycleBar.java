/*
 * A feed bar that lists posts through a PostRecycleViewAdapter and can show a header with an
 * auto-scrolling banner of portal items. The constructor starts an asynchronous portal fetch, and
 * refreshAllData repeats it through refreshHeadData. Each fetch takes up to five items off the
 * front of the result for the banner pager; the remaining items become mBannerData and are bound
 * by index to the header's image and text views. isEnablePiazza must be set before initBannerView
 * runs, because the banner views, pager and indicator are created only when it is true. Tapping a
 * banner image marks its item as seen in preferences and opens a screen chosen by the item's
 * object type.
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
import com.welvirix.adapter.PostRecycleViewAdapter;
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

public abstract class PostBaseRecycleBar extends ListRecycleViewBar<Post>{

    /**
     * Never null after construction, because a null constructor argument is replaced by the
     * application instance.
     */
    protected Context mContext;

    private View mHeadContentView;

    private ViewGroup ll_msg_bg;

    private ImageView iv_portrait;

    /**
     * Latest message list and total from onNewMessageCntChange, kept even when ll_msg_bg is null.
     */
    private List<NetdiskMsg> mLastMsgs;
    private int mLastMsgCnt;

    private PostRecycleViewAdapter mPostAdapter;

    /**
     * Read by onNewMessageCntChange; when false, the message strip stays hidden even with a
     * positive count.
     */
    private boolean isShow = true;

    /**
     * Read by initBannerView and initPiazzaView, so it must be set before initBannerView is
     * called.
     */
    private boolean isEnablePiazza = false;

    /**
     * Assigned only in initPiazzaView, so it is null unless the piazza is enabled.
     */
    private PageIndicator mIndicator;

    private LinearLayoutManager mLinearLayoutManager;

    ViewHolder mViewHolder;

    private static final String TAG = "PostBaseListBar";
    private final String TITLE = "t1";
    private final String L1 = "L1";

    private final String L1RU1B1 = "L1RU1B1";
    private final String L111 = "L111";

    List<Friend> mUserData;
    public boolean isClickToLoadMore = false;
    public ProgressBar pb_loading;

    int screenWidth;

    ArrayList<PortalItem> mBannerData;
    private HashMap<String,String> mMap;
    /**
     * The first five removed portal items become pager pages; once it holds five, later removals
     * no longer add to it.
     */
    ArrayList<PortalItem> mlist = new ArrayList<PortalItem>();
    /**
     * Built up alongside mFlipperData, one ImageView per flipper item, in the same order.
     */
    ArrayList<ImageView> mViewList;
    ArrayList<PortalItem> mFlipperData;

    boolean runOnce = false;
    /**
     * Portal group requested from the server: 1 when the device language is Chinese, otherwise 2.
     */
    private int mGroupId;


    public PostBaseRecycleBar(Context context) {
        super(context);

        // Falls back to the application context so that later getSystemService and resource calls
        // have a context.
        if(context == null){
            context = WelvirixApp.getInstance();
        }
        mContext = context;

        mPostAdapter = new PostRecycleViewAdapter(context);

        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        mFlipperData = new ArrayList<>();

        setListAdapter(mPostAdapter);

        mMap = new HashMap<>();

        // Compares only the language code, so any Chinese locale, whatever its region, selects
        // group 1.
        if(Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())){
            mGroupId = 1;
        } else {
            mGroupId = 2;
        }

        // The callback arrives asynchronously, so mBannerData stays null until a successful reply.
        // On that first fetch the single-argument tempRemove5Portal trims the list before it is
        // stored.
        WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId,new NetDiskController.OnFindPortalItemListListener() {
            @Override
            public void onListRes(int resultCode, ArrayList<PortalItem> portalItems) {
                if(resultCode == ErrorCode.SUCCESS){
                    tempRemove5Portal(portalItems);
                    mBannerData = portalItems;
                }
            }
        });
    }

    public void setPostFuncListner(PostRecycleViewAdapter.OnFuncClickListener l) {
        mPostAdapter.setOnFuncClickListener(l);
    }

    public void clearLastData(){
        mPostAdapter.clearLastData();
    }

    public View getLastClickShotView(){
        return mPostAdapter.getLastClickShotView();
    }

    public Post getLastClickPost(){
        return mPostAdapter.getLastClickPost();
    }

    public void setIsClickLoadMore(boolean isClickToLoadMore){
        this.isClickToLoadMore = isClickToLoadMore;
    }

    @Override
    public void refreshAllData() {
        NewMessageCntReceiver.getInstance().detectNewMessage();
        if(mViewHolder!=null){
            refreshHeadData(mViewHolder);
        }
        super.refreshAllData(false);
    }


    public void setFollowingEnable(boolean enable){
        mPostAdapter.setFollowingEnable(enable);
    }

    public void setTitleNamedata(String strUser){
        if(strUser!=null)
            mPostAdapter.setData(strUser);
    }

    /**
     * Removes up to five items from the front of portalItems, changing the caller's list. It
     * returns early if the list runs out. Each removed item becomes a full-size FIT_XY page while
     * mFlipperData holds fewer than five. The image URL is NETDISK_BASE plus thumbnailUrl, and the
     * cache key is NETDISK_BASE plus the modify timestamp plus "Banner". If any pages exist, it
     * installs a fresh pager adapter that cycles every 2000 ms and links mIndicator. This requires
     * initPiazzaView to have created the pager and indicator.
     */
    private void tempRemove5Portal(ArrayList<PortalItem> portalItems, ViewHolder viewHolder){
        if(mViewList == null){
            mViewList = new ArrayList<>();
        }
        for(int i=0;i<5;i++){
            if(portalItems.size()==0)
                return;
            PortalItem removed = portalItems.remove(0);
            if(mFlipperData.size()!=5) {
                mFlipperData.add(removed);
                ImageView img = new ImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() + removed
                        .thumbnailUrl;
                String ossKey = WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() +removed.modifyTimeInTimeStamp + "Banner";
                WelvirixApp.getInstance().getImageLoader().bind(img, url, R.drawable.p_default_thumb, ossKey, ossKey, false, null);
                mViewList.add(img);
            }

        }
        if (mViewList!=null&&mViewList.size()>0){
            AdvertImagePagerAdapter mAdpter = new AdvertImagePagerAdapter(mContext,mFlipperData,mViewList);
            viewHolder.mAutoScrollViewPager.setAdapter(mAdpter);
            viewHolder.mAutoScrollViewPager.setInterval(2000);
            viewHolder.mAutoScrollViewPager.setCycle(true);
            viewHolder.mAutoScrollViewPager.startAutoScroll();
            mIndicator.setViewPager(viewHolder.mAutoScrollViewPager);
        }
    }

    /**
     * Removes the head while the size shrinks against a rising index. For 6 items: i=0 leaves 5,
     * i=1 leaves 4, i=2 leaves 3, then i=3 is not below 3, so 3 items are removed.
     */
    private void tempRemove5Portal(ArrayList<PortalItem> portalItems){
        for (int i =0;i<portalItems.size();i++){
            if(portalItems.size()>0) {
                portalItems.remove(0);
            }
        }

    }

    /**
     * Inflates the header layout, shows or hides the piazza area from isEnablePiazza, builds the
     * banner views, and stores the ViewHolder as the header's tag.
     */
    public void initBannerView() {
        ViewHolder viewHolder = new ViewHolder();
        mHeadContentView = LayoutInflater.from(mContext).inflate(R.layout.bar_new_message_cnt, null);
        viewHolder.ll_piazza = (ViewGroup)mHeadContentView.findViewById(R.id.ll_piazza);
        if(isEnablePiazza){
            viewHolder.ll_piazza.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_piazza.setVisibility(View.GONE);
        }
        initPiazzaView(mHeadContentView, viewHolder);
        mHeadContentView.setTag(viewHolder);
    }

    public PostBaseRecycleBar(Context context, boolean isClickToLoadMore) {
        this(context);
        this.isClickToLoadMore = isClickToLoadMore;
    }

    public void shouldShowHeaderView(boolean isShow) {
        this.isShow = isShow;
    }

    public void isEnablePiazza(boolean enable){
        isEnablePiazza = enable;
    }

    /**
     * Does nothing unless the piazza is enabled. Otherwise it sets the banner height to 150dp and
     * adds a full-size AutoScrollViewPager into ll_banner. It also creates the empty viewList and
     * textViewList that refreshHeadData checks before binding.
     */
    private void initPiazzaView(View view, ViewHolder viewHolder) {
        if (!isEnablePiazza) {
            return;
        }
        viewHolder.ll_banner = (ViewGroup) view.findViewById(R.id.ll_banner);
        mIndicator = (CirclePageIndicatorB) view.findViewById(R.id.indicator);

        if(mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
        }

        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        viewHolder.viewList = new ArrayList<>();
        viewHolder.textViewList = new ArrayList<>();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getWidth();
        viewHolder.ll_banner.getLayoutParams().height = DensityUtil.dip2px(mContext,150);
        viewHolder.mAutoScrollViewPager = new AutoScrollViewPager(mContext);
        viewHolder.mAutoScrollViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewHolder.ll_banner.addView(viewHolder.mAutoScrollViewPager);
    }

    /**
     * Reuses a recycled view unchanged, so its text and click behaviour are those set when it was
     * first inflated. pb_loading always points at the most recently inflated footer.
     */
    private View initLoadingMoreUi(View convertView) {
        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater.
                from(mContext).
                inflate(R.layout.item_loading_more, null);

        TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_more);
        String str = mContext.getString(R.string.loading);
        pb_loading = (ProgressBar)convertView.findViewById(R.id.pb_loading);

        // In click-to-load mode the spinner is hidden until the label is tapped, and the tap then
        // calls requestMoreData. Otherwise the footer just shows the loading text.
        if (isClickToLoadMore) {
            str = mContext.getString(R.string.click_load);
            pb_loading.setVisibility(View.GONE);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pb_loading.setVisibility(View.VISIBLE);
                    requestMoreData();
                }
            });
        }
        tv.setText(str);

        return convertView;
    }

    public void onNewMessageCntChange(List<NetdiskMsg> msgs, int totalCnt){
        mLastMsgs = msgs;
        mLastMsgCnt = totalCnt;
        if(ll_msg_bg != null){
            // A zero or negative total hides the strip. A positive total reads msgs.get(0), so
            // msgs must then be non-empty.
            if(totalCnt <= 0){
                ll_msg_bg.setVisibility(View.GONE);
            }else{
                NetdiskMsg msg = msgs.get(0);
                ll_msg_bg.setVisibility(View.VISIBLE);
                // isShow overrides the VISIBLE set just above.
                if(!isShow){
                    ll_msg_bg.setVisibility(View.GONE);
                }else{
                    ll_msg_bg.setVisibility(View.VISIBLE);
                }
                // A mainly-user id of -1 means there is no user avatar, so the default head
                // drawable is shown instead of loading a URL.
                if (msg.getMainlyUserId(0) != -1) {
                    String url = HeadPortraitUtil.getPublicURL(msg.getMainlyUserId(0)+"","");
                    WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, url, R.drawable.p_post_head, -1, -1, -1, null, false, true);
                } else {
                    iv_portrait.setImageResource(R.drawable.p_post_head);
                }
                String str = String.format(
                        Locale.getDefault(),
                        mContext.getString(R.string.new_message),
                        totalCnt
                );
            }
        }
    }

    /**
     * A null or empty list becomes an empty list. Each user cell gets the screen width divided by
     * num_simple_userinfo, for example 1080 / 5 = 216 px. At most that many users are processed.
     */
    public void setUserList(List<Friend> mUserList) {
        mUserData = mUserList;
        if(mUserData == null || mUserData.size() == 0){
            mUserData = new ArrayList<Friend>();
        }
        int maxCnt = mContext.getResources().getInteger(R.integer.num_simple_userinfo);
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth()/maxCnt;
        for (int i = 0;i< mUserData.size() && i < maxCnt;i++) {
            Friend user = mUserData.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);
            ImageView iv_portrait = (ImageView)view.findViewById(R.id.iv_portrait);
            TextView tv_owner = (TextView)view.findViewById(R.id.tv_owner);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            ViewGroup.LayoutParams params2 = iv_portrait.getLayoutParams();
            params.width = width - 6;
            iv_portrait.setLayoutParams(params2);
            String url = HeadPortraitUtil.getPublicURL(user.getId()+"", user.getAvatarPicHash());
            WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, url, R.drawable.p_post_head, -1,-1,-1, null,false,true);
            tv_owner.setText(user.getUserName());
        }
    }

    private void initBanner(ArrayList<PortalItem> portalItems, ViewGroup group) {
       List<GroupViewItem> items =  genUiList(portalItems);
        PortalItem t1 = new PortalItem();


    }

    /**
     * Walks beans in rule order: L1 takes 1 item, TITLE adds one marker item without consuming a
     * bean, and L1RU1B1 and L111 take up to 3 each. With 7 beans the result is 8 items: L1 uses
     * bean 0, TITLE uses none, L1RU1B1 uses beans 1–3 and L111 uses beans 4–6. A TITLE marker is
     * added only if a bean exists at the current position. Empty input gives an empty list.
     */
    public List<GroupViewItem> genUiList(List<PortalItem> beans){
        Map<String,Integer> rules = new LinkedHashMap<>();
        rules.put(L1,1);
        rules.put(TITLE,1);
        rules.put(L1RU1B1,3);
        rules.put(L111,3);



        List<GroupViewItem> datas = new ArrayList<>();

        int begin = 0;
        for(Map.Entry<String,Integer> entry : rules.entrySet()){
            String key = entry.getKey();
            int value = entry.getValue();
            // next stays at begin for TITLE, so the following rule starts at the same bean.
            int next = begin;
            for(int i = 0,j = begin;i < value && j < beans.size() ; i++,j++){
                PortalItem portalItem = beans.get(j);
                if(key.equals(TITLE)){
                    GroupViewItem item = new GroupViewItem();
                    item.type=1;
                    item.view_type = TITLE;
                    datas.add(item);
                }else if(key.equals(L1)){
                    datas.add(new GroupViewItem(portalItem,L1));
                    next = j+1;
                    // Leaves after one item even if the rule count is raised.
                    break;
                }else if(key.equals(L1RU1B1)){
                    datas.add(new GroupViewItem(portalItem,L1RU1B1));
                    next = j+1;
                }else if(key.equals(L111)){
                    datas.add(new GroupViewItem(portalItem,L111));
                    next = j+1;
                }

            }
            begin = next;
        }
        return datas;
    }

    /**
     * Hides the "new" tag for each item whose object id was stored as true by the click listener,
     * pairing items and tags by index up to the shorter list.
     */
    private void setTagView(ViewHolder viewHolder, ArrayList<PortalItem> portalItems){
        for(int i=0;i<portalItems.size() && i< viewHolder.tagNewList.size();i++){
            if(PreferenceUtil.getBoolean(portalItems.get(i).getObjectId()+"",false)){
                viewHolder.tagNewList.get(i).setVisibility(View.GONE);
            }else {
                viewHolder.tagNewList.get(i).setVisibility(View.VISIBLE);
            }
        }
    }


    private void refreshHeadData(final ViewHolder viewHolder){
        // viewList is created only by initPiazzaView, so with the piazza disabled no fetch is
        // made.
        if(viewHolder.viewList == null){
            return;
        }
        WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId, new NetDiskController.OnFindPortalItemListListener() {
            @Override
            public void onListRes(int resultCode, ArrayList<PortalItem> portalItems) {
                if(resultCode == ErrorCode.SUCCESS){
                    if(portalItems == null){
                        return;
                    }else{
                        // Up to five items go to the pager first. Only the remainder is bound to
                        // the header's fixed image slots, and any item beyond viewList.size() is
                        // ignored.
                        tempRemove5Portal(portalItems,viewHolder);
                        mBannerData = portalItems;
                        if(mBannerData.size()>0) {

                            for(int i=0;i<mBannerData.size();i++){
                                if(i < viewHolder.viewList.size()) {
                                    // These slots use NETDISK_API as the URL and cache-key prefix,
                                    // while the pager pages use NETDISK_BASE.
                                    String url = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + mBannerData.get(i).thumbnailUrl;
                                    mMap.put("" + i, url);
                                    String ossKey = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() +mBannerData.get(i).modifyTimeInTimeStamp + "Banner";
                                    WelvirixApp.getInstance().getImageLoader().bind(viewHolder.viewList.get(i), url, R.drawable.p_default_thumb, ossKey, ossKey, false, null);
                                    // The tag carries the PortalItem that the shared click
                                    // listener reads back.
                                    viewHolder.viewList.get(i).setTag(mBannerData.get(i));
                                    viewHolder.textViewList.get(i).setText(""+ mBannerData.get(i).name);
                                    viewHolder.viewList.get(i).setOnClickListener(click);

                                }


                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds deals to the image and text slots by index, like refreshHeadData, except that nothing
     * is removed for the pager. A null list is ignored.
     */
    private void setUIData(ViewHolder viewHolder,ArrayList<PortalItem> deals, List<Friend> dealUsers) {

        if(deals == null){
            return;
        }
        if(deals.size()>0) {
            for(int i=0;i<deals.size();i++){
                if(i < viewHolder.viewList.size()) {
                    String url = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + deals.get(i).thumbnailUrl;
                    mMap.put("" + i, url);
                    String ossKey = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + deals.get(i).modifyTimeInTimeStamp + "Banner";
                    WelvirixApp.getInstance().getImageLoader().bind(viewHolder.viewList.get(i), url, R.drawable.p_default_thumb, ossKey, ossKey, false, null);
                    viewHolder.viewList.get(i).setTag(deals.get(i));
                    viewHolder.textViewList.get(i).setText("" + deals.get(i).name);
                    viewHolder.viewList.get(i).setOnClickListener(click);
                }

            }
        }

    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag must hold a PortalItem, as set during binding. Casting mContext to
            // Activity requires an Activity context.
            PortalItem portalItem = (PortalItem)v.getTag();
            // Recording the id as seen lets setTagView hide the item's "new" tag.
            PreferenceUtil.putBoolean(""+portalItem.getObjectId(),true);
            ((Activity) mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);

            // Object type 0 opens a special-column list with the id and name. Type 1 does nothing.
            // Type 2 opens a shareable web page at the redirect URL. Type 3 passes the whole item
            // to the all-posts screen.
            if (portalItem.getObjectType()== 0) {
                Intent intent = new Intent(mContext, SpecialColumnPostsActivity.class);
                intent.putExtra("SpecialColumnObjectID",portalItem.getObjectId());
                intent.putExtra("SpecialColumnObjectTITLE",portalItem.getName());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            } else if (portalItem.getObjectType()==1) {
            }else if(portalItem.getObjectType()==2){
                Intent intent = new Intent(mContext,WebPageActivity.class);
                intent.putExtra("EXTRA_TITLE",portalItem.getName());
                intent.putExtra("EXTRA_URL",portalItem.getRedirectUrl());
                intent.putExtra("EXTRA_BANNER_NEED_SHARE", true);
                intent.putExtra("EXTRA_BANNER_NEED_SHARE_DES", portalItem.getDescription());
                mContext.startActivity(intent);
            }else if(portalItem.getObjectType()==3){
                Intent intent = new Intent(mContext,AllPostsActivity.class);
                intent.putExtra("EXTRA_PORTAL_ITEM",portalItem);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Views of one header instance, kept in its tag. Lists are paired by index, so viewList.get(i)
     * and textViewList.get(i) show the same item.
     */
    protected class ViewHolder{
        ViewGroup ll_piazza;
        ViewGroup ll_banner;
        ArrayList<ImageView> viewList;
        ArrayList<ImageView> tagNewList;
        ArrayList<TextView> textViewList;
        AutoScrollViewPager mAutoScrollViewPager;

    }
}
