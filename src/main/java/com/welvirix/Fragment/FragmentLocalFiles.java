/*
 * Hosts a grouped list of local files. Tapping a file opens a viewer dialog at that file's place
 * in the flat list, and the list reloads if the viewer changed anything. In edit mode a selection
 * bar runs actions on the selected files: edit, publish, delete, rename, upload, select all and
 * cancel. The host is told of cancel and select-all through FragmentHandleListener. It is also
 * told when an action ends edit mode. The list bar is created and loaded in onCreate; onCreateView
 * adds its view, so onCreate must have run first.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.LocalFileSelectionBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FragmentLocalFiles extends BaseFragment {

	/**
	 * Created in onCreate; onCreateView, the click listener and the select methods all use it.
	 */
	protected LocalFileBar mLocalFileBar;
	/**
	 * At most one viewer is kept; a showing viewer is dismissed before a new one opens.
	 */
	LocalFileViewDialog mLocalPhotoViewBar ;
	private FragmentHandleListener mFragmentHandleListener;
	private View mContentView;
	
	/**
	 * Receives action code -2 (cancel, also sent after an action ends edit mode) and -1 (select
	 * all).
	 */
	public interface FragmentHandleListener{
		void onHandleMessage(int actionCode);
	}
	
	public void setFragmentHandleListener(FragmentHandleListener listener){
		mFragmentHandleListener = listener;
	}

	
	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		
		 @Override
		 public void onItemClick(GroupViewItem item, int position) {
		 // The position indexes the tapped group's files; the loop then finds the same path in the
		 // flat list. With flat list [a, b, c] and b tapped, start is 1; with no match it stays 0.
		 File file = (File) item.files.get(position);

		 if(mLocalPhotoViewBar != null && mLocalPhotoViewBar.isShowing()){
			 mLocalPhotoViewBar.dismiss();
		 }
		 mLocalPhotoViewBar = new LocalFileViewDialog(getActivity());
		 mLocalPhotoViewBar.show();
		 
		 List<File> files = mLocalFileBar.getListData();
		 int startShowPosition = 0;
		 for(int i=0;i<files.size();i++){
			 File item1 = files.get(i);
			 if(item1.getPath().equals(file.getPath())){
				 startShowPosition = i;
				 break;
			 }			 
		 }		 
		 mLocalPhotoViewBar.playPhotos(mLocalFileBar.getListData(), startShowPosition);
		 mLocalPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Reloads the list only when the viewer reports that it modified files, such as by
				// deleting or editing them.
				if(((LocalFileViewDialog)dialog).isModifiedData()){
					mLocalFileBar.reloadDatas();
				}
			}
		});
		}

	};
	
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		  // Inflated without a parent; the root is kept in mContentView so the selection bar can
		  // attach to it.
		  View view = inflater.inflate(R.layout.fragment_local_files_container, null);
		  mContentView = view;
		  
		  ViewGroup container2 = (ViewGroup)view.findViewById(R.id.rl_main_container);
		  container2.addView(mLocalFileBar.getContentView());
		  // The factory ignores the item and type and always builds a bar over mLocalFileBar.
		  mLocalFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			
			@Override
			public LocalFileSelectionBar makeEditionBarAndShow(GroupViewItem item,int type) {
				return popupLocalSelectionBar(mLocalFileBar, mContentView);
			}
		});
		  
		 return view;
	}
	
	/**
	 * editCtrl is the list bar itself, so setIsEditing(false) below leaves its edit mode.
	 */
	private LocalFileSelectionBar popupLocalSelectionBar(
			final ListEditController editCtrl, View locateView) {

		final LocalFileSelectionBar editionBar = new LocalFileSelectionBar(
				getActivity(), editCtrl);
		editionBar
				.setTitleBarRunner(new LocalFileSelectionBar.TitleFunctionRunner() {

					@Override
					public void clickFunc(View functionView, int actionCode) {
						final List<File> allSelectedFiles = mLocalFileBar
								.getAllSelectedFiles();
						// -2: cancel, -1: select all; both work without a selection
						if (allSelectedFiles.size() == 0
								&& actionCode != -2
								&& actionCode != -1) {
							AlertDialogHelper.showWelvirixHintDialog(
									getActivity(), R.string.please_select_file);
							return;
						}
						// When needEnd stays true the bar is dismissed, edit mode ends and the
						// host gets -2. Edit (15), publish (4) and upload (1) end it. Cancel,
						// select all, delete, rename and unknown codes keep the bar open.
						boolean needEnd = true;
						switch (actionCode) {
						case 15: // edit via MeiCam
							LocalFileEdition localFileEdition = new LocalFileEdition();
							localFileEdition.editViaMeiCamApi(getActivity(),
									allSelectedFiles);
							break;
						case -2: // cancel
							if(mFragmentHandleListener!= null){
								mFragmentHandleListener.onHandleMessage(actionCode);
							}
							needEnd = false;
							break;
						case 4: // publish
							String fileName = allSelectedFiles.get(0).getPath()
									.toLowerCase(Locale.getDefault());
							LocalFileEdition localPublish = new LocalFileEdition();
							// Publishing uses only the first selected file, as rename does; extra
							// selections are ignored.
							localPublish.publishFile(getActivity(),
									allSelectedFiles.get(0), null);
							needEnd = true;
							break;
						case -1: // select all
							if(mFragmentHandleListener!= null){
								mFragmentHandleListener.onHandleMessage(actionCode);
							}
							needEnd = false;
							break;
						case 0: // delete
							LocalFileEdition removeLFE = new LocalFileEdition();
							removeLFE.deleteFiles(getActivity(),
									allSelectedFiles,
									new LocalFileEdition.OnEditionDoneListener() {

										@Override
										public void onEditionDone(
												List<File> resultFileList) {
											// Only the files the callback reports are removed from
											// the list.
											mLocalFileBar
													.removeDatas(resultFileList);

										}
									});
							needEnd = false;
							break;
						case 2: // rename
							LocalFileEdition renameLFE = new LocalFileEdition();
							renameLFE.renameFile(getActivity(),
									allSelectedFiles.get(0),
									new LocalFileEdition.OnEditionModifyDoneListener() {

										@Override
										public void onEditionModifyDone(
												File oldFile, File newFile) {
											mLocalFileBar.replaceItemInGroupList(oldFile, newFile);
										}
									});
							needEnd = false;
							break;
						case 1: // upload
							LocalFileEdition uploadTask = new LocalFileEdition();
							uploadTask.uploadFiles(getActivity(),
									allSelectedFiles,
									new LocalFileEdition.OnEditionDoneListener() {

										@Override
										public void onEditionDone(
												List<File> resultFileList) {
											// After the upload is queued, the task screen opens
											// with the flag for returning to home.
											Intent intent = new Intent(
													getActivity(),
													FragmentActivty.class);
											intent.putExtra(
													"fragmenttype",
													FragmentActivty.TYPE_TASK);
											intent.putExtra(
													"fragmentbacktohome",
													true);
											getActivity().startActivity(intent);
										}
									});

							break;
						default:
							needEnd = false;
							break;
						}

						if (needEnd) {
							editionBar.dismiss();
							editCtrl.setIsEditing(false);
							if(mFragmentHandleListener != null){
								mFragmentHandleListener.onHandleMessage(-2);
							}
						}
					}
				});

		// The bar overlays the fragment's root view.
		editionBar.attachView((ViewGroup)mContentView);
		return editionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalFileBar = new LocalFileBar(getActivity());
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.initData();
	}


	public void selectOn(){
		// Simulating a long press on the adapter's long-press view enters edit mode; then every
		// selection and the count are cleared.
		if(mLocalFileBar.getAdapter() != null && mLocalFileBar.getAdapter().getLongPressView() != null){
			mLocalFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mLocalFileBar.setAllItemsSelection(false);
		mLocalFileBar.setSelectedNum(0);
	}
	
	public void selectOff(){
		// Closes the selection bar if one is open; the factory always makes a
		// LocalFileSelectionBar, which the cast relies on.
		if(mLocalFileBar.getEditionBar() != null){
			((LocalFileSelectionBar)mLocalFileBar.getEditionBar()).close();
		}
	}
	
	public void selectAll(){
		// Enters edit mode the same way as selectOn, then marks every item selected.
		if(mLocalFileBar!= null && mLocalFileBar.getAdapter() != null && mLocalFileBar.getAdapter().getLongPressView() != null){
			mLocalFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mLocalFileBar.setAllItemsSelection(true);
	}
	
	@Override
	ViewGroup getNotificationContainer() {
		// Returns null: this fragment provides no notification container.
		return null;
	}

	@Override
	void refreshListData() {
		
	}

}
