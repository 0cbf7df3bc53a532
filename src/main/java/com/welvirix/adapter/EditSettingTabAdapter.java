/*
 * Shows a row of fixed tabs, one for each string resource id in m_values, and gives each cell an
 * equal share of the screen width. Each cell holds two overlapping labels with the same text, one
 * styled normal and one styled selected, and only one of them is visible. Tapping a tab that is
 * not selected records it in selectPos, redraws every tab, and then notifies the listener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;

public class EditSettingTabAdapter extends RecyclerView.Adapter<EditSettingTabAdapter.ViewHolder> {
	private Context m_mContext;
    /**
     * String resource ids. The array length sets both the item count and the width of each cell.
     */
    private int[] m_values;
    private OnItemClickListener m_onItemClickListener = null;
    /**
     * The value -1 means no tab is selected at first, so every tab shows its normal label until a
     * tap or the caller sets this field.
     */
    public int selectPos = -1;

    public EditSettingTabAdapter(Context context, int[] vals) {
        m_mContext = context;
        m_values = vals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(m_mContext).inflate(R.layout.item_settingtype, parent, false);
        DisplayMetrics metric = m_mContext.getResources().getDisplayMetrics();
		float density = metric.density;
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Because the view is inflated against its parent, it has layout params that can be
		// resized. For example, a 1080 px screen with 4 tabs gives 270 px cells, while 7 tabs give
		// 154 px cells, and integer division leaves 2 px unused.
		params.width = width / m_values.length;
		return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
    	// Passing an int to setText treats the value as a string resource id, not as a number to
    	// display.
    	holder.tv_normal.setText(m_values[position]);
    	holder.tv_selected.setText(m_values[position]);
    	
    	// show either the selected or the normal label
    	if(selectPos == position){
    		holder.tv_normal.setVisibility(View.INVISIBLE);
    		holder.tv_selected.setVisibility(View.VISIBLE);
    	}else{
    		holder.tv_normal.setVisibility(View.VISIBLE);
    		holder.tv_selected.setVisibility(View.INVISIBLE);
    	}
    	
    	if (m_onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// A tap on the selected tab is ignored. Otherwise the redraw swaps the visible
                	// labels before the listener runs, and position is the index captured when the
                	// tab was bound.
                	if(selectPos == position)
                		return;
                	selectPos = position;
                	notifyDataSetChanged();
                	m_onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return m_values.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.m_onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_normal;
        TextView tv_selected;
        public ViewHolder(View view) {
            super(view);
            tv_normal = (TextView) view.findViewById(R.id.tv_normal);
            tv_selected = (TextView) view.findViewById(R.id.tv_selected);
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
