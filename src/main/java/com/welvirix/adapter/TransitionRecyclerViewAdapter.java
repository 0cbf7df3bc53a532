/*
 * Lists transition effects as image-plus-name cells and keeps one selected position, shown by a
 * visible border and a selected label. A tap changes the selection, rebinds every cell so the
 * border moves, and then reports the tapped position to the click listener. setSelectPos changes
 * the selection without any callback.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.MeicamLocalEditActivity;

import java.util.ArrayList;

public class TransitionRecyclerViewAdapter extends RecyclerView.Adapter<TransitionRecyclerViewAdapter.ViewHolder> {
    private Context m_mContext;
    private ArrayList<MeicamLocalEditActivity.FxInfoDescription> m_fxInfolist;
    private OnItemClickListener m_onItemClickListener = null;
    /**
     * -1 means no cell is selected, since no adapter position equals it.
     */
    public int selectPos = -1;


    public TransitionRecyclerViewAdapter(Context m_mContext, ArrayList<MeicamLocalEditActivity.FxInfoDescription> m_fxInfolist) {
        this.m_mContext = m_mContext;
        this.m_fxInfolist = m_fxInfolist;
    }


    @Override
    public TransitionRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(m_mContext).inflate(R.layout.item_transition, parent, false);
        return new TransitionRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransitionRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mTextImage.setBackgroundResource(m_fxInfolist.get(position).mDisplayImageId);
        holder.mTextName.setText(m_fxInfolist.get(position).mDisplayNameId);

        if(selectPos == position){
            holder.mImageBorder.setVisibility(View.VISIBLE);
            holder.mTextName.setSelected(true);
        }
        else {
            holder.mImageBorder.setVisibility(View.INVISIBLE);
            holder.mTextName.setSelected(false);
        }



        // The click handler is attached only if a listener was set before binding; cells bound
        // earlier stay without one until they are rebound.
        if (m_onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the already selected cell does nothing and does not call the
                    // listener. Example: with selectPos 2, tapping cell 5 sets selectPos to 5 and
                    // refreshes all cells so only cell 5 shows its border. It then calls
                    // onItemClick(v, 5).
                    if(selectPos == position) return;
                    selectPos = position;

                    notifyDataSetChanged();
                    m_onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return m_fxInfolist.size();
    }

    /**
     * Moves the highlight and redraws all cells, but never calls the click listener, so
     * programmatic selection triggers no effect change.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mTextImage;

        TextView mTextName;

        LinearLayout mImageBorder;



        public ViewHolder(View view) {
            super(view);
            mTextImage = view.findViewById(R.id.transition_Image);
            mTextName = view.findViewById(R.id.transition_Name);
            mImageBorder = view.findViewById(R.id.transitionImage_Border);

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        m_onItemClickListener = onItemClickListener;
    }
}
