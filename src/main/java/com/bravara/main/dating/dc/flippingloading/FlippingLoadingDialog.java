/*
 * Builds the dialog in code with no title bar: a horizontal LinearLayout holding an indeterminate
 * ProgressBar and then the given text, with padding given in pixels.
 */
package com.bravara.main.dating.dc.flippingloading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈的进度条和一行提示。
 */
public class FlippingLoadingDialog extends Dialog {

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView tv_text = new TextView(context);
		tv_text.setText(text);
		tv_text.setPadding(30, 0, 0, 0);
		layout.addView(tv_text);
		setContentView(layout);
		// Touches outside don't close it, but the back key still can, since the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}
}
