/*
 * Loads a bitmap on a background thread from an http URL or a local path. On the UI thread it then
 * puts the bitmap into the ImageView given at construction and hides the progress bar or dismisses
 * the progress dialog. Each constructor fills a different subset of the fields, and the pre- and
 * post-execute steps act only on those that are non-null.
 */
package com.midenor.util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class AsyLoadBitmap extends AsyncTask<String, Integer, Bitmap> {
	private ImageView mView;
	private ImageView mMyView;
	private ProgressBar mProgress;
	private String mPath;
	private ProgressDialog mProgressDialog;

	public String getURL() {
		return mPath;
	}

	public AsyLoadBitmap(ImageView view, ProgressBar prg) {
		mView = view;
		mProgress = prg;
	}
	
	/**
	 * Only this constructor sets mMyView and mPath, so getURL returns null for tasks built the
	 * other two ways.
	 */
	public AsyLoadBitmap(ImageView view,ProgressBar prg,String url){
		mMyView=view;
		mPath=url;
		mProgress=prg;
	}

	public AsyLoadBitmap(ImageView view, ProgressDialog prgDialog) {
		mView = view;
		mProgressDialog = prgDialog;
	}

	@Override
	protected void onPreExecute() {
		System.out.println("");
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		System.out.println("\ufffd\ufffd\ufffd\u063d\ufffd\ufffd--\ufffd\ufffd" + values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected Bitmap doInBackground(String... paths) {

		// execute needs at least two strings, the path then the type, or reading paths[1] throws.
		return loadBMP(paths[0], paths[1]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private Bitmap loadBMP(String path, String type) {
		// Any path starting with "http", https included, is fetched through HttpConnection with
		// 960 and 720; everything else is read as a local file.
		if (path.startsWith("http")) {
			return HttpConnection.disposeImage(path, 960, 720);
		} else {
			return BitmapUtil.loadBitmap(path);
		}

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			// nothing to show, but the load is over: hide the progress all the same
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			return;
		}

		if (mView != null) {
			mView.setImageBitmap(result);
		}
		
		if(mMyView!=null){
			mMyView.setImageBitmap(result);
		}
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (result != null) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u037c\u01ac\ufffd\ufffd\ufffd:(" + result.getWidth() + ","
					+ result.getHeight() + ")");
		}

		super.onPostExecute(result);
	}

}
