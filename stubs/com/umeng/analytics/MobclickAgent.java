// 替身：统计分析服务的代理（应用向它报告各页面，它什么也不记录）。
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent: the screens report to it, and it records nothing.
 */
public final class MobclickAgent {

	public static void onError(Context context) {
	}

	/**
	 * Empty here, unlike Umeng's SDK, where onResume starts timing the session.
	 */
	public static void onResume(Context context) {
	}

	/**
	 * Empty; Umeng's onPause ends that timing and saves it.
	 */
	public static void onPause(Context context) {
	}
}
