/*
 * Fetches the category list in the background and shows it in CategoryActivity. It switches from
 * the loading view to the list, or to the failure view when no response arrives or the response
 * cannot be parsed.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;

final class CategoryLoadTask extends AsyncTask<String, Void, Object> 
{
	private CategoryActivity categoryActivity = null;
	
	CategoryLoadTask(CategoryActivity activity) 
	{
		this.categoryActivity = activity;
	}

	@Override
	protected final Object doInBackground(String... params) 
	{
		// All execute arguments go to postForm unchanged.
		return HttpUtil.postForm(3, params);
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		String response = (String) result;
		categoryActivity.loadView.setVisibility(View.GONE);
		categoryActivity.categoryList.setVisibility(View.VISIBLE);
		
		if(response == null) 
		{
			categoryActivity.loadView.setVisibility(View.GONE);
			categoryActivity.categoryList.setVisibility(View.GONE);
			categoryActivity.loadFailView.setVisibility(View.VISIBLE);
		}
		else 
		{
			try 
			{
				JSONArray jarray = new JSONArray(response);
				CategoryActivity.parseCategories(categoryActivity, jarray);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Any categories already held are cleared, so the failure view is shown over an
				// empty list.
				categoryActivity.categories.clear();
				categoryActivity.categoryList.setVisibility(View.GONE);
				categoryActivity.loadFailView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
}
