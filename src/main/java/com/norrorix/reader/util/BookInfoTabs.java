/*
 * Opens a book's detail page inside the parent ActivityGroup in place of the current page. It
 * pushes the page's tag, back-button text and title onto PageStack, sets the parent's top bar,
 * starts BookInfoActivity with the book id as a local activity, and swaps that window's decor view
 * into the container with slide animations. The calling activity must have an ActivityGroup as its
 * parent, whose layout holds back_btn, native_title and container views. The container must
 * already show the current page at index 0.
 */
package com.norrorix.reader.util;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.reader.ui.BookInfoActivity;
import com.norrorix.reader.ui.R;

import java.util.HashMap;

public final class BookInfoTabs {
	public static void openBookInfoTab(int bookId, String title, Activity activity) {
		ActivityGroup agParent = (ActivityGroup) activity.getParent();
		
		//根据当前时间生成tag
		String tag = "BookInfoActivity"	+ System.currentTimeMillis();
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		//当前页面tag
		hashMap.put("tag", tag);
		//显示在nativeTopBar上的返回按钮文字
		hashMap.put("nativeBtnName", agParent.getResources().getString(R.string.book_city_string_back));
		//显示在nativeTopBar上的标题
		hashMap.put("nativeTitle", title);
		//入栈
		PageStack.push(hashMap);
		
		//更改nativeTopBar内容
		Button backBtn = (Button) agParent.findViewById(R.id.back_btn);
		backBtn.setText(R.string.book_city_string_back);
		
		TextView nativeTitle = (TextView) agParent.findViewById(R.id.native_title);
		nativeTitle.setText(title);
		
		//获取容器
		LinearLayout linearLayout = (LinearLayout) agParent.findViewById(R.id.container);

		//取得当前显示的视图
		View originalView = linearLayout.getChildAt(0);
		//加载动画
		Animation animation = AnimationUtils.loadAnimation(agParent, R.anim.push_left_out);
		originalView.setAnimation(animation);
		
		// The time-based tag gives each opening its own local activity id. The same tag is the one
		// pushed onto PageStack, so both records point to this page.
		Intent intent = new Intent(agParent, BookInfoActivity.class);
		//参数
		intent.putExtra("bookId", bookId);
		//将activity存为window并添加到linearlayout
		View decorView = agParent.getLocalActivityManager().startActivity(tag, 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		
		//加载动画
		Animation inAnimation = AnimationUtils.loadAnimation(agParent, R.anim.push_left_in);
		decorView.setAnimation(inAnimation);
		
		//向容器内添加decorView
		linearLayout.addView(decorView);
		//移除原始视图
		linearLayout.removeView(originalView);
	}
}
