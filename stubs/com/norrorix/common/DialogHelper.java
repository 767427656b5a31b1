// 替身：厂商通用的提示对话框工具。
package com.norrorix.common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the maker's common dialog helper: shows a plain message dialog with one button.
 */
public final class DialogHelper {

	public static void showDialog(Activity activity, String title, String message, int iconRes) {
		new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
