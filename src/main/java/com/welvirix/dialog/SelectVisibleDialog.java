/*
 * Shows a full-screen translucent list of visibility choices, read from a string-array resource,
 * and lets the user pick one. onCreate turns the resource into a column table with
 * getTwoDimensionalArray, hands it to the inner SelectAdapter, and marks the preset choice. A row
 * click records the position in CreateLiveActivity.mSelected, opens SelectUsersActivity for
 * position 3, and closes the dialog. The pull-to-refresh list is used as a plain list with its
 * pull labels blanked, and the title bar's left button also closes the dialog.
 */
package com.welvirix.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.CreateLiveActivity;
import com.welvirix.activity.SelectUsersActivity;
import com.welvirix.bar.TitleBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Array;

public class SelectVisibleDialog extends Dialog {
   
	private Context mContext = null;
    private ViewGroup rl_title_container;
   
    private String[][] mSelectList;
   
    private PullToRefreshListView mListView;
    private TitleBar mTitleBar;
    /**
     * Static, so it holds the check id from the most recent constructor call, and that is the
     * value onCreate marks.
     */
    private static int default_checked = 1;
    public SelectVisibleDialog(Context context, int check_id) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        default_checked = check_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setvisible);
        
        mListView = (PullToRefreshListView) this.findViewById(R.id.rl_list_container);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        rl_title_container = (ViewGroup) this.findViewById(R.id.rl_title_container);
        
        // Each array entry is split on commas into one row; the adapter reads row 0 as item names
        // and row 1 as descriptions, so the resource needs at least two entries with one field per
        // list item.
        mSelectList = getTwoDimensionalArray(mContext.getResources().getStringArray(R.array.select_visible_list));
        final SelectAdapter selectAdapter = new SelectAdapter(mSelectList);
        mListView.setAdapter(selectAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectAdapter.setCheckId(position);
				// The raw click position is stored here and passed to setCheckId; getView compares
				// it against checkId - 1.
				CreateLiveActivity.mSelected = position;
				// Position 3 also opens SelectUsersActivity from the dialog's context before the
				// dialog closes.
				if(position == 3)
				{
					Intent intent = new Intent(mContext,SelectUsersActivity.class);
					mContext.startActivity(intent);
				}
				dismiss();
			}
		});
        
        initListView(mListView);
  
        initTitleBar();

        // Marks the preset choice from default_checked; getView shows its radio at row
        // default_checked - 1.
        selectAdapter.setCheckId(default_checked);
       
    }
 
    public void initTitleBar() {
        mTitleBar = new TitleBar(mContext);
        mTitleBar.setTitle(R.string.select_who_can_see, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }
   
	/**
	 * Only TITLE_LEFT is handled; clicks in other title regions do nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int region) {
            // TITLE_LEFT is the left title button
            if (region == TitleBar.TITLE_LEFT) {
                dismiss();
            }
        }

    };

    /*
     * init listview tip
     */
    public void initListView(PullToRefreshListView mListView) {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy();
        startLabels.setPullLabel(" ");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(" ");// 刷新时
        startLabels.setReleaseLabel(" ");// 下来达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(null);
    }
    
    /**
     * Splits each entry on commas into row i, for example {"A,B","a,b"} gives
     * {{"A","B"},{"a","b"}}. The table is sized once, from the entry count and the first entry's
     * field count, so a later entry with more fields throws ArrayIndexOutOfBoundsException and a
     * shorter one leaves null cells. An empty input returns null.
     */
    private String[][] getTwoDimensionalArray(String[] twoDimensionArrayStr) {
        
		int Nstring = twoDimensionArrayStr.length;// 二维数组第一维数目
		String[][] result = null;
		for (int i = 0; i < Nstring; i++) {
			String push_data = twoDimensionArrayStr[i];
			String stringOneLine[] = push_data.split(",");
			int MstringEveryLine = stringOneLine.length;// 每行第二唯字符串数

			if (result == null)
				result = (String[][]) Array.newInstance(String.class,
						new int[] { Nstring, MstringEveryLine });

			for (int j = 0; j < MstringEveryLine; j++) {

				result[i][j] = stringOneLine[j];
			}
		}

		return result;
	}

    private class SelectAdapter extends BaseAdapter {
        private String items[][] = new String[0][];
        /**
         * Holds the clicked list position; getView shows the radio on row checkId - 1, so checkId
         * 1 marks row 0.
         */
        private int checkId;

        public SelectAdapter(String items[][]) {
            this.items = items;
        }

        public void setCheckId(int checkId) {

            this.checkId = checkId;
            // Also sets the list view's own checked state at that position, then redraws so
            // getView moves the radio.
            mListView.getRefreshableView().setItemChecked(checkId, true);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts the fields of row 0, the names row; row 1 is indexed the same way, so it must
            // have at least as many fields.
            return items[0].length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row view is inflated on every call; arg1 is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_selectvisible_layout, null);
            TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            TextView tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
           
            CheckBox radio = (CheckBox) view.findViewById(R.id.radio);
            tv_item_name.setText(items[0][arg0]);
            tv_item_desc.setText(items[1][arg0]);

            if (checkId - 1 == arg0) {
                radio.setVisibility(View.VISIBLE);
            } else {
                radio.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }
}
