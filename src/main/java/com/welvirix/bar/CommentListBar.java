/*
 * Shows a post's comments as a paged list: absLoadData turns the list offset into a page of 30,
 * asks the netdisk controller for it, and returns the result to the ListBar base at that page's
 * start offset. The adapter supplies a loading-more footer and passes per-comment function clicks
 * to the listener set through setPostFuncListner.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.CommentAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.CommentListAsyncHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.PostComment;

import java.util.List;

public class CommentListBar extends
        ListBar<PostComment> {
    final static public int PAGE_SIZE = 30;

    private int postCode = 1;
    private int mPostId; 
    protected CommentAdapter mAdapter;
    
    
    
    NetDiskController mNetdisk;
    
    
    public CommentListBar(Context context, int postId) {
        super(context, 0);

        mPostId = postId;
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mAdapter = new CommentAdapter(context);
        setListAdapter(mAdapter);
        mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

            @Override
            public View onGetView(int position, View convertView,
                    ViewGroup parent) {
                return initLoadingMoreUi(convertView);
            }
        });
        
        setAsyncHelper(new CommentListAsyncHelper(context));
        
    }
    
    public void setPostFuncListner(CommentAdapter.OnFuncClickListener listener) {
        mAdapter.setOnFuncClickListener(listener); 
    }
    
    /**
     * Later page loads use the new id; already loaded rows stay until cleared.
     */
    public void setCurPostId(int postId) {
        mPostId = postId;
    }
    
    public void cleanView() {
        if (mAdapter != null) {
            mAdapter.clearView();
        }
    }
    
    /**
     * Removes an entry from the controller's cache, then clears the loaded rows.
     */
    public void cleanListCache() {
        mNetdisk.removeCache(40);
        clearData();
    }
    
    public void cleanData(){
    	super.clearData();
    }

    @Override
    protected void absLoadData(int offset) {
        // Offset 0 gives page 1 and offset 30 page 2; the callback reports the page start as
        // (page-1)*30, e.g. 30 for page 2.
        int page = offset / PAGE_SIZE + 1;
        mNetdisk.fetchPostCommentList(mPostId + "", page, PAGE_SIZE,
                new NetDiskController.OnFetchPostCommentListListener() {
                    @Override
                    public void onFetchPostCommentList(int loadType, List<PostComment> postList,
                            int totalCount) {
                        onFetchData(loadType, postList, ((page - 1) * PAGE_SIZE),
                                totalCount,null);
                    }
                });
    }
    
    /**
     * Looks the comment up with indexOf, so equals decides the match; a comment absent from the
     * loaded data is ignored.
     */
    public void setSelection(PostComment comment) {
        List<PostComment> comments = getAllData();
        int pos = comments.indexOf(comment);
        if (pos >= 0) {
            setSelection(pos);
        }
    }    

	/**
	 * Reuses a recycled footer view, otherwise inflates one showing the loading text.
	 */
	private View initLoadingMoreUi(View convertView) {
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
}
