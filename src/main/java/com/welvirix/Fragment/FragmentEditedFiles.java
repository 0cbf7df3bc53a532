/*
 * Shows the user's edited netdisk files in a grouped list bar and runs actions on them. onCreate
 * builds the NetdiskFileBar in edited mode and queries a credit value. onCreateView puts the bar's
 * content view into the layout and installs a factory that pops up a FileSelectionBar when editing
 * starts. Tapping a synced item opens a viewer dialog over the whole list. Selection actions go
 * through NetFileEdition or TaskUtil and report to the host listener, while onClickOption,
 * showEditDialog and publishPost offer a second path that publishes one selected file as a post
 * and then shares it.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.dialog.PostEditDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.zenlaren.models.GroupViewItem;

import java.util.List;

public class FragmentEditedFiles extends BaseFragment implements View.OnClickListener{
	
	private static final String TAG = "FragmentEditedFiles";
	/**
	 * Each instance of this fragment owns its own bar, created in onCreate.
	 */
	protected NetdiskFileBar mNetFileBar;
	/**
	 * Host callback that receives the flags -1 and -2; every call site checks it for null, so
	 * actions still run when no listener is set.
	 */
	private FragmentHandleListener mFragmentHandleListener;
	private RelativeLayout rlNotificationContainer, rlMainContainer, llMain;
	private ViewGroup rl_notification_container;
    private PostEditDialog postEditDialog;
    /**
     * Current viewer dialog; each tap on a synced item replaces it, dismissing any one still
     * showing first.
     */
    NetFileViewDialog mPhotoViewBar;
    /**
     * Set by the publish confirm handler to the first selected file just before publishPost runs,
     * which uses its id as the post's reference.
     */
    NetdiskFile mNetFile;
	protected NetFileViewDialog mViewBar;//目前看是取mPhotoViewBar的值

    /**
     * Last credit reported by queryAutoEditeCredit, refreshed in onCreate and on each
     * non-anonymous resume; it is assigned whatever errCode says.
     */
    private int iCredit;
	public interface FragmentHandleListener {
		public void onHandleMessage(int msgType);
	}

	public void setFragmentHandleListener(FragmentHandleListener listener) {
		mFragmentHandleListener = listener;
	}

	@Override
	ViewGroup getNotificationContainer() {
		return rl_notification_container;
	}

	@Override
	void refreshListData() {
		if (mNetFileBar != null) {
			mNetFileBar.refreshAllData();
		}
	}

    private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem headItem, int position) {
            // position indexes the tapped group's own file list, while the viewer below is given
            // the bar's full list.
            NetdiskFile fileItem = (NetdiskFile) headItem.files.get(position);
            // status 0: not yet synced
            if (fileItem.getStatus() == 0) {

                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning, R.string.file_has_not_been_synced);

            } else {
            	 
            	if (null != mPhotoViewBar && mPhotoViewBar.isShowing()) {
            		mPhotoViewBar.dismiss();
				}
                mPhotoViewBar = new NetFileViewDialog(getActivity());
                mViewBar = mPhotoViewBar;
                mPhotoViewBar.show();
                
                List<NetdiskFile> files = mNetFileBar.getListData();
                // Finds the tapped file's index in the full list by id so the viewer opens on it;
                // if no id matches, the viewer starts at index 0. For example, ids [7, 9, 12] and
                // a tapped id of 12 give filteredIndex 2.
                int filteredIndex = 0;
                for (int i = 0; i < files.size(); ++i) {
                    if (files.get(i).getId() == fileItem.getId()) {
                        filteredIndex = i;
                        break;

                    }
                }
                mPhotoViewBar.playPhotos(files, filteredIndex);
                // The list is reloaded only when the viewer reports that it modified data; a plain
                // close leaves the list as it was.
                mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (((NetFileViewDialog) dialog).isModifiedData()) {
                            mNetFileBar.reloadDatas();
                        }
                    }
                });
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetFileBar = new NetdiskFileBar(getActivity());
		// The edited flag, click listener and async helper are all set before initData starts the
		// first load.
		mNetFileBar.setEdited(1);
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(getActivity(), false));
		mNetFileBar.initData();

        
        // Asynchronous; iCredit keeps its previous value until the callback arrives.
        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
			
			@Override
			public void onCredit(int errCode, int credit) {
				Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode + " credit is "+credit);
				iCredit = credit;
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_netdisk_files_container, null);
		final ViewGroup rl_main_container = (ViewGroup) view.findViewById(R.id.rl_main_container);
		View barContent = mNetFileBar.getContentView();
		// The bar is created in onCreate and outlives any single view, so on view recreation its
		// content view can still belong to the old layout; addView throws IllegalStateException
		// for a child that already has a parent, hence the detach.
		if (barContent.getParent() != null) {
			((ViewGroup) barContent.getParent()).removeView(barContent);
		}
		rl_main_container.addView(barContent);
		rl_notification_container = (ViewGroup) view.findViewById(R.id.rl_notification_container);
		// Called by the bar when editing starts on a child item; the tapped file's type picks the
		// isVideo argument.
		mNetFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public FileSelectionBar makeEditionBarAndShow(GroupViewItem parent, int childAdapterPos) {
				NetdiskFile file = (NetdiskFile) parent.files.get(childAdapterPos);
				// type 2: video
				if (file.getType() == 2) {
					return popupNetSelectionBar(mNetFileBar, rl_main_container, true);
				} else {
					return popupNetSelectionBar(mNetFileBar, rl_main_container, false);
				}
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		rlMainContainer = (RelativeLayout) view.findViewById(R.id.rl_main_container);
		llMain = (RelativeLayout) view.findViewById(R.id.ll_main);
		rlNotificationContainer = (RelativeLayout) view.findViewById(R.id.rl_notification_container);
		view.findViewById(R.id.btn_upload).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_upload) {
        	
        }
    }

	/**
	 * Builds a FileSelectionBar bound to editCtrl, maps its title-bar flags to file actions and
	 * attaches it to group. Flags -1 and -2 go straight to the host listener and need no
	 * selection; any other flag first needs at least one selected file. Delete, download and an
	 * accepted batch edit close the bar, stop editing and send -2, while publish, video edit,
	 * rename and a rejected batch edit leave it open.
	 */
	private FileSelectionBar popupNetSelectionBar(final ListEditController editCtrl, ViewGroup group, final boolean isVideo) {
		
		final FileSelectionBar selectionBar = new FileSelectionBar(getActivity(), editCtrl);
		selectionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {
			
			@Override
			public void clickFunc(View view, final int flag) {
				// Read on every click, so each action works on the selection as it is at that
				// moment.
				final List<NetdiskFile> files = mNetFileBar.getAllSelectedFiles();
				if (files.size() == 0 && flag != -2
						&& flag != -1) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.string.please_select_file);
                    return;
				}

				boolean bShouldClose = false;
				switch (flag) {
				case -2:
				case -1:
					if (mFragmentHandleListener != null) {
						mFragmentHandleListener.onHandleMessage(flag);
					}
					break;
				case 0:
					// delete
					NetFileEdition deleteNetFile = new NetFileEdition();
					// When deletion completes, the deleted items are removed from the list and
					// more data is then requested.
					deleteNetFile.deleteFiles(getActivity(), files,
							new NetFileEdition.OnEditionDoneListener() {

						@Override
						public void onEditionDone(List<NetdiskFile> items) {
							mNetFileBar.removeDatas(items);
							mNetFileBar.requestMoreData();
						}
					});

					bShouldClose = true;

					break;
				case 1:
					// publish
					NetFileEdition publishNetFile = new NetFileEdition();
					// Publish, video edit and rename each act only on the first selected file; any
					// others are ignored.
					publishNetFile.publishFile(getActivity(), files.get(0), null);

					break;
				case 2:
					// edit video
					NetFileEdition editvideoNetFile = new NetFileEdition();
					editvideoNetFile.prettyVideo(getActivity(), files.get(0), null);
					
					break;
				case 3:
					// rename
					NetFileEdition renameNetFile = new NetFileEdition();
					renameNetFile.renameFile(getActivity(), files.get(0),
							new NetFileEdition.OnEditionModifyDoneListener() {

								@Override
								public void onEditionModifyDone(
										NetdiskFile oldfile,
										NetdiskFile newfile) {
									mNetFileBar.replaceItemInGroupList(oldfile,
											newfile);
								}
							});

					break;
				case 13:
					// download
					TaskUtil.downloadNetFile(getActivity(), files);
					bShouldClose = true;
					break;
				case 14:
					// Magisto edit: at most 50 files and 4 GB in total
					if (mNetFileBar.getSelectionNum()[0] > 50) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(),
								R.string.select_file_count_too_many);
						break;
					}
					// Index 3 is divided by 1024 three times to compare it with the 4 GB limit; a
					// rejection also keeps the bar open.
					if (mNetFileBar.getSelectionNum()[3] / 1024 / 1024 / 1024 > 4) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(),
								R.string.select_file_size_too_large);
						break;
					}
					NetFileEdition magistoNetFile = new NetFileEdition();
					magistoNetFile.editViaMagistoApi(getActivity(), files);
					bShouldClose = true;
					
					break;
				default:
					break;
				}
				// Dismisses the bar, turns editing off on the controller, then tells the host with
				// -2.
				if (bShouldClose) {
					selectionBar.dismiss();
					editCtrl.setIsEditing(false);
					if (mFragmentHandleListener != null) {
						mFragmentHandleListener.onHandleMessage(-2);
					}
				}

			}
		});
		selectionBar.attachView(group);
		return selectionBar;
	}

	/**
	 * Fires a long click on the adapter's stored long-press view when one exists, then marks every
	 * item as selected.
	 */
	public void selectAll() {
		if (mNetFileBar != null && mNetFileBar.getAdapter() != null
				&& mNetFileBar.getAdapter().getLongPressView() != null) {
			mNetFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mNetFileBar.setAllItemsSelection(true);
	}

	/**
	 * Same long click as selectAll, but it then clears every selection and resets the selected
	 * count to 0.
	 */
	public void selectOn() {
		if (mNetFileBar != null && mNetFileBar.getAdapter() != null && mNetFileBar.getAdapter().getLongPressView() != null) {
			mNetFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mNetFileBar.setAllItemsSelection(false);
		mNetFileBar.setSelectedNum(0);
	}

	/**
	 * Closes the edition bar only when one is open; the cast matches the FileSelectionBar type
	 * that the factory returns.
	 */
	public void selectOff() {
		if (mNetFileBar.getEditionBar() != null) {
			((FileSelectionBar) mNetFileBar.getEditionBar()).close();
		} 
	}


	@Override
	public void onResume() {
		super.onResume();
		// Anonymous users only get a data refresh: the credit query, the refresh-flag handling and
		// the -2 notice are all skipped.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
			mNetFileBar.refreshAllData();
			return;
		}
		
		mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
			
			@Override
			public void onCredit(int errCode, int credit) {
				Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode + " credit is "+credit);
				iCredit = credit;
			}
		});
		
		if (mNetFileBar != null) {
			// The app-wide flag asks for one full refresh and is cleared right after, so later
			// resumes fall back to initData.
			if ( WelvirixApp.getInstance().getNetDiskFileNeedRefresh()) {
				refreshListData();
				WelvirixApp.getInstance().setNetDiskFileNeedRefresh(false);
			} else {
				mNetFileBar.initData();
			}
		}
		if (mFragmentHandleListener != null) {
			mFragmentHandleListener.onHandleMessage(-2);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
    /**
     * Second entry point for actions on the current selection, numbered 0 publish, 1 rename, 2
     * download, 3 delete, which differs from the selection bar's flags. Download and delete end
     * editing at once and send -2, without waiting for the action to finish. Publish, rename and
     * unknown indexes leave editing on.
     */
    public void onClickOption(int optionIndex) {
        final List<NetdiskFile> files = mNetFileBar.getAllSelectedFiles();
        if (files.size() == 0) {
            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
            return;
        }

        boolean bShouldClose = true;
        switch (optionIndex) {
            case 0:
            	//publish
            	if (files.size() > 1) {
            		AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.only_support_one_file);
					return;
				}
            	// Publishing waits for the post dialog, so editing must stay on here; publishPost
            	// ends it later.
            	showEditDialog();
            	
            	bShouldClose = false;
                break;
    
            case 1:
            	//rename
                NetFileEdition renameNetFile = new NetFileEdition();
                renameNetFile.renameFile(getActivity(), files.get(0), new NetFileEdition.OnEditionModifyDoneListener() {
                    @Override
                    public void onEditionModifyDone(NetdiskFile oldfile, NetdiskFile newfile) {
                        mNetFileBar.replaceItemInGroupList(oldfile, newfile);
                    }
                });
                bShouldClose = false;
                break;
            
            case 2:
            	//download
                TaskUtil.downloadNetFile(getActivity(), files);
                break;
                
            case 3:
            	//delete
                NetFileEdition deleteNetFile = new NetFileEdition();
                deleteNetFile.deleteFiles(getActivity(), files, new NetFileEdition.OnEditionDoneListener() {

                    @Override
                    public void onEditionDone(List<NetdiskFile> items) {
                        mNetFileBar.removeDatas(items);
                        mNetFileBar.requestMoreData();
                    }
                });

                break;

            default:
                bShouldClose = false;
                break;
        }

        if (bShouldClose) {
            mNetFileBar.setIsEditing(false);
            if (mFragmentHandleListener != null) {
                mFragmentHandleListener.onHandleMessage(-2);
            }
        }
    }
    /**
     * Opens the post editor and handles only its confirm button. Text that is empty after trimming
     * leaves the dialog open and does nothing. On confirm, the first selected file is read again
     * and stored in mNetFile before publishPost is called.
     */
    public void showEditDialog() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_confirm) {
                        String postContent = postEditDialog.getTvPostContent().getText().toString().trim();
                        if (!postContent.equals("")) {                  	
                        	final List<NetdiskFile> files = mNetFileBar.getAllSelectedFiles();
                            mNetFile = files.get(0);
                            publishPost(postContent, "", null, 1, null, null);
                            postEditDialog.dismiss();
                        }
                }
            }
        };
        postEditDialog = new PostEditDialog(getActivity(), R.style.loading_dialog, clickListener);
        postEditDialog.show();
}

    /**
     * Shows a cancelable loading dialog and creates a post that references mNetFile's id, so
     * mNetFile must be set before this call. The values tagTtle, content, vis and tagLL are passed
     * on, together with the literal reference type 1.
     */
    protected void publishPost(String content, String tagTtle, int[] vis, int refType, String tags[], String tagLL) {

        final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        loadingDlg.setCancelable(true);
        loadingDlg.show();
      

        mNetdisk.createFilePost(tagTtle, content, vis, 1, /*refId*/mNetFile.getId(),
        		null, tagLL, new NetDiskController.onCommenResWithIntAndLongListener() {
					
					@Override
					public void onCommonRes(int resCode, int total, long res) {
						loadingDlg.dismiss();
						 // On success (resCode SUCCESS), total is treated as the new post's id. The post
						 // is fetched by that id and handed to the system share sheet. Edit mode
						 // ends whether or not the post succeeds.
						 if (resCode == ErrorCode.SUCCESS) {
							 mNetFileBar.setIsEditing(false);
			                    if (mFragmentHandleListener != null) {
			                        mFragmentHandleListener.onHandleMessage(-2);
			                    }
			                    final Long postId = (long)total;
			            		// Fetches the new post by its id and shares the first result
			            		// through the system share sheet; a null or empty list ends
			            		// silently with nothing shared.
			            		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(postId,
			            				new NetDiskController.OnFetchPostListListener() {
			            					
			            					@Override
			            					public void onFetchPostList(int errCode, List<Post> posts, int total) {
			            						if (posts != null && posts.size() > 0) {
			            							Log.d(TAG, "Load Post:" + String.valueOf(postId));
			            						} else {
			            							return;
			            						}
			            						
			            						final Post post = posts.get(0);
			            						final SocialShare share = new SocialShare();         		
			                					share.sharePostToSystem(getActivity(), post);
			            					}
			            				});
			            			
			                } else {
			                    mNetFileBar.setIsEditing(false);
			                    if (mFragmentHandleListener != null) {
			                        mFragmentHandleListener.onHandleMessage(-2);
			                    }
			                }
					}
				});
    }
}
