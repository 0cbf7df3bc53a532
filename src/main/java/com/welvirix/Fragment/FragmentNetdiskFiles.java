/*
 * Shows a net-disk file list and the actions on it. A NetdiskFileBar is built once in onCreate,
 * and onCreateView moves its list view into the newly inflated container each time. Tapping an
 * item whose status is not 0 opens a viewer dialog over the whole list. Long-press editing pops a
 * FileSelectionBar whose title-bar functions, like the public onClickOption entry, act on the
 * selected files through NetFileEdition or TaskUtil. An edit credit is fetched asynchronously in
 * onCreate and onResume and gates the remote video edit in onClickOption. A host-set
 * FragmentHandleListener receives numeric messages, including -2 whenever editing closes and on
 * each non-anonymous resume.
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
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.util.List;

public class FragmentNetdiskFiles extends BaseFragment implements View.OnClickListener {
    /**
     * Each instance owns its own bar, created in onCreate; the null checks elsewhere guard calls
     * made before onCreate.
     */
    protected NetdiskFileBar mNetFileBar;
    /**
     * Points at the same dialog as mPhotoViewBar once an item has been tapped; both are replaced
     * on every tap.
     */
    protected NetFileViewDialog mViewBar;
    private static final String TAG = "FragmentNetdiskFiles";
    private RelativeLayout rlMainContainer, llMain, rlNotificationContainer;
    private FragmentHandleListener mFragmentHandleListener;
    /**
     * Viewer for the most recently tapped item, kept so that one still showing can be dismissed
     * before a new one opens.
     */
    NetFileViewDialog mPhotoViewBar;
    /**
     * The last bar made by popupNetSelectionBar; it stays null until the first popup, which is why
     * onClickOption checks it before dismissing.
     */
    FileSelectionBar selectionBar;

    /**
     * Credit from the latest queryAutoEditeCredit callback; it stays 0 until a callback arrives,
     * so onClickOption refuses the remote edit until then.
     */
    private int iCredit;
    public void setFragmentHandleListener(FragmentHandleListener mFragmentHandleListener) {
        this.mFragmentHandleListener = mFragmentHandleListener;
    }

    /**
     * Set in onCreateView and returned by getNotificationContainer, so it is null before the view
     * exists.
     */
    private ViewGroup rl_notification_container;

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
        public void onItemClick(GroupViewItem h, int pos) {
            NetdiskFile file = (NetdiskFile) h.files.get(pos);
            // A file with status 0 gets a warning hint and no viewer.
            if (file.getStatus() == 0) {
                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
                return;
            }

            // Dismissing the previous viewer first keeps at most one viewer open.
            if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) mPhotoViewBar.dismiss();
            mPhotoViewBar = new NetFileViewDialog(getActivity());
            mViewBar = mPhotoViewBar;
            mPhotoViewBar.show();

            List<NetdiskFile> listData = mNetFileBar.getListData();
            // Finds the tapped file's position in the whole list by id; if no id matches, playback
            // starts at index 0.
            int index = 0;
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getId() == file.getId()) {
                    index = i;
                    break;
                }
            }
            mPhotoViewBar.playPhotos(listData, index);
            // The list reloads only when the dialog reports modified data, so plain viewing causes
            // no refetch.
            mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (((NetFileViewDialog) dialog).isModifiedData()) {
                        mNetFileBar.reloadDatas();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetFileBar = new NetdiskFileBar(getActivity());
        mNetFileBar.setEdited(0);
        mNetFileBar.setOnItemClickListener(onNetFileItemClick);
        mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(getActivity(), true));
        mNetFileBar.initData();

        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
            @Override
            public void onCredit(int errCode, int credit) {
                Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode + " credit is " + credit);
                iCredit = credit;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.fragment_netdisk_files_container, null);

        ViewGroup rl_main_container = (ViewGroup) content.findViewById(R.id.rl_main_container);
        View barContent = mNetFileBar.getContentView();
        // The bar's content view persists from onCreate across view recreations, and a View can
        // have only one parent; without detaching it from the old container, addView would throw
        // IllegalStateException.
        if (barContent.getParent() != null) {
            ((ViewGroup) barContent.getParent()).removeView(barContent);
        }
        rl_main_container.addView(barContent);
        rl_notification_container = (ViewGroup) content.findViewById(R.id.rl_notification_container);
        // The list bar calls this factory when editing starts. Both branches build a selection bar
        // attached to the main container and differ only in the flag, which is true when the item
        // at groupPos has type 2.
        mNetFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
            @Override
            public FileSelectionBar makeEditionBarAndShow(GroupViewItem item, int groupPos) {
                if (((NetdiskFile) item.files.get(groupPos)).getType() == 2)
                    return popupNetSelectionBar(mNetFileBar, rl_main_container, true);
                return popupNetSelectionBar(mNetFileBar, rl_main_container, false);

            }

        });
        return content;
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
        // 上传按钮暂无操作
    }

    /**
     * Each call creates a new selection bar bound to controller c, stores it in selectionBar,
     * attaches it to rootV and returns it to the list bar.
     */
    private FileSelectionBar popupNetSelectionBar(ListEditController c, ViewGroup rootV, final boolean isVideo) {
        selectionBar = new FileSelectionBar(getActivity(), c);
        selectionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {

            @Override
            public void clickFunc(View v, int funcId) {
                // 只有删除、下载和 magisto 编辑会关闭编辑栏
                boolean shouldCloseEdition = false;
                List<NetdiskFile> selectedFiles = mNetFileBar.getAllSelectedFiles();
                // funcIds -2 and -1 go to the host listener even with nothing selected; every
                // other id needs at least one selection, so, for example, delete with zero files
                // shows a hint and returns before the switch.
                if (selectedFiles.size() == 0 && (funcId != -2 && funcId != -1)) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
                    return;
                }
                switch (funcId) {
                    case 0:  //delete file
                        new NetFileEdition().deleteFiles(getActivity(), selectedFiles, new NetFileEdition.OnEditionDoneListener() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onEditionDone(List<NetdiskFile> items) {
                                // After the delete completes, the returned items leave the list
                                // and more data is requested.
                                mNetFileBar.removeDatas(items);
                                mNetFileBar.requestMoreData();
                            }
                        });
                        shouldCloseEdition = true;
                        break;
                    case 1:  //publish file
                        // Publish, produce and rename act on the first selected file only and
                        // leave the bar open.
                        new NetFileEdition().publishFile(getActivity(), selectedFiles.get(0),null);

                        break;
                    case 2:  //producion file
                        new NetFileEdition().prettyVideo(getActivity(), selectedFiles.get(0),null);
                        break;

                    case 14:  //edit video via magisto api
                        // More than 50 selected files are refused; exactly 50 pass. Neither
                        // refusal here sets shouldCloseEdition, so the bar stays open.
                        if (mNetFileBar.getSelectionNum()[0] > 50) {
                            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_count_too_many);
                            break;
                        }

                        // The three integer divisions truncate, so only a value that divides down
                        // to 5 or more is refused; any value below 5 × 1024 × 1024 × 1024 ends at
                        // 4 or less and passes.
                        if ((mNetFileBar.getSelectionNum()[3] / 1024 / 1024 / 1024) > 4) {
                            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_size_too_large);
                            break;
                        }

                        new NetFileEdition().editViaMagistoApi(getActivity(), selectedFiles);
                        shouldCloseEdition = true;

                        break;
                    case 3:
                        new NetFileEdition().renameFile(getActivity(), selectedFiles.get(0), new NetFileEdition.OnEditionModifyDoneListener() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onEditionModifyDone(NetdiskFile oldItem, NetdiskFile newItem) {
                                mNetFileBar.replaceItemInGroupList(oldItem, newItem);
                            }
                        });
                        break;
                    case 13:
                        TaskUtil.downloadNetFile(getActivity(), selectedFiles);
                        shouldCloseEdition = true;
                        break;
                    case -2:
                        // -2 and -1 are passed through unchanged to the host.
                        if (mFragmentHandleListener != null) {
                            mFragmentHandleListener.onHandleMessage(funcId);
                        }
                        break;
                    case -1:
                        if (mFragmentHandleListener != null) {
                            mFragmentHandleListener.onHandleMessage(funcId);
                        }
                        break;
                }
                // Closing dismisses this bar, stops editing on the controller the bar was built
                // for, and sends the host -2, the same id sent on resume.
                if (shouldCloseEdition) {
                    selectionBar.dismiss();
                    c.setIsEditing(false);
                    if (mFragmentHandleListener != null) {
                        mFragmentHandleListener.onHandleMessage(-2);
                    }
                }
            }
        });

        selectionBar.attachView(rootV);
        return selectionBar;
    }

    /**
     * 进入选择模式，不选中任何文件
     */
    public void selectOn() {
        // When the adapter holds a long-press view, clicking it runs the same path as a user long
        // press; the selection is then cleared and the count reset to 0, so selection mode starts
        // empty.
        if (!(mNetFileBar == null || mNetFileBar.getAdapter() == null || mNetFileBar.getAdapter().getLongPressView() == null)) {
            mNetFileBar.getAdapter().getLongPressView().performLongClick();
        }
        mNetFileBar.setAllItemsSelection(false);
        mNetFileBar.setSelectedNum(0);
    }

    /**
     * 关闭编辑栏
     */
    public void selectOff() {
        // Closes only when the list bar currently has an edition bar, which is cast to
        // FileSelectionBar.
        if (mNetFileBar.getEditionBar() != null) {
            ((FileSelectionBar) mNetFileBar.getEditionBar()).close();
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Uses the same long-press entry as selectOn, but then marks every item selected.
        if (!(mNetFileBar == null || mNetFileBar.getAdapter() == null || mNetFileBar.getAdapter().getLongPressView() == null)) {
            mNetFileBar.getAdapter().getLongPressView().performLongClick();
        }
        mNetFileBar.setAllItemsSelection(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // An anonymous login only refreshes the list and returns, so there is no credit query, no
        // refresh-flag handling and no -2 message for it.
        if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
            mNetFileBar.refreshAllData();
            return;
        }
        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
            @Override
            public void onCredit(int errCode, int credit) {
                Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode + " credit is " + credit);
                iCredit = credit;
            }
        });

        if (mNetFileBar != null) {
            // The app-wide flag forces one full refresh; it is cleared after use, so the next
            // resume runs initData instead.
            if (WelvirixApp.getInstance().getNetDiskFileNeedRefresh()) {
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
     * Host callback that receives funcIds -1 and -2 from the selection bar, and -2 when editing
     * closes or the fragment resumes.
     */
    public interface FragmentHandleListener {
        void onHandleMessage(int id);
    }

    /**
     * Handles option ids sent from outside the selection bar, where 0 is the remote edit, 1
     * rename, 2 download and 3 delete. Unlike clickFunc, it closes editing by default and each
     * case opts out. Every id, even an unknown one, needs a selection first.
     */
    public void onClickOption(int id) {
        boolean shouldCloseEdition = true;
        List<NetdiskFile> selectedFiles = mNetFileBar.getAllSelectedFiles();
        if (selectedFiles.size() == 0) {
            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
            return;
        }
        switch (id) {
            case 0:  //edit video via magisto api
                // Applies the same limits as funcId 14, but each refusal here also keeps editing
                // open.
                if (mNetFileBar.getSelectionNum()[0] > 50) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_count_too_many);
                    shouldCloseEdition = false;
                    break;
                }

                if ((mNetFileBar.getSelectionNum()[3] / 1024 / 1024 / 1024) > 4) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_size_too_large);
                    shouldCloseEdition = false;
                    break;
                }
                // The credit must be positive; at the default 0, before any credit callback, this
                // shows the not-enough-credit hint instead.
                if (iCredit > 0) {
                    new NetFileEdition().editViaMagistoApi(getActivity(), selectedFiles);
                } else {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.credit_is_not_enough);
                    shouldCloseEdition = false;
                    break;
                }

                break;

            case 1:
                new NetFileEdition().renameFile(getActivity(), selectedFiles.get(0), new NetFileEdition.OnEditionModifyDoneListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onEditionModifyDone(NetdiskFile oldItem, NetdiskFile newItem) {
                        mNetFileBar.replaceItemInGroupList(oldItem, newItem);
                    }
                });
                // Rename leaves editing open, while download and delete close it.
                shouldCloseEdition = false;
                break;
            case 2:
                TaskUtil.downloadNetFile(getActivity(), selectedFiles);
                break;
            case 3:
                new NetFileEdition().deleteFiles(getActivity(), selectedFiles, new NetFileEdition.OnEditionDoneListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onEditionDone(List<NetdiskFile> items) {
                        mNetFileBar.removeDatas(items);
                        mNetFileBar.requestMoreData();
                    }
                });
                break;
            default:
                shouldCloseEdition = false;
                break;
        }
        if (shouldCloseEdition) {
            // selectionBar is null if no bar has been popped yet; in that case only the editing
            // flag and the -2 message apply.
            if (selectionBar != null) {
                selectionBar.dismiss();
            }
            mNetFileBar.setIsEditing(false);
            if (mFragmentHandleListener != null) {
                mFragmentHandleListener.onHandleMessage(-2);
            }
        }
    }

}
