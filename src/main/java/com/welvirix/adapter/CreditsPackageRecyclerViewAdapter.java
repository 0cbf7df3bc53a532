/*
 * Shows credit packages as rows with a credit count and a dollar price, and highlights exactly one
 * selected row. The selection lives in selectPos: tapping a different row moves it there, redraws
 * every row, and only then tells the listener. Replacing the data through setInfolist always
 * resets the selection to the first row. Rows get a click handler only if a listener was set
 * before they were bound.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.model.CreditPackageInfo;

import java.util.ArrayList;

public class CreditsPackageRecyclerViewAdapter extends RecyclerView.Adapter<CreditsPackageRecyclerViewAdapter.ViewHolder> {
	private Context m_mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setInfolist supplies data.
     */
    private ArrayList<CreditPackageInfo> m_infolist = new ArrayList<CreditPackageInfo>();
    private OnItemClickListener m_onItemClickListener = null;
    /**
     * Index of the highlighted row. Its default of 0 highlights the first row before any tap, and
     * callers may read or set it directly.
     */
    public int selectPos = 0;

    public CreditsPackageRecyclerViewAdapter(Context context) {
        m_mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(m_mContext).inflate(R.layout.item_credit_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Picks the singular form only for exactly one: 1 gives "1 Credit", while 5 or 0 give "5
        // Credits" or "0 Credits".
        int credits = m_infolist.get(position).getCredits();
        String creditPlain;
        if(credits == 1){
        	creditPlain = credits+" Credit";
        }else {
        	creditPlain = credits+" Credits";
        }
        holder.mTextCreditsValue.setText(creditPlain);
        holder.mTextPrice.setText("$ "+m_infolist.get(position).getPrice());
        // Both branches set a background because a recycled holder keeps the background of the row
        // it showed before.
        if(selectPos == position){
	    	holder.mrlbg.setBackgroundResource(R.drawable.purchase_selected_bg);
	    }else {
	    	holder.mrlbg.setBackgroundResource(R.drawable.purchase_unselected_bg);
	    }
        // Rows bound while no listener is set get no click handler until they are bound again.
        if (m_onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Tapping the row that is already selected does nothing, and the listener is
                	// not called. The position used here is the one captured when the row was
                	// bound.
                	if(selectPos == position)
                		return;
                	selectPos = position;
                	// The full redraw clears the old highlight and draws the new one before the
                	// listener runs.
                	notifyDataSetChanged();
                	m_onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return m_infolist.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.m_onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextCreditsValue;
        TextView mTextPrice;
        RelativeLayout mrlbg;
        
        public ViewHolder(View view) {
            super(view);
            mrlbg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            mTextCreditsValue = (TextView) view.findViewById(R.id.tv_credits_value);
            mTextPrice = (TextView) view.findViewById(R.id.tv_price);
            
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps the given list reference and starts again at row 0. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setInfolist(ArrayList<CreditPackageInfo> infolist) {
    	m_infolist = infolist;
    	selectPos = 0;
        notifyDataSetChanged();
    }
    
}
