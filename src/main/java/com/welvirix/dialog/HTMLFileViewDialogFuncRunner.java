/*
 * Carries out edit-bar actions for HTMLFileViewDialog on the item passed in. Delete asks for
 * confirmation through DeleteConfirmListener, download queues tasks and opens the download screen,
 * share shows a loading dialog and opens MomentsActivity, and image share hands the cache id to
 * the system share.
 */
package com.welvirix.dialog;

import android.content.Intent;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.util.ArrayList;
import java.util.List;

class HTMLFileViewDialogFuncRunner implements EditionBar.EditionFunctionRunner {
final HTMLFileViewDialog dialog;
HTMLFileViewDialogFuncRunner(HTMLFileViewDialog dialog){
	this.dialog = dialog;
}
	@Override
	public void clickBack(View obj) {
		// dismiss also sets isFinish, so the flag ends up true either way.
		dialog.isFinish = true;
		dialog.dismiss();
	}

	@Override
	public void clickRightTopButton(View obj, Object curObj) {

	}

	@Override
	public void clickFunc(View button, int action, Object obj) {
		// obj is the edit bar's current object and must be an HTMLFile, or the cast throws.
		final HTMLFile file = (HTMLFile) obj;
		List<HTMLFile> lists = new ArrayList<HTMLFile>();
		lists.add(file);
		switch (action) {
		case 0: {// delete
			AlertDialogHelper.showConfirmDialog(dialog.mContext, R.string.title_hint, R.string.sure_delete,
					new DeleteConfirmListener(this,file));
			break;
		}
		case 2:// download
			for (HTMLFile htmlFile : lists) {
				// A group of two or more queues each sub-file, while an item with zero or one
				// sub-file queues itself, so exactly one sub-file counts as a single file here.
				if (htmlFile.getList() != null && htmlFile.getList().size() > 1) {
					for (int i = 0; i < htmlFile.getList().size(); i++) {
						TaskUtil.downloadHTMLFile(dialog.getContext(), htmlFile.getList().get(i));
					}
				} else {
					TaskUtil.downloadHTMLFile(dialog.getContext(), htmlFile);
				}

			}
			Intent intent2 = new Intent(dialog.mContext, FragmentActivty.class);
			intent2.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
			dialog.mContext.startActivity(intent2);
			AlertDialogHelper
					.showWelvirixHintDialog(dialog.mContext, R.drawable.p_icon_success, R.string.added_download_task);
			break;
		case 4: {// share
			// The loading dialog is left open for HTMLFileViewDialog to close; the activity start
			// is posted to the UI thread.
			dialog.dlg = new WelvirixLoadingDialog(dialog.mContext, R.string.loading);
			dialog.dlg.setCancelable(true);
			dialog.dlg.show();
			Intent intent = new Intent(dialog.getContext(), MomentsActivity.class);
			intent.putExtra("htmlfileobject", file);
			dialog.mContext.runOnUiThread(new StartActivityRunnable(this, intent));
			break;
		}

		case 6: {// system share of the image
			dialog.shareTosystem(dialog.getCacheId(file));
			break;
		}
		default:
			break;
		}

	}

}
