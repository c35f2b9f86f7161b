/*
 * One static field holds the current dialog, so any screen can open it and any callback can close
 * it without passing it around.
 */
package com.bravara.utils;

import android.content.Context;

import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;

/**
 * Shows one loading dialog at a time until dismiss() closes it.
 */
public class Loading {
	private static FlippingLoadingDialog dialog;

	public static void getdialog(Context context) {
		// Closes any dialog still open from an earlier call, so at most one shows.
		dismiss();
		dialog = new FlippingLoadingDialog(context, "加载中...");
		dialog.show();
	}

	// Nothing to do when no dialog shows, as after a list's automatic first load.
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog had already closed, for example by the back key.
		dialog = null;
	}
}
