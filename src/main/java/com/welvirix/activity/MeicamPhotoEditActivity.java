/*
 * Reads the picture path from the intent, titles the screen with the file name and decodes the
 * image at a reduced size into the image view; the back icon closes the screen.
 */
package com.welvirix.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;

import java.io.File;

/**
 * Photo screen opened from MeicamLocalEditActivity for one picture ("imagePath"); it shows the
 * picture scaled down to about the screen width.
 */
public class MeicamPhotoEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meicam_photo_edit);
		String path = getIntent().getStringExtra("imagePath");

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(path == null ? "" : new File(path).getName(), false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int region) {
				if (region == TitleBar.TITLE_LEFT) {
					finish();
				}
			}
		});

		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image size into opts, without loading pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			opts.inSampleSize = 1;
			// Doubles the sample size while the halved result would still be at least the screen
			// width: a 4000 px wide image on a 1080 px screen stops at 2, which decodes to 2000
			// px.
			while (opts.outWidth / (opts.inSampleSize * 2) >= screenWidth) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapFactory.decodeFile(path, opts));
		}
	}
}
