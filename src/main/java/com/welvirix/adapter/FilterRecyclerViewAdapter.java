/*
 * Binds each filter description from the caller's list into a row and keeps one selected index. A
 * click moves the selection and rebinds every row, so only the chosen one shows its border and
 * selected text state, then tells the listener. The list is held by reference, so the count and
 * the rows follow whatever the caller puts in it.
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

/**
 * Horizontal list of video filters with one entry highlighted as selected. An entry shows its
 * preview bitmap and name when it came from a package, else its built-in image and name
 * resources. Rows use the same layout as the transition list.
 */
public class FilterRecyclerViewAdapter extends RecyclerView.Adapter<FilterRecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    private final Context mContext;
    private final ArrayList<MeicamLocalEditActivity.FxInfoDescription> mFxInfoList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so the first entry is shown as selected before any click.
     */
    private int mSelectPos = 0;

    public FilterRecyclerViewAdapter(Context context, ArrayList<MeicamLocalEditActivity.FxInfoDescription> fxInfoList) {
        mContext = context;
        mFxInfoList = fxInfoList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_transition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MeicamLocalEditActivity.FxInfoDescription info = mFxInfoList.get(position);
        // A package filter carries a preview bitmap; the others fall back to an image resource.
        if (info.mFxImage != null) {
            holder.mImage.setImageBitmap(info.mFxImage);
        } else {
            holder.mImage.setImageResource(info.mDisplayImageId);
        }
        // A name resource id of 0 means there is no resource, so the filter's own name is shown
        // instead.
        if (info.mDisplayNameId != 0) {
            holder.mName.setText(info.mDisplayNameId);
        } else {
            holder.mName.setText(info.mFxName);
        }
        boolean selected = position == mSelectPos;
        // INVISIBLE rather than GONE keeps the border's space, so rows do not change size when the
        // selection moves.
        holder.mBorder.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.mName.setSelected(selected);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the one bound earlier can be stale
                // after the list changes; a holder being removed reports NO_POSITION.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos == mSelectPos) {
                    return;
                }
                mSelectPos = pos;
                // Rebinds all rows so the old selection loses its border and the new one gains it.
                notifyDataSetChanged();
                // The listener hears only of a real change; tapping the already selected entry
                // returns earlier without a call.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFxInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;
        final LinearLayout mBorder;

        public ViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.transition_Image);
            mName = (TextView) view.findViewById(R.id.transition_Name);
            mBorder = (LinearLayout) view.findViewById(R.id.transitionImage_Border);
        }
    }
}
