/*
 * Handles a payment result sent as a String in msg.obj with what 1. It dismisses the progress
 * dialog and cuts out the text between "resultStatus=" and ";memo=". It calls redownloadBook when
 * that text is "{9000}" and shows a purchase-failed dialog otherwise.
 */
package com.norrorix.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrorix.common.DialogHelper;

final class PayResultHandler extends Handler {
	// 允许调用方类的实例
	private BookInfoActivity activity;

	PayResultHandler(BookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// 支付请求结果信息
			String payInfo = (String) msg.obj;
			Log.d("BookInfoActivity", payInfo);
			switch (msg.what) {
			case 1:
				activity.dismissProgress();
				try {
					// 支付请求结果状态编码
					int index1 = payInfo.indexOf("resultStatus=");
					// Example: "resultStatus={9000};memo={}" gives "{9000}". If ";memo=" is
					// missing, indexOf returns -1 and substring throws, so the catch shows the
					// order-failed dialog.
					String statusCode = payInfo.substring(index1
							+ "resultStatus=".length(),
							payInfo.indexOf(";memo="));
					if ("{9000}".equals(statusCode)) {
						activity.redownloadBook();
					} else
						DialogHelper.showDialog(activity, "提示", "购买失败",
								android.R.drawable.ic_dialog_alert);
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showDialog(activity, "提示", "订单失败",
							R.drawable.infoicon);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			// Also catches a non-String msg.obj, because the cast and the log call run before the
			// switch.
			e.printStackTrace();
		}
	}
}
