// 替身：支付服务的对话框工具（显示等待进度框）。
package com.norrorix.pay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the billing service's dialog helper: shows a spinning progress dialog.
 */
public final class DialogHelper {

	public static ProgressDialog showProgress(Context context, String message) {
		return ProgressDialog.show(context, null, message, false, true);
	}
}
