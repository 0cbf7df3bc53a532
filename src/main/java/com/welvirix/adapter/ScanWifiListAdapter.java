/*
 * Lists scan results, one row per ScanResult, showing the SSID, a signal icon and a camera icon
 * for SSIDs accepted by StringUtil2.isWelvirixCamSSid. The row background carries its ScanResult
 * as a tag, and a row tap passes that ScanResult to OnFuncClickListener.onClickItem.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.StringUtil2;

/**
 * Scanned WIFI networks with a signal icon; SSIDs matched by StringUtil2.isWelvirixCamSSid get a
 * camera icon.
 */
public class ScanWifiListAdapter extends BaseFunctionAdapter<ScanResult> {

    OnFuncClickListener mOnFuncClickListener;
    public String specialSSID = null;

    Context mContext = null;

    public ScanWifiListAdapter(Context context) {
        this.mContext = context;

    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when given, and sets every view state on each
     * bind so recycled rows show the current result.
     */
    @Override
    public View getItemView(final View convertView, ViewGroup parent, ScanResult data,
                            FastScrollSectionIndexer indexer, int position) {
        ViewHolder holder;
        View v = convertView;

        //get views
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_device, null);
            holder.iv_icon = (ImageView) v.findViewById(R.id.devicd_icon);
            holder.iv_wifi = (ImageView) v.findViewById(R.id.iv_wifi);
            holder.tv_name = (TextView) v.findViewById(R.id.device_item_name);
            holder.rl_item_bg = (ViewGroup) v.findViewById(R.id.rl_item_bg);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tv_name.setText(data.SSID);
        // The tag lets the click handler below read the result currently bound to this row rather
        // than one captured when the listener was made.
        holder.rl_item_bg.setTag(data);
        // WifiManager.calculateSignalLevel buckets the RSSI into levels 0 to 4 when asked for 5
        // levels. Only three icons are used: levels 2 and 3 share the level2 icon, and level 4
        // shows level3.
        int level = WifiManager.calculateSignalLevel(data.level, 5);
        switch (level) {

        case 0:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level0);
            break;
        case 1:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level1);
            break;
        case 2:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level2);
            break;
        case 3:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level2);
            break;
        case 4:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level3);
            break;
        default:
            holder.iv_wifi.setImageResource(R.drawable.p_wifi_icon_level0);
            break;

        }

        holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    // Here v is the clicked row background, so its tag is the ScanResult set
                    // during the latest bind.
                    final ScanResult devices = (ScanResult) v.getTag();
                    mOnFuncClickListener.onClickItem(v, devices);
                }
            }
        });

        if (StringUtil2.isWelvirixCamSSid(data.SSID)) {
            holder.iv_icon.setImageResource(R.drawable.sl_cam_item);
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space, so names stay aligned whether or not an
            // icon is shown.
            holder.iv_icon.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_wifi;
        ViewGroup rl_item_bg;
    }

    public interface OnFuncClickListener {
        void onClickItem(View v, ScanResult data);

    }

}
