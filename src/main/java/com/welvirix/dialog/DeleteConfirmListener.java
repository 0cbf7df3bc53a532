/*
 * Deletes an item shown in HTMLFileViewDialog once the user confirms. A grouped item has each
 * sub-file removed from the listing and the camera, a single item has only itself removed, and
 * then the page is dropped and a success hint shows.
 */
package com.welvirix.dialog;

import android.content.DialogInterface;

import com.dalveren.lib.R;
import com.welvirix.util.AlertDialogHelper;
import com.zenlaren.GoProController.HTMLFile;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final HTMLFileViewDialogFuncRunner runner;
	final HTMLFile data;

	DeleteConfirmListener(HTMLFileViewDialogFuncRunner runner, HTMLFile data) {
		this.runner = runner;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (data.getList() != null && data.getList().size() > 0) {
			for (int i = 0; i < data.getList().size(); i++) {
				// The greedy pattern strips everything up to the last "/DCIM/", so
				// ".../DCIM/100MEDIA/A.JPG" becomes "100MEDIA/A.JPG", the name both deletions
				// receive.
				String name = data.getList().get(i).getBigFileUrl().replaceAll(".*/DCIM/", "");
				runner.dialog.mBoss.deleteFileFromHtml(name);
				runner.dialog.mRemoteCam.deleteFile(name);
			}
			runner.dialog.removeItem(data);
		} else {
			String name = data.getBigFileUrl().replaceAll(".*/DCIM/", "");
			runner.dialog.mBoss.deleteFileFromHtml(name);
			runner.dialog.mRemoteCam.deleteFile(name);
			runner.dialog.removeItem(data);
		}
		AlertDialogHelper.showWelvirixHintDialog(runner.dialog.mContext, R.drawable.p_icon_success, R.string.success);
	}
}
