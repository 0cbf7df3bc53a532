/*
 * Lets the user choose what to search. A typed key or a tapped history entry goes to
 * SearchActivity under extra "key"; a tapped tag goes to TagPostActivity with its id and name.
 * History is stored in PreferenceUtil as numbered slots SEARCHHISTORYLISTITEM0, 1 and so on,
 * written oldest-first, with the count under SEARCHHISTORYLISTITEMNUM. searchHistoryList holds the
 * same entries newest-first for display. Each new search reverses the list, appends the key,
 * rewrites the slots, reverses back and reloads mHistoryTagAdapter. initView loads history and
 * tags last, after both adapters exist.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.TagAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.drawerlayout.FlowTagLayout;
import com.welvirix.drawerlayout.OnTagClickListener;
import com.welvirix.util.PreferenceUtil;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchGuideActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private String temp;
	private FlowTagLayout mHistoryFlowTagLayout;
	private FlowTagLayout mTagFlowTagLayout;
	private TagAdapter<String> mHistoryTagAdapter;
	private TagAdapter<String> mTagAdapter;
	private ImageView mDel;
	private LinearLayout mHistory_ll;
	protected NetDiskController mNet = null;
	/**
	 * Cap on history entries kept by a typed search; the delete button also blanks this many
	 * slots.
	 */
	private static final int ITEM_LENGTH = 10;
	/**
	 * Number of tag name slots and tag id slots that initData reads.
	 */
	private static final int TAG_LENGTH = 20;

	private int historicalNum;

	List<String> searchHistoryList = new ArrayList<String>();
	List<String> dataSource = new ArrayList<String>();
	/**
	 * Tag names shown in mTagFlowTagLayout. A tag click reads index p from this list and from
	 * tagId, so the two must line up.
	 */
	List<String> dataSource2 = new ArrayList<String>();
	List<Integer> tagId = new ArrayList<Integer>();
	ViewGroup rl_title_container;
	private int tagIdTemp;
	private String tagTemp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_demo);
		mNet = WelvirixApp.getInstance().getNetdiskController();
		initView();

	}

	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mHistory_ll = (LinearLayout) findViewById(R.id.historical_search_ll);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.search);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.toggleEditInput(false);

		/**
		 * 搜索历史
		 */

		mHistoryFlowTagLayout = (FlowTagLayout) findViewById(R.id.historical_search);
		mHistoryTagAdapter = new TagAdapter<String>(this);
		mHistoryFlowTagLayout.setAdapter(mHistoryTagAdapter);
		mHistoryFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view,
					int position) {

				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// The tapped adapter item is turned into a String by concatenation.
				String key = parent.getAdapter()
						.getItem(position) + "";
				// Removes any earlier copy of the key so it appears once, as the newest entry.
				showHistoryList(key);
				// The list is flipped to oldest-first so the tapped key is appended as the newest.
				// Slots are then written oldest-first, as case 2 does, and the list is flipped back.
				Collections.reverse(searchHistoryList);
				// This path appends without dropping the oldest entry, so the stored count can
				// exceed ten; initHistoricalData has a branch for that.
				searchHistoryList.add(key);
				historicalNum = searchHistoryList.size();
				PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
				for(int i=0;i<searchHistoryList.size();i++){
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, searchHistoryList.get(i));

				}
				Collections.reverse(searchHistoryList);
				mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
				intent.putExtra("key", key);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in_right,R.anim.trans_out_left);

			}
		});

		/**
		 * 搜索标签
		 */

		mTagFlowTagLayout = (FlowTagLayout) findViewById(R.id.tag);
		mTagAdapter = new TagAdapter<String>(this);

		mTagFlowTagLayout.setAdapter(mTagAdapter);
		mTagFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view,
					int position) {
				Intent intent = new Intent(getActivity(), TagPostActivity.class);
				int tagKey = tagId.get(position);
				String tagName = dataSource2.get(position);
				intent.putExtra("tagKey", tagKey);
				intent.putExtra("tagName", tagName);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in_right,R.anim.trans_out_left);
			}
		});
		/**
		 * 清除历史搜索记录
		 */
		mDel = (ImageView) findViewById(R.id.history_del);
		mDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanks slots 0 to 9. The stored count under SEARCHHISTORYLISTITEMNUM is not
				// changed here.
				for (int i = 0; i < ITEM_LENGTH; i++) {
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, "");

				}
				searchHistoryList.clear();
				mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
				// The list was just cleared, so this always hides the history section.
				if (searchHistoryList.size() == 0) {
					mHistory_ll.setVisibility(View.GONE);
				}
			}
		});
		initHistoricalData();
		initData();

	}

	/**
	 * 如果历史列表有相同的key则清除
	 */

	private void showHistoryList(String key) {
		// Matching trims both strings. With four entries newest-first, a match at i = 1 is
		// removed, leaving size 3, and slot 3 - 1 = 2 is blanked; slot 2 is where that entry sat
		// in the oldest-first slot order.
		if (searchHistoryList != null && searchHistoryList.size() > 0) {
			for (int i = 0; i < searchHistoryList.size(); i++) {
				if (key.trim().equals(searchHistoryList.get(i).trim())) {
					searchHistoryList.remove(i);
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + (searchHistoryList.size() - i), "");
				}
			}
		}

	}

	/**
	 * 初始化历史搜索记录数据 最多存储10条记录
	 */
	private void initHistoricalData() {
		// A default of -1 means no count was ever saved, and the else branch is used.
		historicalNum = PreferenceUtil.getInt("SEARCHHISTORYLISTITEMNUM",-1);
		// With a count of 13, this reads slots 3 through 12 in ascending order and skips empty
		// ones.
		if(historicalNum!=-1&&historicalNum>10){
			for (int i = 10; i > 0; i--) {
				temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + (historicalNum-i));
				if(!TextUtils.isEmpty(temp)){
					searchHistoryList.add(temp);
				}

			}
		}else {
			// Reads slots 9 down to 0. Higher slots were written later, so the list comes out
			// newest-first; blanked slots are skipped.
			for (int i = 9; i >-1  ; i--) {
				temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + i);
				if(!TextUtils.isEmpty(temp)){
					searchHistoryList.add(temp);
				}
			}
		}
		if (searchHistoryList.size() == 0) {
			// 如果没记录，就藏起来
			mHistory_ll.setVisibility(View.GONE);
		} else {
			mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
		}

	}



	/**
	 * 初始化数据
	 */
	private void initData() {
		//20条标签名
		if(WelvirixApp.isInChinesEnvir()){
            for (int i = 0; i < TAG_LENGTH; i++) {
                tagTemp = PreferenceUtil.getString("TAGDATAITEM_CH" + i);
                if(!TextUtils.isEmpty(tagTemp)){
                    dataSource2.add(tagTemp);
                }
            }
        }else {
            for (int i = 0; i < TAG_LENGTH; i++) {
                tagTemp = PreferenceUtil.getString("TAGDATAITEM_EN" + i);
                if(!TextUtils.isEmpty(tagTemp)){
                    dataSource2.add(tagTemp);
                }
            }
        }
		mTagAdapter.onlyAddAll(dataSource2);
		//20条标签id
		for(int i=0;i<TAG_LENGTH;i++){
			tagIdTemp = PreferenceUtil.getInt("TAGID2" + i,-1);
			if(tagIdTemp!=-1){
				tagId.add(tagIdTemp);
			}
		}
	}


	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int id) {

			switch (id) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;

			// A typed search. An empty title shows the commit_info_warn toast and nothing is saved
			// or started.
			case 2:
				 String key = mTitleBar.getEditTitle();
				 if (key.length() != 0) {
				 Intent intent = new Intent(getActivity(), SearchActivity.class);
					 // An empty history means the section may have been hidden, so it is shown
					 // again; otherwise any earlier copy of the key is removed first.
					 if(searchHistoryList!=null&&searchHistoryList.size()==0){
						 mHistory_ll.setVisibility(View.VISIBLE);
					 }else {
						 showHistoryList(key);
					 }

					 Collections.reverse(searchHistoryList);
					 // The list is oldest-first here, so with ten entries remove(0) drops the
					 // oldest and the append keeps the size at ten.
					 if(searchHistoryList.size()>=ITEM_LENGTH){
						 searchHistoryList.remove(0);
						 searchHistoryList.add(key);
					 }else {
						 searchHistoryList.add(key);
					 }

					 for(int i=0;i<searchHistoryList.size();i++){
						 PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, searchHistoryList.get(i));
					 }
					 Collections.reverse(searchHistoryList);
					 historicalNum = searchHistoryList.size();
					 PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
					 mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
					 // The field is cleared so the guide shows an empty input when the user comes
					 // back from the results.
					 mTitleBar.setEditTitle("");
					 intent.putExtra("key", key);
					 startActivity(intent);
					 overridePendingTransition(R.anim.trans_in_right,R.anim.trans_out_left);
				 } else {
					 Toast.makeText(getActivity(), R.string.commit_info_warn,
					 Toast.LENGTH_LONG).show();
				 }
				break;
			}

			int vid = v.getId();
			final int iv_search_del_icon = R.id.iv_search_del_icon;

		}
	};
}
