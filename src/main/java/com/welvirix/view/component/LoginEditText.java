/*
 * EditText that shows a clear icon at the right while it holds text, and empties the field when
 * that icon is tapped.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalveren.lib.R;

public class LoginEditText extends EditText{

	private Drawable clearIcon;
	
	public LoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		clearIcon = ContextCompat.getDrawable(context, R.drawable.p_delete_edit_login);
		
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set here
		// from its intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText(""), so the icon hides once the field
				// is empty; it first appears after the first edit.
				int count = s.length();
				showDeleteIcon(count > 0);
			}
		});
	}
	
	public void showDeleteIcon(boolean show){
		if(show){
			setDrawableRight(clearIcon);
		}else {
			setDrawableRight(null);
		}
	}
	
	public void setDrawableRight(Drawable drawable){
		// Also clears the left, top and bottom drawables.
		this.setCompoundDrawables(null, null, drawable, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			Drawable drawable = getCompoundDrawables()[2];
			if(drawable != null){
				// The tap counts only if its x lies between the start of the total right padding,
				// which includes the icon, and the plain right padding, i.e. over the icon itself.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&&  (event.getX() < ((getWidth() - getPaddingRight())));
				if(touchable){
					setText("");
				}
			}
		}
		// The event still goes to EditText, so focus and cursor handling go on.
		return super.onTouchEvent(event);
	}
	
	
}
