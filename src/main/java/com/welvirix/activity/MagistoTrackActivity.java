/*
 * Lists music tracks for the theme already stored in the incoming edit info; a tap writes the
 * chosen track into that edit info and opens the video edit screen, adding clear-top when the
 * inside-edit flag is set. The list is fetched from the cloud controller by theme id, gets an
 * empty track put first, and is retried once after a failure. Pressing play in a cell records that
 * item and redraws the grid, and the shared Player is stopped whenever the screen pauses.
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
import com.welvirix.adapter.TrackGridViewAdpter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.Player;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.TrackInfo;

import java.util.ArrayList;

public class MagistoTrackActivity extends WelvirixOnlineBaseActivity
{

	private static final String TAG = "MagistoTrackActivity";

	private GridView gridView;
	private boolean bInsideEdit;
	private TitleBar mTitleBar;
	private TrackGridViewAdpter gridAdapter;
	private MagistoEditInfo editInfo;
	private NetDiskController mNetdisk;
	private boolean bFirstFetch = true;
	/**
	 * Set by the cell's play callback just before the grid is redrawn.
	 */
	private TrackInfo itemPlaying;

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the shared player singleton so a track preview does not keep playing after the
		// screen leaves the foreground.
		Player.getInstance().stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");

		bInsideEdit = this.getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);
		// Reuses the theme screen's layout, which holds the title container and the grid this
		// class looks up.
		setContentView(R.layout.activity_magisto_theme);

		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container );
		mTitleBar.setTitle(R.string.select_music);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		gridView = (GridView) findViewById(R.id.gridView);
		ArrayList<TrackInfo> data = new ArrayList<TrackInfo>();

		gridAdapter = new TrackGridViewAdpter(getActivity(), R.layout.layout_track_info_cell, data);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setOnFuncClickListener(new TrackGridViewAdpter.OnFuncClickListener()
		{

			@Override public void onSelect(View v, TrackInfo data) {
				Log.e("TAG", "onSelect" + data.getName());

			}

			@Override
			public void onClickToPlay(View v, TrackInfo data) {
				Log.e("TAG", "onClickToPlay" + data.getName());
				itemPlaying = data;
				gridAdapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				TrackInfo item = null;

				// Both branches open the edit screen with the tapped track stored in the edit
				// info; only the inside-edit branch adds clear-top.
				if (!bInsideEdit)
				{
					item = (TrackInfo)parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setTrackInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				}
				else
				{
					item = (TrackInfo)parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setTrackInfo(item);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				}
			}
		});
		fetchTrckList();
	}

	private void fetchTrckList(){
		// The theme id keys the request, so a theme must already be stored in the edit info when
		// this screen opens.
		WelvirixApp.getInstance().getCloudController().findAutoEditAudioList(editInfo.getThemeInfo().getId(),new CloudController.OnFindAutoEditAudioListListener()
		{
			@Override
			public void onListTrack(int errCode, ArrayList<TrackInfo> tracks) {

				Log.e(TAG, "errCode is" + errCode);
				if (errCode == ErrorCode.SUCCESS)
				{
					// empty entry at the top of the list
					tracks.add(0, new TrackInfo());
					// Because of the inserted entry, grid position 0 is the blank track and
					// position n is the nth fetched track; tapping position 0 stores the blank
					// track.
					gridAdapter.refreshData(tracks);
					// The redraw is posted to the main looper since this code does not fix which
					// thread runs the callback.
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
						// Cleared before retrying, so only the first failure retries and a second
						// one leaves the grid empty.
						bFirstFetch = false;
						fetchTrckList();
					}
				}
			}
		});
	}

}
