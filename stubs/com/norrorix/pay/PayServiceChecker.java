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
