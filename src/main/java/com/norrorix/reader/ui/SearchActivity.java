/*
 * Runs a book search screen inside an ActivityGroup. On start it loads frequent keywords through
 * KeywordLoader; a typed or tapped keyword starts a SearchTask, whose results showSearchResult
 * turns into BookInfo2 rows. Four views track the state: the prompt list, loading, load failure
 * and results. Each action sets their visibility before its network task finishes. Tapping a
 * result opens its detail tab through BookInfoTabs. Fields without private stay reachable from the
 * tasks in this package.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.keyword.KeywordLoader;
import com.norrorix.reader.util.BookInfoTabs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements OnClickListener,OnItemClickListener{

	LinearLayout loadView;
	LinearLayout loadFailView;
	private EditText searchEdit;
	private Button searchButton;
	private LinearLayout promptView;
	private ListView keywordsListView;
	ListView bookListView;
	private Button reloadButton;
	BookCommendAdapter bookAdapter;
	/**
	 * Holds BookInfo2 items. It is cleared at each new search, refilled by showSearchResult, and
	 * indexed by list position in onItemClick.
	 */
	ArrayList books=new ArrayList();
	/**
	 * The last keyword searched; reload uses it to choose between rerunning the search and
	 * reloading the keyword list.
	 */
	private String keyword=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		setContentView(R.layout.book_city_search);
		// The parent must be an ActivityGroup or this cast throws. The view hidden here is looked
		// up in the parent's layout, not in this activity's own search_prompt_view.
		RelativeLayout searchPromptLayout=(RelativeLayout) ((ActivityGroup)getParent()).findViewById(R.id.search_prompt_view);
		searchPromptLayout.setVisibility(View.INVISIBLE);
		
		searchButton=(Button) findViewById(R.id.search_btn);
		searchEdit=(EditText) findViewById(R.id.search_edit);
		promptView=(LinearLayout) findViewById(R.id.search_prompt_view);
		keywordsListView=(ListView) findViewById(R.id.keywords_listView);
		bookListView=(ListView) findViewById(R.id.searchBook_listView);
		loadView=(LinearLayout) findViewById(R.id.load_view);
		loadFailView=(LinearLayout) findViewById(R.id.load_fail_view);
		reloadButton=(Button) findViewById(R.id.reload_btn);
		
		reloadButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		keywordsListView.setOnItemClickListener(this);
		bookListView.setOnItemClickListener(this);
		loadOftenSearchNames();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			keyword=searchEdit.getText().toString().trim();
			// Clearing books before the request keeps old results from being indexed while the new
			// search is pending.
			if(!"".equals(keyword) && keyword!=null){
				books.clear();
				searchBooks();
				promptView.setVisibility(View.GONE);
				loadView.setVisibility(View.VISIBLE);
				loadFailView.setVisibility(View.GONE);
				bookListView.setVisibility(View.GONE);
			}else{
				Toast.makeText(SearchActivity.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reload_btn:
			// With no keyword yet, reload retries the keyword list instead of a search.
			if(keyword!=null && !"".equals(keyword)){
				searchBooks();
				loadView.setVisibility(View.VISIBLE);
				loadFailView.setVisibility(View.GONE);
			}else{
				loadOftenSearchNames();
				loadView.setVisibility(View.VISIBLE);
				loadFailView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener: a TextView row is taken as a keyword from the prompt
		// list, and any other row view as a book result.
		if(view instanceof TextView){
			TextView keywordText=(TextView) view;
			keyword=keywordText.getText().toString().trim();
			searchEdit.setText(keyword);
			searchBooks();
			promptView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
		}else{
			BookInfoTabs.openBookInfoTab(((BookInfo2)books.get(position)).bookId, ((BookInfo2)books.get(position)).bookName, SearchActivity.this);
		}
	}

	/**
	 * 
	 * @MethodsName loadOftenSearchNames
	 * @Description 加载常用搜索关键字
	 */
	private void loadOftenSearchNames(){
		// The loader gets the prompt view, the keyword list and both status views.
		KeywordLoader loader=new KeywordLoader(this, promptView, keywordsListView,loadView, loadFailView);
		loader.execute(new String[]{"http://203.0.113.10:8080/book/bookAction_getOftenSearchNames"});
	}
	
	/**
	 * 
	 * @MethodsName showSearchResult
	 * @Description 解析搜索结果并显示到书籍列表
	 */
	static void showSearchResult(SearchActivity activity, JSONArray array) throws JSONException{
		activity.books.clear();
		int length=array.length();
		for(int i=0;i<length;i++){
			JSONObject jsonObject=array.getJSONObject(i);
			BookInfo2 info=new BookInfo2();
			info.bookId=jsonObject.getInt("bookId");
			info.bookCoverUrl=jsonObject.getString("bookCoverUrl");
			info.bookName=jsonObject.getString("bookName");
			info.bookAuthor=jsonObject.getString("bookAuthor");
			info.bookRemark=jsonObject.getString("bookRemark");
			info.bookPrice=jsonObject.getDouble("bookPrice");
			// The field bargainPrice is filled from the key margainPrice.
			info.bargainPrice=jsonObject.getDouble("margainPrice");
			activity.books.add(info);
		}
		// A new adapter is built on every call instead of notifying the old one.
		activity.bookAdapter=new BookCommendAdapter(activity, activity.books);
		activity.bookListView.setAdapter(activity.bookAdapter);
	}
	
	/**
	 * 
	 * @MethodsName searchBooks
	 * @Description 搜索书籍
	 */
	private void searchBooks(){
		// The arguments are the URL, then the string 0, then the current keyword.
		new SearchTask(this).execute(new String[]{"http://203.0.113.10:8080/book/bookAction_getBooksByKeyword","0",keyword});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
