/*
 * Turns ItemTouchHelper gestures into calls on an adapter given at construction. Long-press drags
 * report each step as a from/to pair of adapter positions. Swipes report the position to dismiss.
 * When the interaction ends and the view is reset, onMoved is called so the adapter can act on the
 * final state.
 */
package com.welvirix.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
	
    public interface ItemTouchHelperAdapter {
    	
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
        
        void onMoved();
    }

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter,
                                         int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    	// Drag is allowed left or right and swipe toward start or end, for every holder alike.
    	return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 
    			ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took effect, so onItemMove must really
        // move the item for later steps to line up.
        return true;
    }
    

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
    
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
    
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
    
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        // The base call resets the view first, then the adapter is told the gesture is over.
        super.clearView(recyclerView, viewHolder);
        mAdapter.onMoved();
    }
}
