/*
 * Keeps found Bluetooth devices in an ordered list, dropping repeats, and shows each one in a
 * built-in two-line row. Adding or clearing does not refresh the list view, so the caller calls
 * notifyDataSetChanged after changing the list.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth devices found by a scan, each listed once with its name and address.
 */
public class BTListAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

    public BTListAdapter(Activity context) {
        mContext = context;
    }

    /**
     * A device already in the list is not added again.
     */
    public void addDevice(BluetoothDevice device) {
        // contains uses BluetoothDevice.equals, which compares hardware addresses, so the same
        // device seen again in a later scan is skipped.
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mDevices.get(position);
    }

    public void clear() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same id can name a different device after clear and
        // new additions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = mDevices.get(position);
        // A device without a name shows its address on both lines.
        String name = device.getName();
        ((TextView) v.findViewById(android.R.id.text1)).setText(name == null ? device.getAddress() : name);
        ((TextView) v.findViewById(android.R.id.text2)).setText(device.getAddress());
        return v;
    }
}
