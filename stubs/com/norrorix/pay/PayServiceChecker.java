// 替身：支付服务的就绪检查（替身服务总是就绪）。
package com.norrorix.pay;

import android.content.Context;

/**
 * Stand-in for the billing service's readiness check: the stand-in service is always there.
 */
public final class PayServiceChecker {

	public PayServiceChecker(Context context) {
	}

	public boolean isServiceReady() {
		return true;
	}
}
