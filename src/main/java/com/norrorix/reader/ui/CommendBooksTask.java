/*
 * Loads recommended books for CommendActivity in the background. In mode 0 the reply is an object:
 * its specialCommend array goes to showCommendBooks and its commonCommend array to appendBooks. In
 * mode 1 the reply is a bare array that appendBooks adds to the list. loadingMore is cleared on
 * every result so another load can start.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommendBooksTask extends AsyncTask<String, Void, Object> 
{
	private CommendActivity commendActivity = null;
	private int commendType = 0;//0:推荐,1:加载更多
	
	public CommendBooksTask(CommendActivity activity, int type) 
	{
		this.commendActivity = activity;
		this.commendType = type;
	}

	@Override
	protected final Object doInBackground(String... params) {
		// The execute arguments are posted unchanged.
		return HttpUtil.postForm(0, params);
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		String response = (String) result;
		commendActivity.loadingMore = false;
		commendActivity.loadView.setVisibility(View.GONE);
		commendActivity.contentLayout.setVisibility(View.VISIBLE);
		
		// 加载更多失败时留着已加载的列表，再滚到底部即重新加载；只有首次加载失败才显示重新加载
		if(response == null && commendType == 0) 
		{
			commendActivity.loadView.setVisibility(View.GONE);
			commendActivity.contentLayout.setVisibility(View.GONE);
			commendActivity.loadFailView.setVisibility(View.VISIBLE);
		}
		else if(response != null) 
		{
			if(commendType == 0/*推荐书籍*/) 
			{
				try
				{
					JSONObject jobj = new JSONObject(response);
					JSONArray specialArray = jobj.getJSONArray("specialCommend");
					// Both arrays are read before anything is shown, so a reply missing either one
					// displays neither.
					JSONArray commonArray = jobj.getJSONArray("commonCommend");
					commendActivity.showCommendBooks(specialArray);
					commendActivity.appendBooks(commonArray, commendType);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(commendType == 1/*加载更多*/) 
			{
				try
				{
					JSONArray arrays = new JSONArray(response);
					commendActivity.appendBooks(arrays, commendType);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			
			super.onPostExecute(result);
		}
	}
}
