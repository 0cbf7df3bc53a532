/*
 * A plain holder with public fields for the views of one file row: title, size, date, images,
 * upload icon and selection checkbox.
 */
package com.welvirix.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileViewHolder {
	public TextView tv_title;
	public TextView tv_size;
	public TextView tv_date;
	public ImageView iv_iamge;

	public ImageView iv_watermark;
	public ImageView iv_upload;
	public CheckBox cb_choice;

}
