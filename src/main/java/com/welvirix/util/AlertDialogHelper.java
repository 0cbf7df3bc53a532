/*
 * Every dialog in the app is shown through these overloads. Resource-id forms resolve their
 * strings with activity.getString and then delegate to the string forms. All hint, success and
 * fail variants meet in hint(), which passes HINT_SHOW_MS. The confirm wrappers take
 * ConfirmDialog2's button index (0 for left, 1 for right) and turn it into DialogInterface
 * constants, except showConfirmDialog2, which passes the raw index on. Most methods show the
 * dialog at once. showConfirmDialog2 and showConfirmDialogFragment return the dialog unshown
 * instead.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalveren.lib.R;
import com.midenor.cloud.model.ErrorCode;
import com.welvirix.dialog.ConfirmDialog2;
import com.welvirix.dialog.ConfirmDialogFragment;
import com.welvirix.dialog.InputDialog;
import com.welvirix.dialog.RetryUploadDialog;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixConnectCamFailedDialog;
import com.welvirix.dialog.WelvirixHintDialog;
import com.welvirix.uihelper.OnChangeTextListener;

/**
 * Shows the app's dialogs. Hint, success and fail dialogs close themselves after HINT_SHOW_MS.
 * A confirm dialog calls its listener only for the confirm button, with BUTTON_POSITIVE.
 */
public class AlertDialogHelper {
	/**
	 * Passed to every hint dialog as how long it stays on screen, in milliseconds.
	 */
	private static final int HINT_SHOW_MS = 2000;
	/**
	 * Passed as iconRes when a hint has no icon.
	 */
	private static final int NO_ICON = -1;

	/** A message with one button; the title is not shown. */
	public static WelvirixConfirmDialog showAlertDialog(Activity activity, int titleRes, int msgRes,
			DialogInterface.OnClickListener listener) {
		// titleRes is still resolved, so it must be a real string resource, or getString throws
		// Resources.NotFoundException, even though the title is never shown.
		return showAlertDialog(activity, activity.getString(titleRes), activity.getString(msgRes), listener);
	}

	public static WelvirixConfirmDialog showAlertDialog(Activity activity, String title, String msg,
			DialogInterface.OnClickListener listener) {
		WelvirixConfirmDialog dialog = new WelvirixConfirmDialog(activity, WelvirixConfirmDialog.TYPE_ONE_BUTTON);
		// Icon 0 means this alert has no icon, and the title argument is dropped here.
		dialog.setData(0, msg, listener);
		dialog.show();
		return dialog;
	}

	/** Cancel on the left, OK on the right. */
	public static void showConfirmDialog(Activity activity, int titleRes, int msgRes,
			final DialogInterface.OnClickListener listener) {
		new ConfirmDialog2(activity, activity.getString(titleRes), activity.getString(msgRes),
				activity.getString(R.string.cancel), activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the right button (index 1, OK) reaches the listener, as
						// BUTTON_POSITIVE. Cancel, at index 0, only closes the dialog.
						if (which == 1 && listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				}).show();
	}

