/*
 * Loads every category from the server with CategoryLoadTask and shows them in a list; tapping one
 * opens BookOfCateActivity for that category inside the hosting group. The static parseCategories
 * appends the JSON rows to the activity's categories list and then installs a new CategoryAdapter
 * over it. The reload button simply sends the request again and switches the loading and failure
 * views. A tap pushes a "BookOfCateActivity" entry onto PageStack and swaps the container's view,
 * so the group's back handling can return here.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.adapter.CategoryAdapter;
import com.norrorix.reader.model.BookSummary;
import com.norrorix.reader.util.PageStack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部分类
 *
 */
public class CategoryActivity extends Activity implements View.OnClickListener,
														AdapterView.OnItemClickListener{
	ListView categoryList; //分类列表
	LinearLayout loadView; //加载中提示
	LinearLayout loadFailView; //加载失败提示
	
	private Button reloadButton; //重新加载
	
	/**
	 * List positions are indexes into this list; onItemClick relies on that to find the tapped
	 * category.
	 */
	ArrayList categories = new ArrayList(); //分类列表
	
	//加载分类列表
	private void loadCategories(){
		//开始加载分类列表内容
		new CategoryLoadTask(this).execute(
				"http://203.0.113.10:8080/bookstore/bookAction_getCategories");
	}
	
	//解析分类列表并设置到列表中
	static void parseCategories(CategoryActivity activity, JSONArray array) throws JSONException {
		// Fields map as categoryId to id, bookCoverUrl to coverUrl, categoryName to name, remark
		// to remark, and bookSum to bookCount. A missing key throws JSONException before the
		// adapter is set, and rows already appended stay in the list.
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject category = array.getJSONObject(i);
			BookSummary categoryIntro = new BookSummary();
			categoryIntro.id = category.getInt("categoryId");
			categoryIntro.coverUrl = category.getString("bookCoverUrl");
			categoryIntro.name = category.getString("categoryName");
			categoryIntro.remark = category.getString("remark");
			categoryIntro.bookCount = category.getInt("bookSum");
			activity.categories.add(categoryIntro);
		}
		// Each call builds a new adapter over the same list, so the list view shows every row
		// collected so far.
		CategoryAdapter adapter = new CategoryAdapter(activity, activity.categories);
		activity.categoryList.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view){
		// Only reloadButton has this listener, so any click here means a reload.
		loadCategories();
		loadView.setVisibility(View.VISIBLE);
		loadFailView.setVisibility(View.GONE);
	}
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobclickAgent.onError(this);
        
        setContentView(R.layout.book_city_category);
        
        categoryList = (ListView)findViewById(R.id.category_listView); //获取到listView
        loadView = (LinearLayout)findViewById(R.id.load_view); //加载中提示
        loadFailView = (LinearLayout)findViewById(R.id.load_fail_view); //加载失败提示
        reloadButton = (Button)findViewById(R.id.reload_btn); //重新加载
        reloadButton.setOnClickListener(this);
        
        // The item listener is registered before loading starts, so taps work as soon as the
        // adapter is installed.
        categoryList.setOnItemClickListener(this);
        
        loadCategories();
    }
	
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

	@Override
	public void onItemClick(AdapterView adapterView, View currentView, int location, long id) {
		
		//附带的数据
		BookSummary categoryIntro = (BookSummary)categories.get(location);
		int categoryId = categoryIntro.id; //分类ID
		String categoryName = categoryIntro.name; //分类名称
		
		//父级ActivityGroup
		ActivityGroup parentGroup = (ActivityGroup)getParent();
		
		//更新页面栈
		HashMap<String, String> page = new HashMap<String, String>();
		page.put("tag", "BookOfCateActivity");
		String nativeBtnName = parentGroup.getResources().getString(R.string.book_city_string_category);
		page.put("nativeBtnName", nativeBtnName);
		page.put("nativeTitle", categoryName);
		// The entry's back label matches the text set on the bar just below, so goBack shows it
		// again whenever this category page becomes the top page.
		PageStack.push(page);
		
		//修改导航条
		((Button) parentGroup.findViewById(R.id.back_btn))
				.setText(R.string.book_city_string_category);
		((TextView) parentGroup.findViewById(R.id.native_title))
				.setText(categoryName);
		
		//启动下一个Activity
		LinearLayout container = (LinearLayout) parentGroup
				.findViewById(R.id.container); //加载容器
		View fromView = container.getChildAt(0);
		fromView.setAnimation(AnimationUtils.loadAnimation(parentGroup,
				R.anim.push_left_out)); //当前Activity退出
		
		Intent intent = new Intent(parentGroup, BookOfCateActivity.class);
		// The category id travels as an extra. With the fixed id and FLAG_ACTIVITY_CLEAR_TOP,
		// choosing another category restarts the child with the new extra.
		intent.putExtra("categoryId", categoryId);
		
		Window subActivity = parentGroup.getLocalActivityManager()
				.startActivity("BookOfCateActivity", intent.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View toView = subActivity.getDecorView();
		toView.setAnimation(AnimationUtils.loadAnimation(parentGroup,
				R.anim.push_left_in)); //子Activity进入
		// The new view is added before the old one is removed, so the left-in and left-out
		// animations overlap.
		container.addView(toView);
		container.removeView(fromView);
	}
}
