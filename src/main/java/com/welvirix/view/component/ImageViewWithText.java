/*
 * Inflates a layout with an icon and a label into this LinearLayout and fills them from the image
 * and text XML attributes.
 */
package com.welvirix.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

public class ImageViewWithText extends LinearLayout {
	private int image;
	private String text;
	private View view;
	private Paint paint;
	private ImageView imageView;
	private TextView textView;

	/**
	 * Inflates nothing, so imageView and textView stay null in a view built this way.
	 */
	public ImageViewWithText(Context context) {
		super(context);
	}

	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.third_party_login_button, this);
		imageView = (ImageView) findViewById(R.id.iv_login);
		textView = (TextView) findViewById(R.id.tv_name);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithText);
		// Without an image attribute, the id falls back to R.color.red, and setImageResource shows
		// that.
		image = array.getResourceId(R.styleable.ImageViewWithText_image, R.color.red);
		text = array.getString(R.styleable.ImageViewWithText_text);
		imageView.setImageResource(image);
		textView.setTextColor(getResources().getColor(R.color.gray));
		textView.setText(text);
		array.recycle();
	}

	/**
	 * Like the one-argument constructor, it skips inflation and attribute reading.
	 */
	@SuppressLint("NewApi")
	public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
