/*
 * Shows items of type T, fetched page by page, as a grouped list of GroupViewItem rows, with a
 * multi-select editing mode. A subclass implements absLoadRealData to fetch a page and then calls
 * onFetchRealData. That method merges the page into the raw list mData at its page offset,
 * regroups everything through genUiList, rebuilds the fast-scroll section indexer and hands the
 * rows to ListBar.onFetchData. Rows of type 1 carry a date, and rows of type 2 carry files with a
 * parallel selections list. Click, long-click, select-all and per-day selection all flip those
 * flags and keep running counters in step, which getSelectionNum reports. Calling refreshAllData
 * before a page-1 fetch makes that fetch replace the data instead of merging into it.
 */
package com.welvirix.bar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.model.OnLineCamFile;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public abstract class GroupListBar<T> extends ListBar<GroupViewItem> implements
        ListEditController {

    private static final String TAG = "GroupListBar";
    /**
     * Number of items per page, used both to request pages and to turn a page index into an offset
     * in mData.
     */
    static final int PAGE_SIZE = 60;
    /**
     * Raw items in fetch order, where page n occupies positions (n-1)*PAGE_SIZE onward; everything
     * shown is regrouped from this list.
     */
    private List<T> mData;
    /**
     * Rows built by genUiList from mData; the selection flags live inside these rows, so replacing
     * the list loses them unless they are copied across.
     */
    private List<GroupViewItem> mUiData;
    protected FastScrollSectionIndexer mIndexer;
    /**
     * Item total last reported by a fetch; removeDatas lowers it by the number of items actually
     * removed.
     */
    private int mTotalCount;

    protected GroupListBaseAdapter mFilesAdapter;
    /**
     * Set by refreshAllData and consumed by the next page-1 fetch with action 1, which then
     * discards all old data and selection counters.
     */
    private boolean bRefreshAllData = false;

    /**
     * Cached copy of the adapter's selected count, refreshed on each onFetchRealData.
     */
    private int selectedCount = 0;
    private boolean isSingleSelect = false;
    private SelectionChangeListener mEditionBar;
    setDaySelectionListener mSetDaySelectionListener;
    PopupEditionBarFactory mPopupEditBarFunc;
    private GroupListBaseAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Click handler installed on the adapter: in editing mode it toggles the tapped file's
     * selection, otherwise it forwards the click to the listener set through
     * setOnItemClickListener.
     */
    private GroupListBaseAdapter.OnItemClickListener mOnSelectMode = new GroupListBaseAdapter.OnItemClickListener() {
        public void switchSelectFile(GroupViewItem funcItem, int index) {
            // The old flag is read before it is flipped at the end, so the counter updates below
            // know which way to go.
            boolean isSelected = funcItem.selections.get(index);

            if (isSelected)
                mSelectedNum--;
            else
                mSelectedNum++;
            // Size and duration totals are kept only for NetdiskFile entries; type 2 counts as a
            // video and adds duration, any other type counts as a photo. Failures here are
            // swallowed so the flag still flips.
            try {
                Object obj = funcItem.files.get(index);
                if (obj instanceof NetdiskFile) {
                    NetdiskFile cf;
                    cf = (NetdiskFile) obj;
                    if (cf.getType() == 2) {
                        if (isSelected) {
                            mSelectDuration -= cf.getMediaDuration();
                            mSelectSize -= cf.getFullSize();
                            mSelectVideos--;
                        } else {
                            mSelectDuration += cf.getMediaDuration();
                            mSelectSize += cf.getFullSize();
                            mSelectVideos++;
                        }
                    } else {
                        if (isSelected) {
                            mSelectSize -= cf.getFullSize();
                            mSelectPhotos--;
                        } else {
                            mSelectSize += cf.getFullSize();
                            mSelectPhotos++;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Flips the flag only after the counters are updated. Example: a selected video of 30
            // with size 500 lowers the duration total by 30, the size total by 500 and the video
            // count by 1, then becomes unselected.
            funcItem.selections.set(index, !isSelected);
            mAdapter.notifyDataSetChanged();
            if (mEditionBar != null) {
                mEditionBar.onSelectionChange();
            }

            // Lets the day listener recompute the day header's state from the current rows.
            if (mSetDaySelectionListener != null) {
                mSetDaySelectionListener.makeTheDaySelected(funcItem, mUiData, index);
            }

        }

        @Override
        public void onItemClick(GroupViewItem funcItem,
                                int index) {
            // In single-select mode every click is forwarded, whether or not editing is on.
            if (isSingleSelect) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(funcItem, index);
                }
            } else {
                if (isEditing()) {
                    switchSelectFile(funcItem, index);
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(funcItem, index);
                    }
                }
            }

        }
    };

    /**
     * Running selection totals, reset by setAllItemsSelection and by a refresh, and changed only
     * by the selection paths in this class.
     */
    private int mSelectedNum = 0;
    private int mSelectDuration = 0;
    private int mSelectSize = 0;
    private int mSelectPhotos = 0;
    private int mSelectVideos = 0;
    /**
     * Reused output array for getSelectionNum: count, file type of the first selected file,
     * duration, size, photos, videos.
     */
    private int[] mSelectedNumAndType = new int[6];

    /**
     * Long-press handler: when not already editing, it enters editing mode with the pressed file
     * as the only selection and asks the factory to show an edition bar.
     */
    private GroupListBaseAdapter.OnItemLongClickListener onFileItemLongClick = new GroupListBaseAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(GroupViewItem funcItem,
                                    int index) {
            //select mode
            if (isEditing() == false) {
                // setIsEditing also clears every selection and zeroes the counters, so the
                // increments below start from zero and leave a count of 1.
                setIsEditing(true);
                funcItem.selections.set(index, true);
                mSelectedNum++;
                try {
                    Object obj = funcItem.files.get(index);
                    if (obj instanceof NetdiskFile) {
                        NetdiskFile cf;
                        cf = (NetdiskFile) obj;
                        if (cf.getType() == 2) {
                            mSelectDuration += cf.getMediaDuration();
                            mSelectSize += cf.getFullSize();
                            mSelectVideos++;
                        } else {
                            mSelectSize += cf.getFullSize();
                            mSelectPhotos++;
                        }
                    }

                } catch (Exception e) {
                }
                // Redraws before the edition bar is created, so the bar sees the list already
                // showing the selection.
                notifyDataSetChanged();
                if(mPopupEditBarFunc != null){
                    // The returned bar replaces any earlier SelectionChangeListener and is
                    // notified by later selection changes.
                    mEditionBar = mPopupEditBarFunc.makeEditionBarAndShow(funcItem, index);
                }
                if (mSetDaySelectionListener != null) {
                    mSetDaySelectionListener.makeTheDaySelected(funcItem, mUiData, index);
                }
            }
        }

    };

    /**
     * Wires the given adapter as this bar's list adapter and installs the loading-more footer and
     * both internal click handlers.
     */
    public GroupListBar(Context context,
                        GroupListBaseAdapter adapter) {
        super(context);

        mFilesAdapter = adapter;

        mData = new ArrayList<T>();
        mUiData = new ArrayList<GroupViewItem>();

        setListAdapter(mFilesAdapter);

        // The adapter asks for this view when it needs the loading-more row.
        mFilesAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int position, View view,
                                  ViewGroup parent) {
                return initLoadingMoreUi(view);
            }
        });
        mFilesAdapter.setOnItemClickListener(mOnSelectMode);
        mFilesAdapter.setOnItemLongClickListener(onFileItemLongClick);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public List<T> getListData() {
        return mData;
    }
    
    /**
     * Removes the given items from mData and lowers mTotalCount by how many were really present.
     * Example: removing 3 items of which 2 are in mData turns a total of 100 into 98. The list is
     * then regrouped.
     */
    public void removeDatas(Collection<T> deletedDatas){
    	int beforCount = mData.size();
    	mData.removeAll(deletedDatas);
    	int afterCount = mData.size();
    	// Counting the list size before and after ignores items that were not in mData.
    	mTotalCount = mTotalCount - (beforCount - afterCount);
        reloadDatas();
    }

    public void setSingleSelect(boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
    }

    /**
     * Only sends a change notification to the edition bar; the counters themselves are kept by the
     * selection methods.
     */
    public void setSelectedNum(int selectedNum) {
        if (mEditionBar != null) {
            mEditionBar.onSelectionChange();
        }
    }

    /**
     * Regroups the current mData and redisplays it as a fresh action-1 load, reusing the last
     * section indexer. Selection flags held in the old rows are not carried over.
     */
    public void reloadDatas() {
        mUiData = genUiList(mData);
        clearData();
        // The total passed on counts unloaded raw items plus loaded rows, because the list shows
        // rows rather than items.
        onFetchData(1, mUiData, 0,
                mTotalCount - mData.size() + mUiData.size(), mIndexer);
        notifyDataSetChanged();
    }

    /**
     * Swaps one item for another by reference identity in both the grouped rows and mData. In each
     * file row and in mData only the first match is replaced.
     */
    public void replaceItemInGroupList(T orignFile, T newFile) {

        for (GroupViewItem groupItem : mUiData) {
            if (groupItem.type == 2) {
                int count = 0;
                for (Object obj : groupItem.files) {
                    if (orignFile == obj) {
                        groupItem.files.set(count, newFile);
                        break;
                    }
                    count++;
                }
            }
        }

        int count = 0;
        for (T obj : mData) {
            if (orignFile == obj) {
                mData.set(count, newFile);
                break;
            }
            count++;
        }

        notifyDataSetChanged();
    }

    /**
     * Builds the displayed rows from the raw items. Subclasses return type 1 rows for dates and
     * type 2 rows holding files with matching selections lists.
     */
    public abstract List<GroupViewItem> genUiList(List<T> data);

    /**
     * Receives one fetched page. With action 1 the page is merged into mData, regrouped and, in
     * editing mode, gets the old selection flags copied in. For any action the section indexer is
     * rebuilt and everything is passed to onFetchData.
     */
    protected void onFetchRealData(int action, List<T> list,
                                   int pageIndex, int total) {
        if (action == 1) {
            // A pending refresh is applied only when page 1 arrives, so a later page arriving
            // first is merged into the old data.
            if (bRefreshAllData && pageIndex == 1) {
                bRefreshAllData = false;
                mData = new ArrayList<T>();
                mUiData = new ArrayList<GroupViewItem>();
                mSelectedNum = 0;
                mSelectPhotos = 0;
                mSelectVideos = 0;
                mSelectDuration = 0;
                mSelectSize = 0;
                if (mEditionBar != null) {
                    mEditionBar.onSelectionChange();
                }
            }

            // Example: page 3 starts at 120. Positions already loaded are overwritten, the next
            // free position is appended, and a page that would leave a gap shows a toast and
            // returns without updating the display.
            final int startPos = (pageIndex - 1) * PAGE_SIZE;
            for (int i = 0; i < list.size(); i++) {
                T item = list.get(i);
                final int dataPos = startPos + i;
                if (dataPos < mData.size()) {
                    mData.set(dataPos, item);
                } else if (dataPos > mData.size()) {
                    Toast.makeText(
                            mContext,
                            "onFetchRealData out of index:" + dataPos + ","
                                    + mData.size(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mData.add(item);
                }
            }
            List<GroupViewItem> newList = genUiList(mData);
            // Selections are copied by position, which relies on the regrouped list keeping the
            // old rows in the same places.
            if (isEditing()) {
                copyOldListSelectionState(newList, mUiData);
            }
            mUiData = newList;
        }
        // Builds the section indexer: one section per type 1 row, labelled with its date, whose
        // count includes the header and the type 2 rows after it.
        try {
            if (mUiData != null) {
                int count = 0;
                for (GroupViewItem groupItem : mUiData) {
                    if (groupItem.type == 1)
                        count++;
                }

                String[] date = new String[count];
                int[] itemCount = new int[date.length];

                count = 0;
                for (GroupViewItem groupItem : mUiData) {
                    if (groupItem.type == 1)
                        date[count++] = groupItem.date;
                }
                int j = 0;
                // Example: rows header, files, files, header, files give counts 3 and 2. Any other
                // row type only advances the section index. An exception here is printed and the
                // previous indexer is kept.
                for (GroupViewItem groupItem : mUiData) {
                    if (groupItem.type == 1) {
                        j++;
                        itemCount[j - 1]++;
                    } else if (groupItem.type == 2)
                        itemCount[j - 1]++;
                    else
                        j++;
                }
                mIndexer = new FastScrollSectionIndexer(date, itemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("FastScrollSectionIndexer Error");
        }

        selectedCount = mFilesAdapter.getSelectedCount();
        mTotalCount = total;
        clearData();
        // Example: a total of 200 items with 60 loaded into 25 rows is reported as 165, that is
        // 140 not yet loaded plus 25 rows.
        onFetchData(action, mUiData, 0, total - mData.size() + mUiData.size(),
                mIndexer);
    }

    /**
     * Requests the next page from the number of rows already shown. Zero rows means page 1.
     * Otherwise the page is the file count divided by PAGE_SIZE plus one, so 120 files lead to
     * page 3.
     */
    protected final void absLoadData(int datasize) {
        // A row count beyond the rows held shows a toast and requests nothing.
        if (datasize > mUiData.size()) {
            Toast.makeText(
                    mContext,
                    "absLoadData out of index:" + datasize + ","
                            + mUiData.size(), Toast.LENGTH_SHORT).show();
            return;
        }

        absLoadRealData(datasize == 0 ? 1
                        : getRealItemCount(mUiData) / PAGE_SIZE + 1,
                PAGE_SIZE);
    }

    /**
     * Implemented by subclasses to fetch a page; the result is expected back through
     * onFetchRealData.
     */
    protected abstract void absLoadRealData(int startPage, int pageSize);

    /**
     * The superclass refresh runs first, and the flag then makes the next page-1 result replace
     * all data.
     */
    public void refreshAllData() {
        super.refreshAllData();
        bRefreshAllData = true;
    }

    /**
     * Counts files held in type 2 rows only, so headers never shift the page calculation.
     */
    private int getRealItemCount(List<GroupViewItem> list) {
        int count = 0;
        for (GroupViewItem item : list) {
            if (item.type == 2)
                count += item.files.size();
        }
        return count;
    }

    // notice:we should not change file order during fetch data

    private void copyOldListSelectionState(List<GroupViewItem> newList,
                                           List<GroupViewItem> oldList) {
        // Walks the old rows and stops at the first row whose type differs, or whose new
        // selections list is shorter than the old file list. Flags copied before that point are
        // kept.
        for (int top = 0; top < oldList.size(); top++) {
            GroupViewItem newTop = newList.get(top);
            GroupViewItem oldTop = oldList.get(top);
            if (newTop.type != oldTop.type) {
                Log.e(TAG, "list group has been update");
                return;
            }
            if (newTop.type == 2) {
                for (int file = 0; file < oldTop.files.size(); file++) {
                    if (newTop.selections.size() <= file) {
                        Log.e(TAG, "list group has been update");
                        return;
                    }
                    newTop.selections.set(file, oldTop.selections.get(file));

                }
            }

        }
    }

    /**
     * Reuses a recycled view when one is given; otherwise it inflates the loading row and sets its
     * text.
     */
    private View initLoadingMoreUi(View convertView) {
        if (convertView != null)
            return convertView;

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_loading_more, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_loading_more);
        tv.setText(mContext.getString(R.string.loading));

        return view;
    }

    /**
     * The listener is not given to the adapter directly; mOnSelectMode calls it when not in
     * editing mode or when single-select is on.
     */
    public void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Goes straight to the adapter, unlike click listeners, which pass through mOnSelectMode.
     */
    public void setOnItemLongClickListener(GroupListBaseAdapter.OnItemLongClickListener listener) {
        mFilesAdapter.setOnItemLongClickListener(listener);
    }

    public boolean isEditing() {
        return mAdapter.isIsEditing();
    }

    /**
     * Changing the mode in either direction clears every selection and its counters.
     */
    public void setIsEditing(boolean isEditing) {
        mAdapter.setIsEditing(isEditing);
        setAllItemsSelection(false);
    }

    /**
     * Sets every file in every type 2 row to the given state and rebuilds the counters from zero.
     * Deselecting leaves all counters at zero.
     */
    @Override
    public void setAllItemsSelection(boolean isSelected) {
        mSelectedNum = 0;
        mSelectDuration = 0;
        mSelectSize = 0;
        mSelectVideos = 0;
        mSelectPhotos = 0;
        for (GroupViewItem groupItem : mUiData) {
            if (groupItem.type == 2) {
                for (int index = 0; index < groupItem.selections.size(); index++) {
                    groupItem.selections.set(index, isSelected);
                    if (isSelected) {
                        mSelectedNum++;
                        try {
                            Object obj = groupItem.files.get(index);
                            if (obj instanceof NetdiskFile) {
                                NetdiskFile cf;
                                cf = (NetdiskFile) obj;
                                if (cf.getType() == 2) {
                                    mSelectDuration += cf.getMediaDuration();
                                    mSelectSize += cf.getFullSize();
                                    mSelectVideos++;
                                } else {
                                    mSelectSize += cf.getFullSize();
                                    mSelectPhotos++;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                // The edition bar is notified once per file row, and not at all when there are no
                // file rows.
                if (mEditionBar != null) {
                    mEditionBar.onSelectionChange();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void setItemSelection(GroupViewItem functionItem,
                                    boolean selection) {

    }

    /**
     * Selects or deselects all files of one day. Each row whose date equals the given row's date
     * is matched, and the type 2 rows that follow it are collected until the next row of another
     * type.
     */
    protected void setTheDaySelection(GroupViewItem deselectedGroupItem, boolean isSelected) {

        List<GroupViewItem> cameraViewItems = new ArrayList<GroupViewItem>();

        for (int i = 0; i < mUiData.size(); i++) {
            if (deselectedGroupItem.date.equals(mUiData.get(i).date) == true) {
                for (int k = i + 1; k < mUiData.size(); k++) {
                    if (2 == mUiData.get(k).type) {
                        cameraViewItems.add(mUiData.get(k));
                    } else {
                        break;
                    }
                }
            }
        }

        // With no file rows found, nothing changes and no listener is told.
        if (cameraViewItems.size() == 0) {
            return;
        }

        for (GroupViewItem groupItem : cameraViewItems) {
            for (int index = 0; index < groupItem.selections.size(); index++) {

                boolean selected = groupItem.selections.get(index);

                // Counters move only for files whose flag actually changes, so selecting a day
                // that is already half selected adds just the unselected files.
                if (isSelected) {
                    if (selected == false) {
                        mSelectedNum++;

                        try {
                            Object obj = groupItem.files.get(index);
                            if (obj instanceof NetdiskFile) {
                                NetdiskFile cf;
                                cf = (NetdiskFile) obj;
                                if (cf.getType() == 2) {
                                    mSelectDuration += cf.getMediaDuration();
                                    mSelectSize += cf.getFullSize();
                                    mSelectVideos++;
                                } else {
                                    mSelectSize += cf.getFullSize();
                                    mSelectPhotos++;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (selected == true) {
                        mSelectedNum--;
                        try {
                            Object obj = groupItem.files.get(index);
                            if (obj instanceof NetdiskFile) {
                                NetdiskFile cf;
                                cf = (NetdiskFile) obj;
                                if (cf.getType() == 2) {
                                    mSelectDuration -= cf.getMediaDuration();
                                    mSelectSize -= cf.getFullSize();
                                    mSelectVideos--;
                                } else {
                                    mSelectSize -= cf.getFullSize();
                                    mSelectPhotos--;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }

                groupItem.selections.set(index, isSelected);

            }
        }
        mAdapter.notifyDataSetChanged();
        if (mEditionBar != null) {
            mEditionBar.onSelectionChange();
        }
    }

    /**
     * Same as {@link #setTheDaySelection(GroupViewItem, boolean)}, but skips
     * files that are already uploaded.
     */
    protected void setTheDaySelection(GroupViewItem deselectedGroupItem, boolean isSelected,
                                      Object obj) {
        // Same day lookup as the two-argument version.
        List<GroupViewItem> cameraViewItems = new ArrayList<GroupViewItem>();

        for (int i = 0; i < mUiData.size(); i++) {
            if (deselectedGroupItem.date.equals(mUiData.get(i).date) == true) {
                for (int k = i + 1; k < mUiData.size(); k++) {
                    if (2 == mUiData.get(k).type) {
                        cameraViewItems.add(mUiData.get(k));
                    } else {
                        break;
                    }
                }
            }
        }

        if (cameraViewItems.size() == 0) {
            return;
        }

        for (GroupViewItem groupItem : cameraViewItems) {
            for (int index = 0; index < groupItem.selections.size(); index++) {

                boolean selected = groupItem.selections.get(index);
                // Every file in the collected rows is cast to OnLineCamFile, and files with an
                // upload flag of 1 keep their current selection.
                OnLineCamFile onLineCamFile = (OnLineCamFile) groupItem.files
                        .get(index);
                if (onLineCamFile.getFile_uploaded() != 1) {
                    if (isSelected) {
                        if (selected == false) {
                            mSelectedNum++;
                            try {
                                Object obj1 = groupItem.files.get(index);
                                if (obj1 instanceof NetdiskFile) {
                                    NetdiskFile cf;
                                    cf = (NetdiskFile) obj1;
                                    if (cf.getType() == 2) {
                                        mSelectDuration += cf.getMediaDuration();
                                        mSelectSize += cf.getFullSize();
                                        mSelectVideos++;
                                    } else {
                                        mSelectSize += cf.getFullSize();
                                        mSelectPhotos++;
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (selected == true) {
                            mSelectedNum--;
                            try {
                                Object obj1 = groupItem.files.get(index);
                                if (obj1 instanceof NetdiskFile) {
                                    NetdiskFile cf;
                                    cf = (NetdiskFile) obj1;
                                    if (cf.getType() == 2) {
                                        mSelectDuration -= cf.getMediaDuration();
                                        mSelectSize -= cf.getFullSize();
                                        mSelectVideos--;
                                    } else {
                                        mSelectSize -= cf.getFullSize();
                                        mSelectPhotos--;
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                    // Only files that are not uploaded reach this assignment, so uploaded files
                    // never change state here.
                    groupItem.selections.set(index, isSelected);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mEditionBar != null) {
            mEditionBar.onSelectionChange();
        }
    }

    /**
     * Marks the day header as selected when every file of that day is
     * selected; the day is taken from the "createTime" of the item's first file.
     *
     * @param deselectedGroupItem
     */
    protected void setTheDaySelection(GroupViewItem deselectedGroupItem) {
        // The day label is derived from the first file's string form, which is parsed as JSON. Its
        // createTime has its T replaced by a space, is parsed as yyyy-MM-dd HH:mm:ss and is
        // formatted by StringUtil2.getDateStr. Any failure on the way is swallowed.
        List<GroupViewItem> cameraViewItems = new ArrayList<GroupViewItem>();
        List<Integer> allOfTheSelections = new ArrayList<Integer>();
        String dateStr_onedriver = "";
        int daySelectionPosition = 0;
        try {
            dateStr_onedriver = deselectedGroupItem.files.get(0).toString();
            JSONObject jsonObject = new JSONObject(dateStr_onedriver);
            String temp = jsonObject.getString("createTime");
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = null;
            date = dateFormat.parse(temp.replace("T", " "));
            dateStr_onedriver = StringUtil2.getDateStr(mContext, date);
        } catch (Exception e) {

        }

        // If several rows match the label, the header position is taken from the last one.
        for (int i = 0; i < mUiData.size(); i++) {

            if (dateStr_onedriver.equals(mUiData.get(i).date) == true) {
                daySelectionPosition = i;
                for (int k = i + 1; k < mUiData.size(); k++) {
                    if (2 == mUiData.get(k).type) {
                        cameraViewItems.add(mUiData.get(k));
                    } else {
                        break;
                    }
                }
            }
        }
        if (cameraViewItems.size() == 0) {
            return;
        }
        for (GroupViewItem groupItem : cameraViewItems) {
            for (int index = 0; index < groupItem.selections.size(); index++) {

                boolean isSelected = groupItem.selections.get(index);

                if (isSelected) {
                    allOfTheSelections.add(1);
                } else {
                    allOfTheSelections.add(0);
                }
            }
        }
        // Each selected file adds 1, so the sum equals the list size only when every file of the
        // day is selected.
        int i = 0;
        for (int allOfTheSelections2 : allOfTheSelections) {
            i = i + allOfTheSelections2;
        }

        if (allOfTheSelections.size() == 0) {
            return;
        }

        // Only the header's isTheDateSelected flag is set here; the counters and the display are
        // left unchanged.
        if (i == allOfTheSelections.size()) {
            mUiData.get(daySelectionPosition).isTheDateSelected = true;
        } else {
            mUiData.get(daySelectionPosition).isTheDateSelected = false;
        }

    }

    /**
     * Marks the day header as selected when every file of that day is
     * selected; the day is taken from the file's last-modified time.
     *
     * @param deselectedGroupItem
     */
    protected void setTheDaySelection(File deselectedGroupItem) {

        List<GroupViewItem> cameraViewItems = new ArrayList<GroupViewItem>();
        List<Integer> allOfTheSelections = new ArrayList<Integer>();
        String dateStr_usb = "";
        int daySelectionPosition = 0;
        try {
            Date date;
            // The day comes from the file's last-modified time, formatted with the same
            // StringUtil2.getDateStr used for the row labels it is compared against.
            date = new Date(deselectedGroupItem.lastModified());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            dateStr_usb = StringUtil2.getDateStr(mContext, date);
        } catch (Exception e) {

        }

        for (int i = 0; i < mUiData.size(); i++) {

            if (dateStr_usb.equals(mUiData.get(i).date) == true) {
                daySelectionPosition = i;
                for (int k = i + 1; k < mUiData.size(); k++) {
                    if (2 == mUiData.get(k).type) {
                        cameraViewItems.add(mUiData.get(k));
                    } else {
                        break;
                    }
                }
            }
        }

        if (cameraViewItems.size() == 0) {
            return;
        }

        for (GroupViewItem groupItem : cameraViewItems) {
            for (int index = 0; index < groupItem.selections.size(); index++) {

                boolean isSelected = groupItem.selections.get(index);

                if (isSelected) {
                    allOfTheSelections.add(1);
                } else {
                    allOfTheSelections.add(0);
                }
            }
        }

        int i = 0;
        for (int allOfTheSelections2 : allOfTheSelections) {
            i = i + allOfTheSelections2;
        }

        if (allOfTheSelections.size() == 0) {
            return;
        }

        if (i == allOfTheSelections.size()) {
            mUiData.get(daySelectionPosition).isTheDateSelected = true;
        } else {
            mUiData.get(daySelectionPosition).isTheDateSelected = false;
        }
    }

    /**
     * Collects the selected files in display order by walking the selections flags of every type 2
     * row. The files are cast to T without a check.
     */
    public List<T> getAllSelectedFiles() {
        List<T> fileList = new ArrayList<T>();
        for (GroupViewItem groupItem : mUiData) {
            if (groupItem.type == 2) {
                for (int index = 0; index < groupItem.selections.size(); index++) {
                    if (groupItem.selections.get(index)) {
                        fileList.add((T) groupItem.files
                                .get(index));
                    }
                }
            }
        }
        return fileList;
    }

    @Override
    public int[] getSelectionNum() {
        mSelectedNumAndType[0] = mSelectedNum;
        int fileType;
        // Entry 1 is 1 when the first selected file has type 2, 0 for any other NetdiskFile type,
        // and -1 when nothing is selected or the cast fails.
        try {
            NetdiskFile cf = (NetdiskFile) getAllSelectedFiles().get(0);
            if (cf.getType() == 2) {
                fileType = 1;
            } else {
                fileType = 0;
            }
        } catch (Exception e) {
            fileType = -1;
        }

        mSelectedNumAndType[1] = fileType;
        mSelectedNumAndType[2] = mSelectDuration;
        mSelectedNumAndType[3] = mSelectSize;
        mSelectedNumAndType[4] = mSelectPhotos;
        mSelectedNumAndType[5] = mSelectVideos;
        return mSelectedNumAndType;
    }


    public void setPopEditBarFactory(PopupEditionBarFactory function) {
        mPopupEditBarFunc = function;
    }

    public PopupEditionBarFactory getPopEditBarFactory() {
        return mPopupEditBarFunc;
    }

    /**
     * Creates and shows the edition bar on the first long-press; the bar it returns receives later
     * selection changes.
     */
    public static interface PopupEditionBarFactory {
        SelectionChangeListener makeEditionBarAndShow(GroupViewItem funcItem, int index);
    }

    public void setOnSelectionChangelistener(SelectionChangeListener l) {
        mEditionBar = l;
    }

    public SelectionChangeListener getEditionBar() {
        return mEditionBar;
    }

    /**
     * Called after each selection change so the edition bar can read getSelectionNum again.
     */
    public static interface SelectionChangeListener {
        void onSelectionChange();
    }

    /**
     * Called with the tapped row, all current rows and the file index so the implementer can
     * update the day header.
     */
    public static interface setDaySelectionListener {
        List<GroupViewItem> makeTheDaySelected(GroupViewItem deselectedGroupItem,
                                               List<GroupViewItem> mUiData,
                                               int position);
    }


    public void setDaySelection(setDaySelectionListener mSetDaySelectionListener) {
        this.mSetDaySelectionListener = mSetDaySelectionListener;
    }

    /**
     * Returns the adapter given to the constructor, or null if there is none.
     */
    public GroupListBaseAdapter getAdapter() {
        if (mFilesAdapter != null) {
            return mFilesAdapter;
        } else {
            return null;
        }
    }

    /**
     * Forwards the removal to the adapter, so long-presses stop reaching onFileItemLongClick.
     */
    public void removeOnItemLongClickListener() {
        if (mFilesAdapter != null) {
            mFilesAdapter.removeOnItemLongClickListener();
        }
    }

}
