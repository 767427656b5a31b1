/*
 * Runs a swipeable five-image introduction with a row of page dots and reveals a skip button on
 * the last image. The intent's flag extra decides what skipping does: with firstActivity it opens
 * MainActivity and records the intro as shown in DemoHistoryStore, otherwise it just closes.
 * onItemSelected keeps previousPosition and currentPosition in step so each selection changes only
 * two dots.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrorix.reader.R;
import com.norrorix.reader.adapter.ImageGalleryAdapter;
import com.norrorix.reader.prefs.DemoHistoryStore;
import com.norrorix.reader.view.JMGallery;
import com.umeng.analytics.MobclickAgent;

public class DemoShowActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	private JMGallery gallery;
	private LinearLayout indicatorLayout;
	private ImageView[] pageIndicators;
	private Button jumpBtn;
	private DemoHistoryStore preferences;
	
	/**
	 * Both start at 0, matching the dot lit in onCreate; onItemSelected relies on currentPosition
	 * holding the dot lit last.
	 */
	private int previousPosition = 0;
	private int currentPosition = 0;
	private int[] imageIds = {R.drawable.icon__display_img01,R.drawable.icon__display_img02,R.drawable.icon__display_img03,R.drawable.icon__display_img04,R.drawable.icon__display_img05};
	private ImageGalleryAdapter galleryAdapter = null;
	private String flag = null;
	
	/**
	 * 跳过点击事件
	 */
	@Override
	public void onClick(View view) {
		// flag is null when the extra is absent; calling equals on the constant handles that, and
		// the click falls through to finish.
		if("firstActivity".equals(flag)){
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			// Saving only on this path means opening the intro from anywhere else leaves the
			// stored flag unchanged.
			preferences.setShowFlag("1");
		}
		finish();
	}
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.main_demo_show__view);
		preferences = new DemoHistoryStore(this);
		flag = getIntent().getStringExtra("flag");
		gallery = (JMGallery)findViewById(R.id.demo_gallery);
		jumpBtn = (Button)findViewById(R.id.jump_btn);
		jumpBtn.setOnClickListener(this);
		galleryAdapter = new ImageGalleryAdapter(this, imageIds);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(this);
		//初始化标示
		indicatorLayout = (LinearLayout)findViewById(R.id.demo_prompt_view);
		// One dot per image, so the dot count matches imageIds and the same indexes address both.
		int indicatorLength = imageIds.length;
		pageIndicators = new ImageView[indicatorLength];
		for(int i=0;i<indicatorLength;i++){
			pageIndicators[i] = new ImageView(this);
			if(i==currentPosition){
				pageIndicators[i].setImageResource(R.drawable.general_shared_page02);
			}else{
				pageIndicators[i].setImageResource(R.drawable.general_shared_page01);
			}
			pageIndicators[i].setPadding(3, 0, 3, 0);
			pageIndicators[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			indicatorLayout.addView(pageIndicators[i]);
		}
	}
	/**
	 * 当对Gallery滑动时触发
	 */
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
		// Dims the old dot and lights the new one: moving from 1 to 2 sets dot 1 back to page01
		// and dot 2 to page02.
		previousPosition = currentPosition;
		currentPosition = position;
		pageIndicators[previousPosition].setImageResource(R.drawable.general_shared_page01);
		pageIndicators[currentPosition].setImageResource(R.drawable.general_shared_page02);
		// The skip button shows only on the last image, index 4 of five; INVISIBLE rather than
		// GONE keeps its space in the layout.
		if(position == imageIds.length-1){
			jumpBtn.setVisibility(View.VISIBLE);
		}else{
			jumpBtn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * onNothingSelected
	 */
	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
	/**
	 * 页面退出
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
