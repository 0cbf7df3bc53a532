/*
 * Keeps a paged list of files of type T alongside a grouped row list built by the subclass's
 * genUiList, and feeds the rows to the ListBar base through onFetchData. absLoadData turns a
 * scroll offset into a page number and calls absLoadRealData, whose result comes back through
 * onFetchRealData. That method merges the page into mData, rebuilds the rows, carries selections
 * over while editing, and builds a fast-scroll indexer from the date rows. Selection lives in each
 * file row's selections list and is counted in mSelectedNum by the click, long-click, select-all
 * and day-selection handlers.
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
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/*
 * base view class for file list
 */
public abstract class CloudCamFileGroupListBar<T extends Object> extends ListBar<GroupViewItem> implements ListEditController{

    /**
     * used with Controller to manage item selections data for each item, and
     * edit related operation.
     */
	protected GroupListBaseAdapter mFilesAdapter;
    /**
     * Number of files requested per page; merge offsets and page numbers derive from it, e.g. page
     * 3 starts at file index 120.
     */
    static final int PAGE_SIZE = 60;
    /**
     * Flat list of every loaded file in page order; the i-th file of a page sits at index
     * (page-1)*PAGE_SIZE+i.
     */
    private List<T> mData;
    /**
     * Grouped rows built by genUiList from mData: type-1 rows carry a date, type-2 rows carry
     * files with a parallel selections list.
     */
    private List<GroupViewItem> mUiData;
    /**
     * Previous row list, the source when selections are copied onto freshly built rows during
     * editing; after each merge it references the same list as mUiData.
     */
    private List<GroupViewItem> lastUiData;
    private static final String TAG = "GroupListBar";
    /**
     * Total file count from the last fetch result, lowered by removeDatas as files are removed.
     */
    private int mTotalCount;
    /**
     * Set by refreshAllData so the next page-1 result replaces both lists instead of merging into
     * them.
     */
    private boolean bRefreshAllData = false;
    /**
     * Installs the adapter, supplies its loading-more footer, and routes item clicks and long
     * clicks through this class's selection-aware listeners.
     */
    public CloudCamFileGroupListBar(Context context,
            GroupListBaseAdapter adapter) {
        super(context);

        mFilesAdapter = adapter;

        mData = new ArrayList<T>();
        mUiData = new ArrayList<GroupViewItem>();
        lastUiData = new ArrayList<GroupViewItem>();
        setListAdapter(mFilesAdapter);
        mFilesAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

            @Override
            public View onGetView(int position, View convertView,
                    ViewGroup parent) {
                return initLoadingMoreUi(convertView);
            }
        });
        mFilesAdapter.setOnItemClickListener(mOnSelectMode);
        mFilesAdapter.setOnItemLongClickListener(onFileItemLongClick);
    }
    /**
     * Adapter's selected count cached on each fetch result; kept apart from mSelectedNum, which
     * the selection handlers maintain.
     */
    private int selectedCount=0;
    public int getSelectedCount(){
    	return selectedCount;
    }
    /**
     * Empties the previous row list so nothing is carried over on the next merge; returns false
     * only when that list is null.
     */
    public boolean clearLastUiData(){
    	if(lastUiData!=null){
    		lastUiData.clear();
    		mAdapter.notifyDataSetChanged();
    		return true;
    	}
		return false;
    }
    public void setSelectedCount(int selectedCount){
    	this.selectedCount=selectedCount;
    }
    /*
     * get data for all pages
     */
    public List<T> getListData() {
        return mData;
    }
    
    /**
     * Lowers mTotalCount by the number of files actually removed, then rebuilds rows; with 2 of 3
     * given files present, it drops by 2.
     */
    public void removeDatas(Collection<T> datas){
    	int delCount=mData.size();
    	mData.removeAll(datas);
    	delCount=delCount-mData.size();
    	mTotalCount-=delCount;
    	reloadDatas();
    }
    
    /**
     * Regenerates rows from mData and republishes them as a first-page load at position 0, using
     * the same total adjustment as onFetchRealData.
     */
    public void reloadDatas(){
    	mUiData=genUiList(mData);
    	clearData();
    	// The total given to the base list is unloaded files plus rows: 100 files reported, 60
    	// loaded and grouped into 10 rows gives 100-60+10=50.
    	onFetchData(1, 
                mUiData, 0, 
                mTotalCount-mData.size()+mUiData.size(), mIndexer);
    	notifyDataSetChanged();
    }
    
    /**
     * Matches by reference (==, not equals) and replaces only the first match in each file row and
     * in mData, so positions and selections stay put.
     */
    public void replaceItemInGroupList(T old,T curret){
    	for(int j= 0;j<mUiData.size();j++){
    		GroupViewItem diffDayFileList=mUiData.get(j);
    		if(diffDayFileList.type==2){
    			for(int i=0;i<diffDayFileList.files.size();i++){
    				if(old == diffDayFileList.files.get(i)){
    					diffDayFileList.files.set(i, curret);
    					break;
    				}
    			}
    		}
    		
    	}
    	for(int i=0;i<mData.size();i++){
    		if(old==mData.get(i)){
    			mData.set(i, curret);
    			break;
    		}
    	}
    	notifyDataSetChanged();
    }

    /**
     * Receives absLoadRealData results. loadType 1 merges the page and rebuilds rows; any other
     * loadType keeps the lists and only rebuilds the indexer and republishes.
     */
    protected void onFetchRealData(int loadType, List<T> datas, int page,
            int totalCount) {
    	List<GroupViewItem> uiCache = null;
        if (loadType == 1) {
        	// On a refresh the page-1 result starts from empty lists, so files beyond the new data
        	// do not linger.
        	if (bRefreshAllData && page == 1) {
        		bRefreshAllData = false;
        		mData = new ArrayList<T>();
                mUiData = new ArrayList<GroupViewItem>();
        	}
        	// Each file goes to its absolute index: an existing slot is overwritten, the next free
        	// slot appends, and a gap aborts. For page 3 with 60 files loaded, index 120 exceeds
        	// 60, so a toast shows and nothing is republished.
        	int offset=(page-1)*PAGE_SIZE;
            for(int i=0;i<datas.size();i++){
            	T t=datas.get(i);
            	int index=i+offset;
            	if(index<mData.size()){
            		mData.set(index, t);
            	}else if(index==mData.size()){
            		mData.add(t);
            	}else{
            		Toast.makeText(mContext,"onFetchRealData out of index:"+index+","+mData.size(), Toast.LENGTH_SHORT).show();
					return;
            	}
            }
            // Rows are rebuilt from all of mData, not just the new page, so overwritten earlier
            // files are regrouped too.
            uiCache=genUiList(mData);
            // Selections from the previous rows are copied by position before the new rows replace
            // them.
            if(isEditing()){
            	copyOldListSelectionState(uiCache,lastUiData);
            }
            mUiData=uiCache;
            lastUiData=uiCache;
        }
        // One section per type-1 row, named by its date and counting the header plus the type-2
        // rows after it; rows H,F,F,H,F give counts 3 and 2. A type-2 row before any header throws
        // here and is caught, keeping the previous indexer.
        try{
        	int dayCount = 0;
        	if(mUiData!=null){
        		for(GroupViewItem one:mUiData){
        			if(one.type==1){
        				dayCount++;
        			}
        		}
        		String[] typeName=new String[dayCount];
        		int[] typeCount=new int[typeName.length];
        		int pos=0;
        		for(GroupViewItem one:mUiData){
        			if(one.type==1){
        				typeName[pos]=one.date;
        				pos++;
        			}
        		}
        		int indexer=0;
        		for (GroupViewItem one : mUiData) {
        			if (one.type == 1) {
        				indexer++;
        				int mIndexer = indexer;
        				typeCount[mIndexer - 1]++;
        			} else if (one.type == 2) {
        				typeCount[indexer - 1]++;
        			} else {
        				indexer++;
        			}		
        		}
        		mIndexer=new FastScrollSectionIndexer(typeName, typeCount);
        	}
        }catch(Exception e){
        	e.printStackTrace();
    		System.out.println("FastScrollSectionIndexer Error");
        }
        
        // The full row list is always republished from offset 0 because it is rebuilt as a whole
        // each time.
        selectedCount=this.mFilesAdapter.getSelectedCount();
        mTotalCount=totalCount;
        clearData();
        onFetchData(loadType, 
                mUiData, 0, 
                totalCount-mData.size()+mUiData.size(), mIndexer);
        
    }
    
    /**
     * Subclasses fetch the page and must answer through onFetchRealData with the same page number,
     * which decides where the files land.
     */
    protected abstract void absLoadRealData(int page, int pageSize);

    
    /**
     * Handed to the base list on each publish; rebuilt in onFetchRealData and reused unchanged by
     * reloadDatas.
     */
    protected FastScrollSectionIndexer mIndexer;
    @Override
    protected final void absLoadData(int offset) {
    	// An offset beyond the row count shows a toast and requests nothing.
    	if(offset>mUiData.size()){
    		Toast.makeText(mContext,"absLoadData out of index:"+offset+","+mUiData.size(), Toast.LENGTH_SHORT).show();
			return;
    	}
    	int page=offset==0?1:(getRealItemCount(mUiData)/PAGE_SIZE+1);    	
    	absLoadRealData(page, PAGE_SIZE);
    }
    
    @Override
    public void refreshAllData() {
    	super.refreshAllData();
    	bRefreshAllData = true;
    }
    
    /**
     * Call after UI update(for loadmore case), but not for "edit" state
     * change. i.e. when setIsEditing(boolean status) is called.
     * 
     * @param uiData
     */
    private void copyOldListSelectionState(List<GroupViewItem> uiData,
    		List<GroupViewItem> oldData) {
    	// Only indexes present in both lists are copied; rows beyond the shorter list are skipped.
    	for (int i = 0; i < oldData.size() && i < uiData.size(); i++) {
            GroupViewItem items = uiData.get(i);
            GroupViewItem oldItems = oldData.get(i);
            // Rows are matched by index; a type mismatch, or a file row with fewer selections than
            // before, logs and stops, leaving later rows as genUiList built them.
            if(items.type!=oldItems.type){
            	Log.e(TAG, "list group has been update");
            	return;
            }
            if (items.type == 2) {
                for (int j = 0; j < oldItems.files.size(); j++) {
                	if(items.selections.size() <= j){
                		Log.e(TAG, "list group has been update");
                    	return;
                	}
                    items.selections.set(j, oldItems.selections.get(j));
                }
            }
        }
    }

	/*
	 * call when there is more items need to fetch
	 */
	private View initLoadingMoreUi(View convertView) {
		// Reuses a recycled footer view; otherwise inflates one and sets its text to the loading
		// string.
		if (convertView != null) {
			return convertView;
		}
		View loadingMore = LayoutInflater.from(mContext).inflate(
				R.layout.item_loading_more, null);
		TextView moreTv = (TextView) loadingMore
				.findViewById(R.id.tv_loading_more);
		moreTv.setText(mContext.getString(R.string.loading));
		return loadingMore;
	}

    /**
     * Notified after a selection toggle or day-wide change so an edit bar can refresh its counts.
     */
    public static interface SelectionChangeListener {
        void onSelectionChange();
    }
    private SelectionChangeListener mEditionBar;

    /**
     * Builds and shows an edit bar for the long-pressed item and returns the listener for later
     * selection changes.
     */
    public static abstract interface PopupEditionBarFactory {
        public abstract SelectionChangeListener makeEditionBarAndShow(
                GroupViewItem item, int pos);
    }

    PopupEditionBarFactory mPopupEditBarFunc;

    public void setPopEditBarFactory(PopupEditionBarFactory factory) {
        mPopupEditBarFunc = factory;
    }

    /**
     * Outside edit mode, a long press enters it (clearing all selections), preselects the pressed
     * file if eligible, shows the edit bar and lets the day listener update rows; while editing it
     * does nothing.
     */
    private GroupListBaseAdapter.OnItemLongClickListener onFileItemLongClick = 
    		new GroupListBaseAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(GroupViewItem item, int pos) {
            if (!isEditing()) {
                setIsEditing(true);
                // A file is selectable only when its file-upload flag is not 1 and its thumbnail
                // flag is 1, the same check used by the click and select-all handlers.
                if(((OnLineCamFile)(item.files.get(pos))).getFile_uploaded()!=1 &&
                		((OnLineCamFile)(item.files.get(pos))).getThumbnail_uploaded()==1){
                	item.selections.set(pos, true);
                	mSelectedNum++;
                }
                notifyDataSetChanged();
                if (mPopupEditBarFunc != null) {
                    mEditionBar = mPopupEditBarFunc
                            .makeEditionBarAndShow(item, pos);
                }
                if (mSetDaySelectionListener != null) {
					// The listener's returned row list replaces mUiData.
					mUiData = mSetDaySelectionListener.makeTheDaySelected(item, mUiData, pos);
				}
            }
        }

    };

    /**
     * Running count of selected files, moved by one per real change, reset by setAllItemsSelection
     * and reported by getSelectionNum.
     */
    private int mSelectedNum = 0;
    
    /**
     * Lets the owner update day-level state after a file selection change and return the row list
     * to keep.
     */
    public interface setDaySelectionListener {
		List<GroupViewItem> makeTheDaySelected(GroupViewItem item, List<GroupViewItem> mUiData, int position);
	} 
    
    public void setDaySelection(setDaySelectionListener mSetDaySelectionListener){
    	this.mSetDaySelectionListener = mSetDaySelectionListener;
    }
   
    setDaySelectionListener mSetDaySelectionListener;
    
    private GroupListBaseAdapter.OnItemClickListener mOnSelectMode = new GroupListBaseAdapter.OnItemClickListener() {

        // Flips one eligible file and moves mSelectedNum by one; an ineligible file stays as it
        // is, yet the adapter, edit bar and day listener are still notified.
        void switchSelectFile(GroupViewItem item, int position) {
        	if(((OnLineCamFile)(item.files.get(position))).getFile_uploaded()!=1 &&
        			((OnLineCamFile)(item.files.get(position))).getThumbnail_uploaded()==1){
	            boolean old = item.selections.get(position);
	            if (old == true) {
	                mSelectedNum--;
	            } else {
	                mSelectedNum++;
	            }
	            item.selections.set(position, old == true ? false : true);
        	}
            mAdapter.notifyDataSetChanged();
            if (mEditionBar != null) {
                mEditionBar.onSelectionChange();
            }
            if (mSetDaySelectionListener != null) {
				mUiData = mSetDaySelectionListener.makeTheDaySelected(item, mUiData, position);
			}
        }



        @Override
        public void onItemClick(GroupViewItem item, int pos) {
            if (isEditing()) {
               switchSelectFile(item, pos);
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item, pos);
                }
            }
        }
    };
    
    /**
     * Empty hook that subclasses may override.
     */
    protected void setItemSelection(GroupViewItem mGroupViewItem, boolean isSelection) {
	}
    
	/**
	 * 设置选择整个日期下的全部文件
	 * 
	 * @param item
	 */
	protected void setTheDaySelection(GroupViewItem item,
			boolean selected) {
		// Collects each run of type-2 rows directly after a row whose date equals item's, then
		// sets all their selections, with no eligibility check in this form.
		List<GroupViewItem> dateChecked = new ArrayList<GroupViewItem>();
		for (int i = 0; i < mUiData.size(); i++) {
			if (item.date.equals(mUiData.get(i).date)) {
				for (int x = i + 1; x < mUiData.size() && 2 == mUiData.get(x).type; x++) {
					dateChecked.add(mUiData.get(x));
				}
			}
		}
		
		if (dateChecked.size() == 0) {
			return;
		}
		for (GroupViewItem groupViewItem : dateChecked) {
			for (int i = 0; i < groupViewItem.selections.size(); i++) {
				boolean old = groupViewItem.selections.get(i);
				// The count moves only for files whose state actually changes, so re-selecting a
				// selected day leaves it unchanged.
				if (selected) {
					if (old == false) {
						mSelectedNum++;
					}
				} else {
					if (old == true) {
						mSelectedNum--;
					}
				}
				groupViewItem.selections.set(i, selected);
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mEditionBar != null) {
			mEditionBar.onSelectionChange();
		}
	}

	protected void setTheDaySelection(GroupViewItem item,
			boolean selected, Object files) {
		// Same day-wide update, but only files passing the upload-flag check are changed or
		// counted.
		List<GroupViewItem> dateChecked = new ArrayList<GroupViewItem>();
		for (int i = 0; i < mUiData.size(); i++) {
			if (item.date.equals(mUiData.get(i).date)) {
				for (int x = i + 1; x < mUiData.size() && 2 == mUiData.get(x).type; x++) {
					dateChecked.add(mUiData.get(x));
				}
			}
		}
		
		if (dateChecked.size() == 0) {
			return;
		}
		for (GroupViewItem groupViewItem : dateChecked) {
			for (int i = 0; i < groupViewItem.selections.size(); i++) {
				boolean old = groupViewItem.selections.get(i);

				
				if(((OnLineCamFile)(groupViewItem.files.get(i))).getFile_uploaded()!=1 &&
						((OnLineCamFile)(groupViewItem.files.get(i))).getThumbnail_uploaded()==1){
					if (selected) {
						if (old == false) {
							mSelectedNum++;
						}
					} else {
						if (old == true) {
							mSelectedNum--;
						}
					}
					groupViewItem.selections.set(i, selected);
				}		
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mEditionBar != null) {
			mEditionBar.onSelectionChange();
		}
	}
	
	/**
	 * Updates the date header's selected flag from the selection state of
	 * that day's files.
	 * 
	 * @param item
	 */
	@SuppressWarnings("unchecked")
	protected void setTheDaySelection(GroupViewItem item) {
		// The day label comes from the first file's toString parsed as JSON: createTime has T
		// replaced by a space, is parsed as yyyy-MM-dd HH:mm:ss, then formatted by
		// StringUtil2.getDateStr. Failures are swallowed, leaving date as last assigned.
		List<GroupViewItem> dateChecked = new ArrayList<GroupViewItem>();
		String date = "";
		try {
			date = item.files.get(0).toString();
			String createTime = new JSONObject(date).getString("createTime");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date creatDate = sdf.parse(createTime.replace("T", " "));
			date = StringUtil2.getDateStr(mContext, creatDate);
		} catch (Exception e) {
		}
		// After the scan x is the index of the last row whose date matched, so that header's flag
		// is the one set.
		int x = 0;
		for (int i = 0; i < mUiData.size(); i++) {
			if (date.equals(mUiData.get(i).date)) {
				for (x = i + 1; x < mUiData.size() && 2 == mUiData.get(x).type; x++) {
					dateChecked.add(mUiData.get(x));
				}
				x = i;
			}
		}
		if (dateChecked.size() == 0) {
			return;
		}
		List<Integer> thisDayCheckedStatus = new ArrayList<Integer>();
		for (GroupViewItem loalFile : dateChecked) {
			for (int i = 0; i < loalFile.selections.size(); i++) {
				boolean old = loalFile.selections.get(i);
				if (old) {
					thisDayCheckedStatus.add(1);
				} else {
					thisDayCheckedStatus.add(0);
				}
			}
		}
		// The header is marked selected only when every file of the day is selected: 5 of 5 gives
		// true, 4 of 5 false.
		int ifAllSelect = 0;
		for (int i = 0; i < thisDayCheckedStatus.size(); i++) {
			ifAllSelect = ifAllSelect + thisDayCheckedStatus.get(i);
		}
		if (thisDayCheckedStatus.size() == 0) {
			return;
		}
		if (ifAllSelect == thisDayCheckedStatus.size()) {
			mUiData.get(x).isTheDateSelected = true;
		} else {
			mUiData.get(x).isTheDateSelected = false;
		}
	}
	
	/**
	 * 遍历本地文件时使用
	 * 
	 * @param file
	 */
	protected void setTheDaySelection(File file) {
		// Same header update, with the day label taken from the file's last-modified time via
		// StringUtil2.getDateStr.
		List<GroupViewItem> dateChecked = new ArrayList<GroupViewItem>();
		String date = "";
		try {
			Date creatDate = new Date(file.lastModified());
			Calendar cal = Calendar.getInstance();
			cal.setTime(creatDate);
			date = StringUtil2.getDateStr(mContext, creatDate);
		} catch (Exception e) {
		}
		int x = 0;
		for (int i = 0; i < mUiData.size(); i++) {
			if (date.equals(mUiData.get(i).date)) {
				for (x = i + 1; x < mUiData.size() && 2 == mUiData.get(x).type; x++) {
					dateChecked.add(mUiData.get(x));
				}
				x = i;
			}
		}
		if (dateChecked.size() == 0) {
			return;
		}
		List<Integer> thisDayCheckedStatus = new ArrayList<Integer>();
		for (GroupViewItem loalFile : dateChecked) {
			for (int i = 0; i < loalFile.selections.size(); i++) {
				boolean old = loalFile.selections.get(i);
				if (old) {
					thisDayCheckedStatus.add(1);
				} else {
					thisDayCheckedStatus.add(0);
				}
			}
		}
		int ifAllSelect = 0;
		for (int i = 0; i < thisDayCheckedStatus.size(); i++) {
			ifAllSelect = ifAllSelect + thisDayCheckedStatus.get(i);
		}
		if (thisDayCheckedStatus.size() == 0) {
			return;
		}
		if (ifAllSelect == thisDayCheckedStatus.size()) {
			mUiData.get(x).isTheDateSelected = true;
		} else {
			mUiData.get(x).isTheDateSelected = false;
		}
	}

    /**
     * Counts loaded files rather than rows by summing type-2 file lists; absLoadData uses it to
     * choose the next page.
     */
    private int getRealItemCount(List<GroupViewItem> uiList) {
        int itemCount = 0;
        for (GroupViewItem uiItem : uiList) {
        	if(uiItem.type== 2){
        		itemCount += uiItem.files.size();
        	}
        }
        return itemCount;
    }

    /**
     * Stored for clicks outside edit mode; the adapter keeps this class's own click listener.
     */
    public void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener l1) {
        mOnItemClickListener = l1;
    }

    /**
     * Replaces the adapter's long-click listener, so the built-in long press that enters edit mode
     * no longer runs.
     */
    public void setOnItemLongClickListener(GroupListBaseAdapter.OnItemLongClickListener l2) {
        mFilesAdapter.setOnItemLongClickListener(l2);
    }

    private GroupListBaseAdapter.OnItemClickListener mOnItemClickListener;
    
    public boolean isEditing() {
    	return mAdapter.isIsEditing();
    }

    @Override
    public void setIsEditing(boolean status) {
    	mAdapter.setIsEditing(status);
        setAllItemsSelection(false);
    }

    @Override
    public void setAllItemsSelection(boolean value) {
        mSelectedNum = 0;
        for (GroupViewItem uiItem : mUiData) {
            if (uiItem.type == 2) {
                for (int j = 0; j < uiItem.selections.size(); j++) {
                    boolean sel = value
                            && ((OnLineCamFile)(uiItem.files.get(j))).getFile_uploaded()!=1
                            && ((OnLineCamFile)(uiItem.files.get(j))).getThumbnail_uploaded()==1;
                    uiItem.selections.set(j, sel);
                    if (sel) {
                        mSelectedNum++;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * get all selected items in all days.
     * 
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<T> getAllSelectedFiles() {
        List<T> all = new ArrayList<T>();
        for (GroupViewItem uiItem : mUiData) {
            if (uiItem.type == 2) {
                for (int j = 0; j < uiItem.selections.size(); j++) {
                    boolean selected = uiItem.selections.get(j);
                    if (selected) {
                        all.add((T) uiItem.files.get(j));
                    }
                }
            }
        }
        return all;
    }
    
	/**
	 * Reused result array; index 0 holds mSelectedNum and index 1 a type flag.
	 */
	private int[] mSelectedNumAndType = new int[4];

	@Override
	public int[] getSelectionNum() {
        mSelectedNumAndType[0] = mSelectedNum;
        int typeSum = -1;
        try {
        	List<T> selectItems=getAllSelectedFiles();
			typeSum=((NetdiskFile)selectItems.get(0)).getType();
			if(typeSum==2){
				typeSum=1;
			}else{
				typeSum=0;
			}
		} catch (Exception e) {
		}
        
        mSelectedNumAndType[1] = typeSum;
        return mSelectedNumAndType;
    }

    /**
     * Sets the selection listener directly; a long press with a factory set overwrites it with the
     * bar the factory returns.
     */
    public void setOnSelectionChangelistener(SelectionChangeListener listener) {
        mEditionBar = listener;
    }

    public GroupListBaseAdapter getAdapter() {
    	if (mFilesAdapter != null) {
    		return mFilesAdapter;
    	}else {
			return null;
		}
    }

	public void removeOnItemLongClickListener() {
		if(mFilesAdapter != null) {
			mFilesAdapter.removeOnItemLongClickListener();
		}
	}
	
    /**
     * Subclasses group files into type-1 date rows, each followed by type-2 rows whose files and
     * selections lists must be the same length.
     */
    public abstract List<GroupViewItem> genUiList(List<T> data);
}
