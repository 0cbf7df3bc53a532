// Stand-in for Android-PullToRefresh's loading header/footer (not available from a registry): an
// icon, a spinner and two labels whose height follows the pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final ImageView icon;
	private final ProgressBar spinner;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel = "Pull to refresh";
	private CharSequence releaseLabel = "Release to refresh";
	private CharSequence refreshingLabel = "Loading...";

	LoadingLayout(Context context, boolean atStart) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL | (atStart ? Gravity.BOTTOM : Gravity.TOP));
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		// The icon stays empty until setLoadingDrawable is called, whereas the library's loading
		// layouts show a default arrow or rotate drawable.
		icon = new ImageView(context);
		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		spinner.setVisibility(GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		label = new TextView(context);
		subLabel = new TextView(context);
		subLabel.setVisibility(GONE);
		texts.addView(label);
		texts.addView(subLabel);
		addView(icon);
		addView(spinner);
		addView(texts);
		label.setText(pullLabel);
	}

	int getContentSize() {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}

	void setHeight(int height) {
		LayoutParams lp = (LayoutParams) getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	/**
	 * The icon is only shown or hidden per state and is never rotated or flipped as the pull
	 * grows, as the library's loading layouts do.
	 */
	void showState(PullToRefreshBase.State state) {
		boolean refreshing = state == PullToRefreshBase.State.REFRESHING
				|| state == PullToRefreshBase.State.MANUAL_REFRESHING;
		spinner.setVisibility(refreshing ? VISIBLE : GONE);
		icon.setVisibility(refreshing ? GONE : VISIBLE);
		if (refreshing) {
			label.setText(refreshingLabel);
		} else if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
			label.setText(releaseLabel);
		} else {
			label.setText(pullLabel);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence text) {
		pullLabel = text;
		if (spinner.getVisibility() != View.VISIBLE)
			label.setText(text);
	}

	@Override
	public void setRefreshingLabel(CharSequence text) {
		refreshingLabel = text;
	}

	@Override
	public void setReleaseLabel(CharSequence text) {
		releaseLabel = text;
	}

	@Override
	public void setTextColor(ColorStateList color) {
		if (color != null) {
			label.setTextColor(color);
			subLabel.setTextColor(color);
		}
	}
}
