// Stand-in for Android-PickerView's OptionsPickerView (not available from a registry): a dialog with up
// to three NumberPicker columns (second/third optionally linked to the first/second) and a confirm
// button that reports the selected indexes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context mContext;
	private final NumberPicker[] mWheels = new NumberPicker[3];
	private ArrayList<?> mOptions1;
	private ArrayList<?> mOptions2;
	private ArrayList<?> mOptions3;
	private boolean mLinkage;
	private OnOptionsSelectListener mListener;

	public OptionsPickerView(Context context) {
		mContext = context;
		for (int i = 0; i < mWheels.length; i++) {
			mWheels[i] = new NumberPicker(context);
			mWheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}
		mWheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage)
					refreshLinked(newVal, 0, 0);
			}
		});
		mWheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage)
					refreshLinked(mWheels[0].getValue(), newVal, 0);
			}
		});
	}

	public void setPicker(ArrayList<?> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	public void setPicker(ArrayList<?> options1Items, ArrayList<?> options2Items, boolean linkage) {
		setPicker(options1Items, options2Items, null, linkage);
	}

	public void setPicker(ArrayList<?> options1Items, ArrayList<?> options2Items, ArrayList<?> options3Items,
			boolean linkage) {
		mOptions1 = options1Items;
		mOptions2 = options2Items;
		mOptions3 = options3Items;
		mLinkage = linkage;
		fill(mWheels[0], mOptions1, 0);
		refreshLinked(0, 0, 0);
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic, cyclic);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		mWheels[0].setWrapSelectorWheel(cyclic1);
		mWheels[1].setWrapSelectorWheel(cyclic2);
		mWheels[2].setWrapSelectorWheel(cyclic3);
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		setSelectOptions(option1, option2, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		setValue(mWheels[0], option1);
		refreshLinked(mWheels[0].getValue(), option2, option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	/**
	 * Shows a plain AlertDialog with OK and Cancel, unlike Android-PickerView, which slides its
	 * own wheel panel up from the bottom of the screen.
	 */
	public void show() {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (NumberPicker wheel : mWheels) {
			if (wheel.getParent() != null)
				((LinearLayout) wheel.getParent()).removeView(wheel);
			if (wheel.getVisibility() == View.VISIBLE)
				row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		new AlertDialog.Builder(mContext).setView(row)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null)
							mListener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(),
									mWheels[2].getValue());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void refreshLinked(int option1, int option2, int option3) {
		List<?> second = column(mOptions2, mLinkage ? option1 : 0);
		fill(mWheels[1], second, option2);
		List<?> third = column(column(mOptions3, mLinkage ? option1 : 0), mLinkage ? mWheels[1].getValue() : 0);
		fill(mWheels[2], third, option3);
	}

	private static List<?> column(List<?> items, int index) {
		if (items == null || items.isEmpty())
			return null;
		Object o = items.get(Math.max(0, Math.min(index, items.size() - 1)));
		return o instanceof List ? (List<?>) o : null;
	}

	private static void fill(NumberPicker wheel, List<?> items, int selected) {
		if (items == null || items.isEmpty()) {
			wheel.setVisibility(View.GONE);
			wheel.setDisplayedValues(null);
			wheel.setMinValue(0);
			wheel.setMaxValue(0);
			return;
		}
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = String.valueOf(items.get(i));
		wheel.setVisibility(View.VISIBLE);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(labels.length - 1);
		wheel.setDisplayedValues(labels);
		setValue(wheel, selected);
	}

	private static void setValue(NumberPicker wheel, int value) {
		wheel.setValue(Math.max(wheel.getMinValue(), Math.min(value, wheel.getMaxValue())));
	}
}
