/*
 * Lets the user pick a live-stream target (DriftLife, Facebook or a custom RTMP URL), a resolution
 * and an optional cover photo, then has RemoteCam push the camera stream there. Choices persist in
 * PreferenceUtil under RTMP_ADDRESS, RES, BIT_4k, 4K_RES and 4K_bit, and getRes and getBit turn
 * them into the resolution string and bitrate sent with each pushStream. Pressing go live saves
 * the current choices, then push_stream gets a URL for the target: a cloud create call for
 * DriftLife, a Graph API live_videos POST for Facebook, or the URL already entered for custom. On
 * success each path calls pushStream with token_new and opens BtLiveSearchActivity. A picked cover
 * photo is uploaded to the net disk first, and its session id goes with the DriftLife create call.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.CustomDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.util.NetworkUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every tappable item, CustomDialog's listener for checking the
 * custom URL, and RemoteCam.SendMsg to receive the session token.
 */
public class SetBTliveActivity extends BaseActivity implements
		View.OnClickListener, CustomDialog.OnDialogClickListener, RemoteCam.SendMsg {
	private static final String TAG = "SetBTliveActivity";

	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;

	RemoteCam mRemoteCam;

	ViewGroup rl_title_container;
	protected NetDiskController mNetdisk = null;
	private TitleBar mTitleBar;
	private ListItem driftlife;
	private ListItem facebook;
	private ListItem custom;

	private ListItem live_res;
	private CallbackManager callbackManager;

	private static final int MSG_AUTH_COMPLETE = 2;
	private String oauthApp = "";

	String wifi_name;
	String pwd;

	String createTime_drift;
	Button bt;
	/**
	 * RTMP URL returned by the cloud create call; null until a DriftLife create succeeds.
	 */
	String rtmp_drift;
	/**
	 * Set only by onInputLegitimacy; push_stream refuses the custom target while it is null.
	 */
	String custom_url;
	private UserInfo mLoginInfo = new UserInfo();
	
	/**
	 * Facebook token; null means the next Facebook tap starts a login.
	 */
	AccessToken currentToken;

	/**
	 * Current target, one of "drift_life", "facebook" or "custom"; it picks the branch in
	 * push_stream and which resolution list the dialog shows.
	 */
	String url_from = "drift_life";
	/**
	 * The stream_url from the last Graph API live_videos response.
	 */
	String facebook_live_url;

	/**
	 * Path of the last picked photo, also handed to the image loader when the cover is shown.
	 */
	private String mShotPath = null;
	private WelvirixLoadingDialog mDialog;
	private CloudController mCloud;

	/**
	 * Net disk session id of the uploaded cover photo, set only when the upload finishes with
	 * result 1; while null the create call goes out without a cover.
	 */
	private String coverImageUploadSessionId = null;

	ImageView iv_bottom;
	ImageView iv_setbutton;
	boolean noTheDrift = false;
	boolean isFirst = true;

	/**
	 * Last session token reported by RemoteCam through sendMsgId. It is passed to every
	 * pushStream call and stays 0 until the camera reports one.
	 */
	int token_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_stream);
		Intent intent = getIntent();
		wifi_name = intent.getStringExtra("wifi_name");
		pwd = intent.getStringExtra("password");
		// The shared RemoteCam gets this activity as listener so sendMsgId can store the token;
		// onDestroy removes it again.
		this.mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		this.mRemoteCam.addListener(this);
		this.mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mCloud = WelvirixApp.getInstance().getCloudController();

		initView();
		initDialog();

		this.mRemoteCam.startSession();

	}

	private void initDialog() {
		// Back dismisses this loading dialog, but a touch outside it does not.
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	EmojiconEditText et;

	private void initView() {

		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		this.mTitleBar = new TitleBar(getActivity());
		this.mTitleBar.attachTitleBar(rl_title_container);
		this.mTitleBar.setTitle(R.string.live_info, false);
		this.mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		this.mTitleBar.setRightIconRes(R.color.trans0);
		this.mTitleBar.setTitleBarRunner(runner);
		driftlife = (ListItem) findViewById(R.id.bt_driftlife);
		facebook = (ListItem) findViewById(R.id.bt_facebook);
		custom = (ListItem) findViewById(R.id.bt_custom);
		live_res = (ListItem) findViewById(R.id.select_res);
		btn_live = (Button) findViewById(R.id.bt_go_live_commit);
		et = (EmojiconEditText) findViewById(R.id.dt_content);
		iv_bottom = (ImageView) findViewById(R.id.iv_shot);
		iv_setbutton = (ImageView) findViewById(R.id.iv_getphoto);

		// Restores the target saved by the last go-live press. For "drift_life" url_from is not
		// set here: it keeps its initial "drift_life" value. Any unknown
		// value leaves all three items unselected.
		if (PreferenceUtil.getString("RTMP_ADDRESS") != null) {
			String ad = PreferenceUtil.getString("RTMP_ADDRESS");
			switch (ad) {
			case "drift_life":

				driftlife.setSelect(true);
				facebook.setSelect(false);
				custom.setSelect(false);
				break;
			case "facebook":

				driftlife.setSelect(false);
				facebook.setSelect(true);
				custom.setSelect(false);
				url_from = "facebook";

				break;
			case "custom":

				driftlife.setSelect(false);
				facebook.setSelect(false);
				custom.setSelect(true);
				url_from = "custom";
				break;
			default:
				break;
			}
		} else {
			// No saved target yet, so DriftLife is the default.
			driftlife.setSelect(true);
			url_from = "drift_life";
		}

		// Starts as not authorized on every creation; only a successful login in setUpCallbacks
		// changes it.
		facebook.setmRightText(getResources()
				.getString(R.string.not_authorized));

		// The label follows the saved RES string: 1080P shows SD, 720P HD and WVGA BD. With no RES
		// saved BD is shown, matching getRes's default index 2; an unknown RES leaves the layout's
		// text.
		if (PreferenceUtil.getString("RES") != null) {

			String res = PreferenceUtil.getString("RES");
			switch (res) {
			case "1080P":
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case "720P":
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case "WVGA":
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;

			default:
				break;
			}
		} else {
			live_res.setmRightText(getResources().getString(R.string.BD));
		}

		driftlife.setOnClickListener(this);
		facebook.setOnClickListener(this);
		custom.setOnClickListener(this);
		live_res.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		iv_setbutton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The three target items act as a radio group: each click selects one, clears the other
		// two and records it in url_from.
		int id = v.getId();
		if (id == R.id.bt_driftlife) {

			driftlife.setSelect(true);
			facebook.setSelect(false);
			custom.setSelect(false);
			url_from = "drift_life";
		} else if (id == R.id.bt_facebook) {

			driftlife.setSelect(false);
			facebook.setSelect(true);
			custom.setSelect(false);
			url_from = "facebook";

			// Without a token a login is started, and the callback manager is created first so
			// onActivityResult can hand it the login result. With a token only the callbacks are
			// registered again.
			if (currentToken == null) {

				setUpCallbacks();

				LoginManager loginManager = LoginManager.getInstance();
				loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
				loginManager.logInWithPublishPermissions(SetBTliveActivity.this,
						Arrays.asList("publish_actions"));
			} else {
				setUpCallbacks();
			}

		} else if (id == R.id.bt_custom) {

			driftlife.setSelect(false);
			facebook.setSelect(false);
			custom.setSelect(true);
			url_from = "custom";
			// Text on the clipboard is offered as the default URL; the dialog answers through
			// onInputLegitimacy or onInputIllegal.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CustomDialog dialog = new CustomDialog(this);
			if (clipboard.getText() != null && clipboard.getText().length() > 0) {
				dialog.setURLText(clipboard.getText());
			}
			dialog.setOnDialogClickListener(this);
			dialog.show();

		} else if (id == R.id.select_res) {
			int index;

			// The preselected row is the stored 4K_RES index, or 2 when none is stored, which
			// matches getRes's default.
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {

				index = 2;
			} else {

				index = PreferenceUtil.getInt("4K_RES", -1);
			}

			// The DriftLife list is SD, HD, BD and the other list HD, BD, FD; getRes and getBit
			// map index 0 to 1080P at 4000000, 1 to 720P at 2500000, and 2 or 3 to WVGA at
			// 1000000.
			final String[] mItems_drift = { getResources().getString(R.string.SD), getResources().getString(R.string.HD), getResources().getString(R.string.BD) };
			final String[] mItems = { getResources().getString(R.string.HD), getResources().getString(R.string.BD), getResources().getString(R.string.FD) };
			if (url_from.equals("drift_life")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);

				builder.setTitle("");

				builder.setSingleChoiceItems(mItems_drift, index,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing RES and setting BIT_4k to -1 makes getRes and getBit
								// ignore the values saved by go live and map the new index
								// instead; for example, tapping SD stores 0, giving 1080P and
								// 4000000.
								PreferenceUtil.putString("RES",
										null);
								PreferenceUtil.putInt(
										"BIT_4k",
										-1);
								PreferenceUtil.putInt(
										"4K_RES", which);
								PreferenceUtil.putInt(
										"4K_bit",
										which);
								dialog.dismiss();
								live_res.setmRightText(mItems_drift[which]);
							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						null);

				builder.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);

				builder.setTitle("");

				// the non-DriftLife list starts one step higher, so the stored index is shifted by one
				builder.setSingleChoiceItems(mItems, index,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PreferenceUtil.putString("RES",
										null);
								PreferenceUtil.putInt(
										"BIT_4k",
										-1);
								// Example: FD is which 2, stored as 3, which getRes and getBit
								// treat like 2, giving WVGA at 1000000.
								PreferenceUtil.putInt(
										"4K_RES", which + 1);
								PreferenceUtil.putInt(
										"4K_bit",
										which + 1);
								dialog.dismiss();
								live_res.setmRightText(mItems[which]);

							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						null);

				builder.show();
			}

		} else if (id == R.id.bt_go_live_commit) {

			// Saving the resolved RES and BIT_4k means later getRes and getBit calls return these
			// saved values until the resolution dialog clears them.
			PreferenceUtil.putString("RTMP_ADDRESS", url_from);
			PreferenceUtil.putInt("BIT_4k", getBit());
			PreferenceUtil.putString("RES", getRes());
			push_stream();
		} else if (id == R.id.iv_getphoto) {
			// The picked paths come back in onActivityResult under REQUEST_PIC_FROM_GALLERY.
			Intent intentPick = new Intent(getActivity(),
					SelectLocalFileNewActivity.class);
			intentPick.putExtra("EXTRA_SELECT_FILE_TYPE",
					LocalFileBar.TYPE_PHOTO);
			startActivityForResult(intentPick, REQUEST_PIC_FROM_GALLERY);
		}
	}

	/**
	 * Message 0 pushes with token_new while isFirst is true and drops any pending message 10;
	 * message 10 pushes through pushStream1, which takes no token, to the URL of the current
	 * target.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Log.d("SetBTliveActivity", token_new + ":");
				if (isFirst) {
					myHandler.removeMessages(10);
					String res = getRes();
					int bit = getBit();
					if (url_from.equals("drift_life")) {
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								rtmp_drift, bit);
					} else if (url_from.equals("facebook")) {

						noTheDrift = true;
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								facebook_live_url, bit);

					} else if (url_from.equals("custom")) {
						noTheDrift = true;
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								custom_url, bit);
					}
				}

				break;

			case 10:
				String res2 = getRes();
				int bit2 = getBit();
				if (url_from.equals("drift_life")) {
					mRemoteCam.pushStream1(wifi_name, pwd, res2, rtmp_drift,
							bit2);
				} else if (url_from.equals("facebook")) {

					mRemoteCam.pushStream1(wifi_name, pwd, res2,
							facebook_live_url, bit2);

				} else if (url_from.equals("custom")) {

					mRemoteCam.pushStream1(wifi_name, pwd, res2, custom_url,
							bit2);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	Button btn_live;

	public void push_stream() {

		Message msg = new Message();
		msg.what = 10;

		// For DriftLife and Facebook the push happens in the async callbacks once a URL arrives;
		// only the custom path pushes at once.
		if (url_from.equals("drift_life")) {
			getDriftlife_rtmpUrl();
		} else if (url_from.equals("facebook")) {
			getFacebook_rtmpUrl();
		} else if (url_from.equals("custom")) {
			if (custom_url == null) {
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(getActivity(),
						getResources().getString(R.string.custom_rtmp_null), 1).show();
			} else {
				noTheDrift = true;
				mRemoteCam.pushStream(token_new, wifi_name, pwd, getRes(),
						custom_url, getBit());
				Intent intent = new Intent(getActivity(),
						BtLiveSearchActivity.class);
				intent.putExtra("model", "custom");
				startActivity(intent);

			}

		}

	}

	private void getDriftlife_rtmpUrl() {

		// An empty title field falls back to this title, while the Facebook path sends an empty
		// description instead.
		String live_title = "Live on #DriftLife";
		if (et.getText().toString().length() > 0) {
			live_title = et.getText().toString();
		}

		// coverImageUploadSessionId is null unless a cover upload finished; the listener runs once
		// the server replies.
		mCloud.create(live_title, coverImageUploadSessionId,
				new CloudController.OnCreateListener() {

					@Override
					public void OnCreateListener(int result, String rtmp_url,
							String view_url, String create_time) {

						// Only a result of SUCCESS counts as success. On success the returned
						// create_time and rtmp_url are kept so BtLiveSearchActivity receives the
						// same values that were pushed.
						if (result == ErrorCode.SUCCESS) {
							createTime_drift = create_time;
							rtmp_drift = rtmp_url;
							if (rtmp_drift != null) {

								// Besides the model, BtLiveSearchActivity gets the Wi-Fi
								// credentials, resolution, URL and bitrate used for this push.
								Intent intent = new Intent(getActivity(),
										BtLiveSearchActivity.class);
								intent.putExtra("model", "drift");
								intent.putExtra("createtime", createTime_drift);

								intent.putExtra("wifi_name", wifi_name);
								intent.putExtra("pwd", pwd);
								intent.putExtra("res", getRes());
								intent.putExtra("rtmp_drift", rtmp_drift);
								intent.putExtra("bit", getBit());

								// A token of 0 is replaced by 1 before pushing, so this path never
								// sends 0.
								if (token_new == 0) {
									token_new = 1;
								}
								mRemoteCam.pushStream(token_new, wifi_name,
										pwd, getRes(), rtmp_drift, getBit());
								startActivity(intent);

							} else {
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.RTMP_null),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.Fail_to_get_RTMP),
									Toast.LENGTH_SHORT).show();

						}
					}
				});
	}

	void getFacebook_rtmpUrl() {

		String live_title = "";
		if (et.getText().toString().length() > 0) {
			live_title = et.getText().toString();
		}

		// The POST to /me/live_videos carries the title field as description and is authorized by
		// the user's Facebook token.
		Bundle params = new Bundle();
		params.putString("description", live_title);
		params.putString("title", "");
		params.putString("value", " CUSTOM");

		GraphRequest request = new GraphRequest(currentToken,
				"/me/live_videos", params, HttpMethod.POST,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {

						try {
							// A response without a JSON body ends here with no message to the
							// user.
							JSONObject json = response.getJSONObject();
							if (json == null) {
								return;
							}
							// A body lacking stream_url makes get throw JSONException, which is
							// only logged below.
							facebook_live_url = json
									.get("stream_url").toString();
							Log.e(TAG, json.get("stream_url").toString());
							if (facebook_live_url == null) {
								return;
							}
							noTheDrift = true;

							mRemoteCam.pushStream(token_new, wifi_name, pwd,
									getRes(), facebook_live_url, getBit());
							Intent intent = new Intent(getActivity(),
									BtLiveSearchActivity.class);
							intent.putExtra("model", "facebook");
							startActivity(intent);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		// The request runs asynchronously, so push_stream returns before any Facebook URL exists.
		request.executeAsync();
	}

	/**
	 * Returns the saved RES string if there is one. Otherwise it maps the "4K_RES" index: 0 gives
	 * "1080P", 1 gives "720P" and 2, 3 (FD) or missing gives "WVGA", updating the label as a side
	 * effect. Any other index returns null.
	 */
	public String getRes() {

		// After a go-live press RES holds an earlier result of this method, so that value is
		// returned and the label update below is skipped.
		String finalStr = null;

		if (PreferenceUtil.getString("RES") != null) {

			finalStr = PreferenceUtil.getString("RES");

		} else {
			int index;
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {

				index = 2;
			} else {

				index = PreferenceUtil.getInt("4K_RES", -1);
			}
			switch (index) {
			case 0:
				finalStr = "1080P";
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case 1:
				finalStr = "720P";
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case 2:
			case 3:
				finalStr = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			default:
				break;
			}

		}
		return finalStr;
	}

	/**
	 * Returns the saved BIT_4k if it is not -1. Otherwise it maps the "4K_bit" index: 0 gives
	 * 4000000, 1 gives 2500000, and 2, 3 (FD) or missing gives 1000000. Any other index returns 0. For
	 * example, choosing HD on DriftLife stores 1 and gives 2500000.
	 */
	public int getBit() {

		int bitrate = 0;

		// BIT_4k is written by go live and reset to -1 by the resolution dialog.
		if (PreferenceUtil.getInt("BIT_4k", -1) != -1) {
			bitrate = PreferenceUtil.getInt("BIT_4k", -1);
		} else {
			int index;

			if (PreferenceUtil.getInt("4K_bit", -1) == -1) {

				index = 2;
			} else {

				index = PreferenceUtil.getInt("4K_bit", -1);
			}
			switch (index) {
			case 0:
				bitrate = 4000000;
				break;
			case 1:
				bitrate = 2500000;
				break;
			case 2:
			case 3:
				bitrate = 1000000;
				break;
			default:
				break;
			}
		}
		return bitrate;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "kc test: resultCode is " + resultCode);
		// Forwarded first so a Facebook login returning here reaches the LoginManager callbacks.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if ((resultCode == Activity.RESULT_OK)
				&& (requestCode == REQUEST_PIC_FROM_GALLERY)) {
			try {
				// The loop keeps only the last path in the list, and an empty list leaves
				// mShotPath as it was. Missing data throws, and the outer catch drops it without a
				// message.
				for (String picturepath : data
						.getStringArrayListExtra("filemerge")) {
					try {
						mShotPath = picturepath;
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				if (mShotPath == null) {
					return;
				}
				SaveUserPhoto(mShotPath);
			} catch (Exception ex) {

			}
		}
	}

	private void SaveUserPhoto(final String small_file_path) {

		// still connected to the camera's network: ask the user to switch Wi-Fi first
		if (NetworkUtil.getGatewayAddress(this) == 19572928) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			showToast(R.string.choose_wifi_internet);
			return;
		}
		// The loading dialog doubles as a cancel flag: once the user backs out of it, the
		// callbacks below stop and a running upload task is cancelled.
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
				getActivity(), R.string.loading_addr);
		loadingDlg.setCancelable(true);
		loadingDlg.show();

		// The file size is read up front; it is announced to uploadPutFile and used as the total
		// for progress.
		final long file_len = new File(small_file_path).length();

		// Step one reserves an upload and returns the target uri and a session id; step two, the
		// UploadTask, sends the bytes from byte 0.
		this.mNetdisk.uploadPutFile("anyNameIsWork", file_len,
				new NetDiskController.OnUploadPutFileListener() {
					@Override
					public void onUploadPutFile(int result, String uri,
							final String session_id) {

						if (!loadingDlg.isShowing()) {
							return;
						}

						if (result == ErrorCode.SUCCESS) {
							try {
								TaskData taskData = new TaskData();
								taskData.setLocal_uri(small_file_path);

								taskData.setUri(uri);
								taskData.setBytes_so_far(0);
								taskData.setTotal_size(file_len);
								taskData.setExtraData(session_id);
								new UploadTask(
										getActivity(), taskData,
										new UploadTaskListener() {
											@Override
											public void updateProcess(
													UploadTask task) {
												if (!loadingDlg.isShowing()) {
													task.cancel(true);
												}
												long bytesSoFar = task
														.getTaskData()
														.getBytes_so_far();
												long totalSize = task
														.getTaskData()
														.getTotal_size();
												// Example: 512000 of 2048000 bytes gives 25, shown
												// as the loading text followed by " 25%".
												final long progress = bytesSoFar
														* 100 / totalSize;
												if (loadingDlg.isShowing()) {
													loadingDlg
															.setMessage(getActivity()
																	.getString(
																			R.string.loading_addr)
																	+ " "
																	+ progress
																	+ "%");
												}
											}

											@Override
											public void preUpload(UploadTask task) {

											}

											@Override
											public void finishUpload(
													UploadTask task, Long result) {
												if (!loadingDlg.isShowing()) {
													return;
												}
												loadingDlg.dismiss();
												// Only result 1 counts as success; the session id
												// then becomes the cover for the next DriftLife
												// create, and the picture is shown in iv_bottom at
												// 320 by 320.
												if (result == 1) {
													coverImageUploadSessionId = session_id;
													WelvirixApp
															.getInstance()
															.getImageLoader()
															.bind(null,
																	iv_bottom,
																	mShotPath,
																	-1,
																	320,
																	320,
																	mShotPath,
																	false, true);

													iv_bottom
															.setBackgroundResource(R.color.trans0);

												} else {
													AlertDialogHelper
															.showWelvirixFailDialog(
																	getActivity(),
																	R.string.save_photo_fail);
												}

											}

										}).executeOnThreadPool();
							} catch (MalformedURLException e) {
								// A malformed uri from the server ends the attempt with the same
								// failure dialog as a failed upload.
								loadingDlg.dismiss();
								AlertDialogHelper
										.showWelvirixFailDialog(
												getActivity(),
												R.string.save_photo_fail);
								e.printStackTrace();
							}
						} else {
							AlertDialogHelper
									.showWelvirixFailDialog(getActivity(),
											R.string.save_photo_fail);
						}

					}
				});
	}

	@Override
	public void onInputLegitimacy(String url) {
		// Called by CustomDialog with a URL it accepted; the value is used on the next go-live
		// press with the custom target.
		this.custom_url = url;

	}

	@Override
	public void onInputIllegal() {
		// custom_url is left as it was, so an earlier accepted URL still applies.
		Toast.makeText(getActivity(),
				getResources().getString(R.string.commit_info_warn),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Only the token is kept. The msgId argument is ignored.
	 */
	@Override
	public void sendMsgId(int msgId, int token) {
		this.token_new = token;

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances addListener in onCreate so RemoteCam stops calling sendMsgId on this destroyed
		// activity.
		this.mRemoteCam.unregistListener(this);
	}

	private void setUpCallbacks() {
		// A new CallbackManager is made on each call, and onActivityResult forwards to the latest
		// one.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.e(TAG, "kc test: login successfully.");
						facebook.setmRightText(getResources().getString(R.string.authorized));
						// The SDK's current token is copied here; getFacebook_rtmpUrl later posts
						// with it.
						currentToken = AccessToken.getCurrentAccessToken();
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "kc test: login onCancel.");
						// Clearing the SDK token leaves currentToken null, so the next Facebook
						// tap starts a new login.
						AccessToken.setCurrentAccessToken(null);
						currentToken = AccessToken.getCurrentAccessToken();
						facebook.setmRightText(getResources().getString(R.string.not_authorized));
					}

					@Override
					public void onError(FacebookException e) {
						Log.e(TAG, "kc test: login onError.");
						AccessToken.setCurrentAccessToken(null);
						currentToken = AccessToken.getCurrentAccessToken();
						facebook.setmRightText(getResources().getString(R.string.not_authorized));
					}
				});
	}
}
