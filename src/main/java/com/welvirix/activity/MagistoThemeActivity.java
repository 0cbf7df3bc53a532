/*
 * Lets the user pick a theme from a grid filled by the cloud controller, carrying the edit info
 * received in the intent onward. Tapping a cell writes that theme into the edit info and opens the
 * track screen, or, when the inside-edit flag came in, returns to the video edit screen with
 * clear-top. The play action in a cell opens a preview of that theme instead, passing the flag
 * along so the preview can make the same choice. The grid starts empty and is filled once the
 * fetch succeeds, with one retry after a failure.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ThemeGridViewAdpter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.ThemeInfo;

import java.util.ArrayList;

public class MagistoThemeActivity extends WelvirixOnlineBaseActivity
{
	private static final String TAG = "MagistoThemeActivity";

	private GridView gridView;
	private TitleBar mTitleBar;
	private ThemeGridViewAdpter gridAdapter;
	MagistoEditInfo editInfo;
	/**
	 * Cleared by the first failed fetch, so a failure is retried only once.
	 */
	private boolean bFirstFetch = true;
	ThemeInfo selectedThemeInfo;
	/**
	 * Read from the intent; when true, picks made here go back to the edit screen instead of
	 * moving forward to track selection.
	 */
	private boolean bInsideEdit;
	NetDiskController mNetdisk;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Passed on in every intent this screen starts; a grid tap first stores the chosen theme
		// in it.
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");

		bInsideEdit = this.getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);
		setContentView(R.layout.activity_magisto_theme);
		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.select_theme);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		gridView = (GridView) findViewById(R.id.gridView);
		ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
		gridAdapter = new ThemeGridViewAdpter(getActivity(), R.layout.layout_theme_info_cell, data);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setOnFuncClickListener(new ThemeGridViewAdpter.OnFuncClickListener()
		{

			@Override public void onSelect(View v, ThemeInfo data) {
				Log.e("TAG", "onSelect" + data.getName());
				selectedThemeInfo = data;
			}

			@Override
			public void onClickToPlay(View v, ThemeInfo data) {
				// Both branches start the preview with the edit info and the tapped theme; only
				// the inside-edit branch adds the flag, so the preview can route the same way.
				if (!bInsideEdit)
				{
					Log.e("TAG", "onClickToPlay" + data.getName());
					Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					intent.putExtra("EXTRA_MAGISTO_THEME_INFO", data);

					getActivity().startActivity(intent);
				}
				else
				{
					Log.e("TAG", "onClickToPlay" + data.getName());
					Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					intent.putExtra("EXTRA_MAGISTO_THEME_INFO", data);
					intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
					getActivity().startActivity(intent);
				}
			}
		});

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{

				if (!bInsideEdit)
				{
					// The item is taken from the adapter by position, so the grid's positions must
					// match the adapter's list.
					ThemeInfo item = (ThemeInfo)parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
					editInfo.setThemeInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				}
				else
				{
					ThemeInfo item = (ThemeInfo)parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setThemeInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					// Clear-top closes the screens above an edit screen already in the task, this
					// one included, instead of stacking another edit screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			}
		});
		fetchThemeList();
		// The credit result is only logged; nothing in this class acts on the remaining count.
		mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener()
		{
			@Override
			public void onCredit(int errCode, int creditLeft) {
				Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode);
			}
		});


	}


	/**
	 * On success the adapter takes the new list and the grid redraw is posted to the main looper,
	 * since this code does not fix which thread runs the callback.
	 */
	private void fetchThemeList(){
		WelvirixApp.getInstance().getCloudController().findAutoEditThemeList(new CloudController.OnFindAutoEditThemeListListener()
		{	
			@Override
			public void onListTheme(int errCode, ArrayList<ThemeInfo> infoList) {

				if (errCode == ErrorCode.SUCCESS)
				{
					gridAdapter.refreshData(infoList);
					Handler handler = new Handler(Looper.getMainLooper());
					Runnable run = new Runnable()
					{
						@Override public void run() {
							gridAdapter.notifyDataSetChanged();
						}
					};
					handler.post(run);
				}
				else
				{
					// retry once on failure
					if (bFirstFetch)
					{
						// The flag is cleared before the recursive call, so a second failure falls
						// through and the grid stays as it was.
						bFirstFetch = false;
						fetchThemeList();
					}
				}
			}
		});
	}
}
