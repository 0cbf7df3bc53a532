/*
 * Binds the editor's music choices into a RecyclerView and tracks the selected one in selectPos.
 * An entry with mType 0 is drawn as the more-music button. Position 1 is always labelled as
 * original sound, and selectPos starts at 1, so that entry begins selected. Clicks update
 * selectPos, redraw every row and forward the position to OnItemClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.MeicamLocalEditActivity;

import java.util.ArrayList;

public class MusicRecyclerViewAdapter extends RecyclerView.Adapter<MusicRecyclerViewAdapter.ViewHolder> {

    private Context m_mContext ;
    private ArrayList<MeicamLocalEditActivity.MusicInfoDescription> m_musicInfolist ;

    public MusicRecyclerViewAdapter(Context context, ArrayList<MeicamLocalEditActivity.MusicInfoDescription> musicInfolist) {
        this.m_mContext = context;
        this.m_musicInfolist = musicInfolist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(m_mContext).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MeicamLocalEditActivity.MusicInfoDescription info = m_musicInfolist.get(position);
        if(info.mType == 0){//music-add
            holder.mTextImage.setImageResource(R.drawable.meicam_music_add);
            holder.mTextName.setText(R.string.more_music);
        }
        else{
            // Position 1 ignores info.mName and always shows the original-sound label.
            if(position == 1){
                holder.mTextName.setText(R.string.original_sound);
            } else {
                holder.mTextName.setText(info.mName);
            }
            // The selected entry gets the highlighted thumbnail and every other entry the normal
            // one.
            if(selectPos == position){
                holder.mTextImage.setImageResource(R.drawable.meicam_musicthumbnail_sle);
            } else {
                holder.mTextImage.setImageResource(R.drawable.meicam_musicthumbnail_nor);
            }
        }

        // The click handler is attached only if a listener was set before this bind; rows bound
        // earlier get none until they are rebound.
        if(m_onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 never becomes selected but still triggers the refresh and the
                    // callback. Tapping the row already selected returns early with no callback,
                    // e.g. selectPos 1 and a tap on 1.
                    if(position != 0){
                        if(selectPos == position) {
                            return;
                        }
                        else {
                            selectPos = position;
                        }
                    }
                    notifyDataSetChanged();
                    m_onItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return m_musicInfolist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mTextImage;
        TextView mTextName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextImage = (ImageView)itemView.findViewById(R.id.iv_thumb);
            mTextName = (TextView)itemView.findViewById(R.id.tv_music_name);
        }
    }

    private OnItemClickListener m_onItemClickListener = null;
    /**
     * Public so the owning screen can read or preset the selection; 1 selects the original-sound
     * entry.
     */
    public int selectPos = 1;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.m_onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int postions);
    }

}
