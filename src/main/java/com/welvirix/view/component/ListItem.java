/*
 * Builds a row from layout_list_item with a title, right-hand text, description, icon, arrow and
 * badge. It takes the title and right text from XML attributes and offers setters for text,
 * description, badge, arrow and selection.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

public class ListItem extends FrameLayout{
	
	private TextView mText;
	private TextView mDesc;//设置按钮文字的Item中的desc
	private View mIcon;
	private TextView mRightText;
	private View arrow;//Item后面的箭头
	private View badge;
	
	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		inflate(context, R.layout.layout_list_item, this);
		mIcon = findViewById(R.id.icon);
		
		mText = (TextView) findViewById(R.id.tv_item_title);
		
		mRightText = (TextView) findViewById(R.id.tv_item_right_text);
		arrow = findViewById(R.id.arrow);
		
		badge = findViewById(R.id.badge);
		// INVISIBLE keeps the badge's space in the row; showBadge toggles it.
		badge.setVisibility(View.INVISIBLE);
		mDesc = (TextView) findViewById(R.id.tv_item_desc);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ListItem1);
		String text = array.getString(R.styleable.ListItem1_itemTitle);
		String rightText = array.getString(R.styleable.ListItem1_itemRight);
		array.recycle();
		
		// An absent attribute gives empty text rather than leaving whatever the layout set.
		if(text == null){
			text = "";
		}
		mText.setText(text);
		if(rightText == null){
			rightText = "";
		}
		mRightText.setText(rightText);
		
	}
	
	/**
	 * A null title is ignored and the current text stays.
	 */
	public void setText(String text) {
		if(text == null){
			return;
		}
		this.mText.setText(text);
	}
	public String getText() {
		return this.mText.getText().toString();
	}
	
	/**
	 * Unlike setText, there is no null check here.
	 */
	public void setmRightText(String rightText) {
		this.mRightText.setText(rightText);
	}
	public String getRightText() {
		return this.mRightText.getText().toString();
	}

	/**
	 * Makes the description visible on the first non-null call; null leaves it unchanged, and
	 * nothing in this class hides it again.
	 */
	public void setmDesc(String desc) {
		if(desc == null){
			return;
		}
		this.mDesc.setVisibility(View.VISIBLE);
		this.mDesc.setText(desc);
	}
	public void showBadge(boolean isShow){
		badge.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * INVISIBLE keeps the arrow's space, so the row's layout does not shift.
	 */
	public void showArrow(boolean isShow){
		arrow.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setTextColor(int color){
		mText.setTextColor(color);
	}
	
	public void setSelect(boolean selected){
		mText.setSelected(selected);
	}

}
