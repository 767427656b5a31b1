/*
 * Handles clicks for a two-tab view. Each click highlights firstTab, clears secondTab's
 * background, hides firstList and shows secondList.
 */
package com.norrorix.reader.ui.txt;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

/**
 * 选项卡切换监听器
 */
final class TabSwitchListener implements View.OnClickListener {

	/**Activity对象*/
	private TxtReadActivity activity;
	
	/**选项卡1*/
	private final TextView firstTab;

	/**选项卡2*/
	private final TextView secondTab;

	/**列表1*/
	private final ListView firstList;

	/**列表2*/
	private final ListView secondList;

	/**
	 * 构造器
	 * 
	 * @param firstTab 选项卡1
	 * @param secondTab 选项卡2
	 * @param firstList 列表1
	 * @param secondList 列表2
	 */
	TabSwitchListener(TxtReadActivity txtActivity, TextView firstTab, TextView secondTab,
			ListView firstList, ListView secondList) {
		
		this.activity = txtActivity;
		
		this.firstTab = firstTab;
		this.secondTab = secondTab;
		this.firstList = firstList;
		this.secondList = secondList;
	}

	/**
	 * The clicked view is never examined, so every click leaves the tabs and lists in the same
	 * state.
	 */
	@Override
	public final void onClick(View view) {
		//设置选项卡背景
		this.firstTab.setBackgroundResource(R.drawable.general_mark__selected_bg);
		// A null drawable removes the background entirely.
		this.secondTab.setBackgroundDrawable(null);
		//切换列表
		this.firstList.setVisibility(View.INVISIBLE);
		this.secondList.setVisibility(View.VISIBLE);
	}
}
