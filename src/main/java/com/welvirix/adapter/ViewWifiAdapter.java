/*
 * Fills list rows for SavedWifi items. It reuses a recycled row when the list passes one in, and
 * each time sets only the name text.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.boss.model.SavedWifi;

/**
 * Read-only list of the saved Wi-Fi networks: the SSID of each, without edit or delete actions.
 */
public class ViewWifiAdapter extends BaseFunctionAdapter<SavedWifi> {

    private final Context mContext;

    public ViewWifiAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, SavedWifi data,
                            FastScrollSectionIndexer indexer, int position) {
        View v = convertView;
        if (v == null) {
            // Only fresh rows are inflated, and the edit control is hidden right then. Recycled
            // rows were hidden when they were first inflated, so they need no second check.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_savedwifi_device, null);
            View edit = v.findViewById(R.id.deivce_edit);
            if (edit != null) {
                edit.setVisibility(View.GONE);
            }
        }
        TextView name = (TextView) v.findViewById(R.id.device_item_name);
        name.setText(data.ssid);
        return v;
    }
}
