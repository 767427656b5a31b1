/*
 * Click listener bound to one tab index. A click moves SpecialActivity's viewPager to that page,
 * so each tab view needs its own instance built with its position.
 */
package com.norrorix.reader.ui;

import android.view.View;

/**
 * 页签点击监听器，切换显示内容
 */
public final class TabClickListener implements View.OnClickListener {
	// 元素位置
	private int position = 0;
	// 允许调用方类的实例
	private SpecialActivity activity;

	public TabClickListener(SpecialActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		activity.viewPager.setCurrentItem(position);
	}
}