	/** The positive button on the left, the negative one on the right; a null text hides a button. */
	public static void showConfirmDialog(Activity activity, String title, String msg, String positiveText,
			final DialogInterface.OnClickListener positiveListener, String negativeText,
			final DialogInterface.OnClickListener negativeListener) {
		new ConfirmDialog2(activity, title, msg, positiveText == null ? "" : positiveText,
				negativeText == null ? "" : negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In this form the left button (0) is positive and the right button (1) is
						// negative, the mirror of the resource-id form above.
						if (which == 0 && positiveListener != null) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						} else if (which == 1 && negativeListener != null) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				}).show();
	}

	/** As the seven-argument form; type 1 (info) and every other type look the same here. */
	public static void showConfirmDialog(Activity activity, String title, String msg, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener, int type) {
		// type is accepted but ignored, so every type gets the same dialog.
		showConfirmDialog(activity, title, msg, positiveText, positiveListener, negativeText, negativeListener);
	}

	/** Not shown yet; the listener gets 0 for the left button and 1 for the right one. */
	public static ConfirmDialog2 showConfirmDialog2(Activity activity, int titleRes, String msg, int leftRes,
			int rightRes, DialogInterface.OnClickListener listener) {
		// The listener gets ConfirmDialog2's raw index, untranslated, and the caller must call
		// show() itself.
		return new ConfirmDialog2(activity, activity.getString(titleRes), msg, activity.getString(leftRes),
				activity.getString(rightRes), listener);
	}

	public static ConfirmDialog2 showConfirmDialog2(Activity activity, int titleRes, int msgRes, int leftRes,
			int rightRes, DialogInterface.OnClickListener listener) {
		// Resolves msgRes and delegates to the String form above.
		return showConfirmDialog2(activity, titleRes, activity.getString(msgRes), leftRes, rightRes, listener);
	}

	/** Not shown yet; the caller shows it with its FragmentManager. A null text hides that part. */
	public static ConfirmDialogFragment showConfirmDialogFragment(Activity activity, String title, String msg,
			String leftText, String rightText, DialogInterface.OnClickListener listener) {
		return new ConfirmDialogFragment(activity, title, msg, leftText, rightText, listener);
	}

	public static void showInputDialog(Activity activity, int titleRes, int hintRes, String defaultText,
			OnChangeTextListener listener) {
		// Shown at once. The listener is handed straight to InputDialog.
		new InputDialog(activity, titleRes, hintRes, defaultText, listener).show();
	}

	public static void showInputDialog(Activity activity, int titleRes, int hintRes, String defaultText,
			int rightTextRes, boolean keepOpenOnDone, OnChangeTextListener listener) {
		// rightTextRes and keepOpenOnDone are handed straight to InputDialog.
		new InputDialog(activity, titleRes, hintRes, defaultText, rightTextRes, keepOpenOnDone, listener).show();
	}

	public static void showRetryDialog(Activity activity, int titleRes, int titleRightRes, Intent intent,
			boolean isDismiss, View.OnClickListener listener) {
		// Shown at once. intent, isDismiss and listener are handed to RetryUploadDialog unchanged.
		new RetryUploadDialog(activity, titleRes, titleRightRes, intent, isDismiss, listener).show();
	}

	public static void showWelvirixConnectCamFailedDialog(Activity activity, int iconRes, String text, int btnStyle,
			WelvirixConnectCamFailedDialog.OnBtnClick onBtnClick) {
		// btnStyle is fixed when the dialog is built, and the data is set before show().
		WelvirixConnectCamFailedDialog dialog = new WelvirixConnectCamFailedDialog(activity, btnStyle);
		dialog.setData(iconRes, text, onBtnClick);
		dialog.show();
	}

	public static void showWelvirixHintDialog(Activity activity, int msgRes) {
		// Message-only hint, with NO_ICON.
		showWelvirixHintDialog(activity, NO_ICON, activity.getString(msgRes));
	}

	public static void showWelvirixHintDialog(Activity activity, String msg) {
		showWelvirixHintDialog(activity, NO_ICON, msg);
	}

	public static void showWelvirixHintDialog(Activity activity, int iconRes, int msgRes) {
		showWelvirixHintDialog(activity, iconRes, activity.getString(msgRes));
	}

	public static void showWelvirixHintDialog(Activity activity, int iconRes, String msg) {
		// No DialogMessage, so nobody hears when the hint closes.
		hint(activity, iconRes, msg, null);
	}

	/** dialogMessage hears sendMessage(true) when the hint closes itself. */
	public static void showWelvirixHintDialog(Activity activity, int iconRes, int msgRes, DialogMessage dialogMessage) {
		hint(activity, iconRes, activity.getString(msgRes), dialogMessage);
	}

	public static void showWelvirixSuccessDialog(Activity activity, int msgRes) {
		// Same path as a hint, with the success icon.
		showWelvirixHintDialog(activity, R.drawable.p_icon_success, msgRes);
	}

	public static void showWelvirixFailDialog(Activity activity, int msgRes) {
		showWelvirixHintDialog(activity, R.drawable.p_icon_fail, msgRes);
	}

	public static void showWelvirixFailDialog(Activity activity, String msg) {
		showWelvirixHintDialog(activity, R.drawable.p_icon_fail, msg);
	}

	/** The listener is called with BUTTON_POSITIVE once the dialog has closed, however it closed. */
	public static void showWelvirixFailDialog(Activity activity, int msgRes, final DialogInterface.OnClickListener listener) {
		// hint() has already shown the dialog when the dismiss listener is attached.
		WelvirixHintDialog dialog = hint(activity, R.drawable.p_icon_fail, activity.getString(msgRes), null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A null listener is allowed, and the dismiss is then ignored.
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}

	public static void showWelvirixSuccessDialogWithConfirm(Activity activity, int msgRes) {
		// No listener: the button only closes the dialog.
		showWelvirixSuccessDialogWithConfirm(activity, msgRes, null);
	}

	public static void showWelvirixSuccessDialogWithConfirm(Activity activity, int msgRes,
			DialogInterface.OnClickListener listener) {
		WelvirixConfirmDialog dialog = new WelvirixConfirmDialog(activity, WelvirixConfirmDialog.TYPE_ONE_BUTTON);
		// Same one-button dialog as showAlertDialog, with the success icon in place of icon 0.
		dialog.setData(R.drawable.p_icon_success, activity.getString(msgRes), listener);
		dialog.show();
	}

	/** A fail hint with the message of a cloud result code. */
	public static void showCloudError(Activity activity, int code) {
		// Maps the code to a string and shows it as a self-closing fail hint.
		showWelvirixFailDialog(activity, cloudErrorMessage(code));
	}

	/**
	 * Several codes share one message. Both network failures give fail_connect_server, and the
	 * three session errors give please_login. Any code not listed, SUCCESS included, falls to the
	 * generic R.string.fail.
	 */
	private static int cloudErrorMessage(int code) {
		switch (code) {
			case ErrorCode.ERR_NETWORK_CONNECT_TIMEOUT:
			case ErrorCode.ERR_NETWORK_CONNECT_FAIL:
				return R.string.fail_connect_server;
			case ErrorCode.ERR_USR_WRONG_PASSWORD:
				return R.string.wrong_password;
			case ErrorCode.ERR_USR_EMAIL_NOT_EXIST:
				return R.string.email_not_register;
			case ErrorCode.ERR_USR_NAME_NOT_EXIST:
				return R.string.user_not_register;
			case ErrorCode.ERR_USER_EXIST:
				return R.string.username_exist_hint;
			case ErrorCode.ERR_MOBILE_NUM_ERR:
				return R.string.phone_format_err;
			case ErrorCode.ERR_USR_NOT_EXTST_PHONE:
				return R.string.phone_not_exist_hint;
			case ErrorCode.ERR_INVAILD_VERIFICATIONCODE:
				return R.string.invalid_autocode;
			case ErrorCode.ERR_NO_SESIONID:
			case ErrorCode.ERR_USER_OFFLINE:
			case ErrorCode.ERR_USR_TOKEN_INVALID:
				return R.string.please_login;
			case ErrorCode.ERR_CAM_NOT_YOU:
				return R.string.not_owner_cam_hint;
			case ErrorCode.ERROR_UPLOAD_SPACE_IS_FULL:
				return R.string.cloud_space_is_full;
			case ErrorCode.CREDIT_IS_INSUFFCIENT:
				return R.string.credit_is_not_enough;
			case ErrorCode.SELECTED_FILE_LIST_SIZE_TOO_LARGE:
				return R.string.select_file_count_too_many;
			case ErrorCode.SELECTED_FILE_LIST_SIZE_TOO_SMALL:
				return R.string.select_files_list_size_too_small;
			case ErrorCode.PK_EVENT_HAS_EXPIRED:
				return R.string.pk_expired;
			default:
				return R.string.fail;
		}
	}

	/**
	 * Every hint goes through here and is shown at once. The dialog is returned so a caller can
	 * still attach listeners, as showWelvirixFailDialog does.
	 */
	private static WelvirixHintDialog hint(Activity activity, int iconRes, String msg, DialogMessage dialogMessage) {
		WelvirixHintDialog dialog = new WelvirixHintDialog(activity);
		dialog.setData(iconRes, msg, HINT_SHOW_MS, dialogMessage);
		dialog.show();
		return dialog;
	}
}
