/*
 * Loads one page of books for a tab of SpecialActivity in the background and merges it into that
 * tab's list on the UI thread. doInBackground posts the url and offset given to execute plus the
 * tab index, with no category id. onPostExecute clears loadingMore and shows the list. It then
 * either shows the failure view for a failed first load or parses the JSON array through
 * addBooksToList. Mode 0 gives the tab a new adapter, and mode 1 refreshes the existing one.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpecialBookLoadTask extends AsyncTask<String, Void, Object> 
{
	private int tabIndex = 0;
	private SpecialActivity specialActivity = null;
	private int loadMode = 0;//0:初次加载 1:加载更多
	
	public SpecialBookLoadTask(SpecialActivity activity, int tabIndex, int loadMode) 
	{
		specialActivity = activity;
		this.tabIndex = tabIndex;
		this.loadMode = loadMode;
	}
	
	private void addBooksToList(JSONArray jarray, int tabIndex, int loadMode) throws JSONException
	{
		int size = jarray.length();
		// New books are appended to the tab's existing list, so a load-more page extends the rows
		// already shown.
		ArrayList<BookInfo2> bookList = specialActivity.dataLists.get(tabIndex);
		
		for(int i=0; i<size; i++) 
		{
			JSONObject jobj = jarray.getJSONObject(i);
			
			BookInfo2 book = new BookInfo2();
			book.bookId = jobj.getInt("bookId");
			book.bookCoverUrl = jobj.getString("bookCoverUrl");
			book.bookName = jobj.getString("bookName");
			book.bookAuthor = jobj.getString("bookAuthor");
			book.bookRemark = jobj.getString("bookRemark");
			book.bookPrice = jobj.getDouble("bookPrice");
			book.bargainPrice = jobj.getDouble("margainPrice");
			
			bookList.add(book);
		}
		
		specialActivity.dataLists.set(tabIndex, bookList);
		
		if(loadMode == 0) 
		{
			BookCommendAdapter adapter = 
					new BookCommendAdapter(specialActivity, specialActivity.dataLists.get(tabIndex));
			specialActivity.listAdapters.set(tabIndex, adapter);
			specialActivity.listViews.get(tabIndex).setAdapter(specialActivity.listAdapters.get(tabIndex));
		}
		else if(loadMode == 1) 
		{
			BaseAdapter adapter = specialActivity.listAdapters.get(tabIndex);
			adapter.notifyDataSetChanged();
		}
		
		//a page holds 10 books; a shorter page is the last one
		if(size < 10) 
		{
			// A page of, say, 7 books is the last one, so the footer row that signals more is
			// removed.
			specialActivity.listViews.get(tabIndex).removeFooterView(specialActivity.footerViews.get(tabIndex));
		}
		else 
		{
			if(loadMode == 0) 
			{
				// The scroll listener is attached only after a full first page, so a short first
				// page never gets one.
				specialActivity.listViews.get(tabIndex).setOnScrollListener(new SpecialPageListener(specialActivity, tabIndex));
			}
		}
	}

	@Override
	protected final Object doInBackground(String... params) {
		return HttpUtil.postForm(5, params[0], params[1], 
				String.valueOf(tabIndex));
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		String response = (String) result;
		// The flag is cleared whatever the outcome, so a failed load-more can start again on the
		// next scroll to the end.
		specialActivity.loadingMore[tabIndex] = false;
		specialActivity.loadViews.get(tabIndex).setVisibility(View.GONE);
		specialActivity.listViews.get(tabIndex).setVisibility(View.VISIBLE);
		
		//加载更多失败时留着已加载的列表，再滚到底部即重新加载；只有首次加载失败才显示重新加载
		if(response == null && loadMode == 0) 
		{
			specialActivity.loadViews.get(tabIndex).setVisibility(View.GONE);
			specialActivity.listViews.get(tabIndex).setVisibility(View.GONE);
			specialActivity.loadFailViews.get(tabIndex).setVisibility(View.VISIBLE);
		}
		else if(response != null) 
		{
			try
			{
				JSONArray jarray = new JSONArray(response);
				addBooksToList(jarray, tabIndex, loadMode);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
	}
}
