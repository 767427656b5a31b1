/*
 * Runs a search request with HttpUtil.postForm in the background, then on the UI thread shows
 * SearchActivity's result list or its failure view. A null response, or one that does not parse as
 * a JSON array, shows the failure view. A parsed array goes to showSearchResult. Because the task
 * is raw-typed, callers must pass a String array to execute for the cast to hold.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;

final class SearchTask extends AsyncTask {

	private SearchActivity activity;

	SearchTask(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	protected final Object doInBackground(Object objs[]) {
		String[] params = (String[]) objs;
		return HttpUtil.postForm(7, params);
	}

	protected final void onPostExecute(Object result) {
		String response = (String) result;
		activity.loadView.setVisibility(View.GONE);
		activity.bookListView.setVisibility(View.VISIBLE);
		if (response == null) {
			activity.loadView.setVisibility(View.GONE);
			activity.bookListView.setVisibility(View.GONE);
			activity.loadFailView.setVisibility(View.VISIBLE);
		} else {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(response);
				SearchActivity.showSearchResult(activity, jsonarray);
			} catch (JSONException e) {
				e.printStackTrace();
				activity.bookListView.setVisibility(View.GONE);
				activity.loadFailView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(response);
		}
	}
}
