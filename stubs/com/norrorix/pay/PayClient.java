// 替身：支付服务（此处无法付款：每笔订单都答未支付，除非测试自己调用 setPaidForTest(true)）。
package com.norrorix.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the billing service. No payment can be made here: every order answers unpaid
 * (resultStatus 6001) unless a test has called setPaidForTest(true).
 */
public final class PayClient {

	private static boolean paid;

	/** Only tests call this. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public boolean pay(int userId, int bookId, String name, String description, double price,
			Handler handler, Activity activity) {
		String status = paid ? "{9000}" : "{6001}";
		handler.obtainMessage(1, "resultStatus=" + status + ";memo={" + name + "};result={}").sendToTarget();
		return true;
	}
}
