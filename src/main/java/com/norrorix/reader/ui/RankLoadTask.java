/*
 * Fetches one tab's page of ranked books off the UI thread and binds it into the RankActivity that
 * started the task. doInBackground posts the two string parameters and the tab index through
 * HttpUtil.postForm. onPostExecute runs back on the UI thread: it clears the tab's loadingMore
 * flag, swaps the loading view for the list, and then either shows the failure view or parses the
 * JSON array in bindBooks. All state lives in the activity's per-tab lists, indexed by tabIndex,
 * so each of those lists must already hold an entry for that tab before the task runs.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.adapter.RankBookAdapter;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.HttpUtil;

public final class RankLoadTask extends AsyncTask
{
	private RankActivity activity;
	/**
	 * loadMode 0 is a first load that builds the tab's adapter. 1 appends to a list whose adapter
	 * already exists. Any other value only adds the books to the list and runs the footer checks.
	 */
	private int tabIndex, loadMode;
	
	public RankLoadTask(RankActivity activity, int tabIndex, int loadMode)
	{
		this.activity = activity;
		this.tabIndex = tabIndex;
		this.loadMode = loadMode;
	}	
	
	@SuppressWarnings("unchecked")
	private void bindBooks(JSONArray jsonArray, int tabIndex, int loadMode) throws JSONException
	{
		int booksLength = jsonArray.length();
		// Books are appended to the tab's existing list object, so successive pages accumulate in
		// it.
		ArrayList bookList = (ArrayList)activity.bookLists.get(tabIndex);
		for(int i = 0; i < booksLength; i++)
		{
			// A missing key makes the getters throw JSONException, which ends the loop and skips
			// the adapter and footer steps. Books added before it stay in the list, because the
			// list is mutated in place.
			JSONObject bookItemObj = jsonArray.getJSONObject(i);
			BookInfo2 book = new BookInfo2();
			book.bookId = bookItemObj.getInt("bookId");
			book.bookCoverUrl = bookItemObj.getString("bookCoverUrl");
			book.bookName = bookItemObj.getString("bookName");
			book.bookAuthor = bookItemObj.getString("bookAuthor");
			book.bookRemark = bookItemObj.getString("bookRemark");
			book.bookPrice = bookItemObj.getDouble("bookPrice");
			book.bargainPrice = bookItemObj.getDouble("margainPrice");
			bookList.add(book);
		}
		activity.bookLists.set(tabIndex, bookList);
		
		if(loadMode == 0)
		{
			BaseAdapter bookAdapter;
			// Tabs 0 and 1 use RankBookAdapter and every other tab uses BookCommendAdapter. Both
			// wrap the same list object, so later appends appear after notifyDataSetChanged.
			if(tabIndex == 0 || tabIndex == 1)
			{
				bookAdapter = new RankBookAdapter(activity, (ArrayList)(activity.bookLists.get(tabIndex)));
			}
			else
			{
				bookAdapter = new BookCommendAdapter(activity, (ArrayList)(activity.bookLists.get(tabIndex)));
			}
			
			activity.adapters.set(tabIndex, bookAdapter);
			((ListView)activity.listViews.get(tabIndex)).setAdapter((ListAdapter)activity.adapters.get(tabIndex));
		}		
		else if(loadMode == 1)
		{
			((BaseAdapter)(activity.adapters.get(tabIndex))).notifyDataSetChanged();
		}
		
		// A page of fewer than 10 books removes the footer, so 7 books returned drops it. Only a
		// first load with a full page installs a RankPageListener on the list.
		if(booksLength < 10)
		{
			((ListView)activity.listViews.get(tabIndex)).removeFooterView((View)activity.footerViews.get(tabIndex));
		}
		else if(loadMode == 0)
		{
			((ListView)activity.listViews.get(tabIndex)).setOnScrollListener(new RankPageListener(activity, tabIndex));
		}	
		// The footer is also removed when the tab holds exactly 30 books, which is three full
		// pages of 10, even though the last page was full.
		if(((ArrayList)activity.bookLists.get(tabIndex)).size() == 30)
		{
			((ListView)activity.listViews.get(tabIndex)).removeFooterView((View)activity.footerViews.get(tabIndex));
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		String[] param = (String[])params;
		// params must be a String[] with at least two entries. onPostExecute treats a null result
		// as a failed load.
		return HttpUtil.postForm(2, param[0], param[1], String.valueOf(tabIndex));
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
		String rankBooks = (String)result;
		// Cleared on every outcome, including a failed load and a malformed response.
		activity.loadingMore[tabIndex] = false;
		((LinearLayout)activity.loadViews.get(tabIndex)).setVisibility(View.GONE);
		((ListView)activity.listViews.get(tabIndex)).setVisibility(View.VISIBLE);
		// a failed load-more keeps the list shown, and stopping at its end again retries; only a
		// failed first load shows the reload view
		if(rankBooks == null && loadMode == 0)
		{
			((LinearLayout)activity.loadViews.get(tabIndex)).setVisibility(View.GONE);
			((ListView)activity.listViews.get(tabIndex)).setVisibility(View.GONE);
			((LinearLayout)activity.loadFailViews.get(tabIndex)).setVisibility(View.VISIBLE);
		}
		else if(rankBooks != null)
		{		
			try 
			{
				bindBooks(new JSONArray(rankBooks), tabIndex, loadMode);
			} 
			catch (JSONException e) 
			{
				// A malformed response is only logged: the list keeps whatever was added and the
				// loading view stays hidden.
				e.printStackTrace();
			}	
			
			super.onPostExecute(rankBooks);
		}
	}
}
