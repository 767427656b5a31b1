/*
 * Fetches the bought-books list off the UI thread with HttpUtil.postForm, then on the UI thread
 * shows BoughtActivity's list or its failure view. A null reply counts as a network failure and
 * also raises a toast. A reply that is not a JSON array shows the failure view. Otherwise the
 * parsed array goes to parseBooks together with the load type fixed at construction.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;

final class BoughtLoadTask extends AsyncTask<String, Void, Object> {

	private BoughtActivity activity;
	/**
	 * Handed unchanged to parseBooks, which decides what each value means.
	 */
	private int loadType;

	public BoughtLoadTask(BoughtActivity boughtActivity, int loadType) {
		activity = boughtActivity;
		this.loadType = loadType;
	}

	protected final Object doInBackground(String... params) {
		return HttpUtil.postForm(10, params);
	}

	protected final void onPostExecute(Object result) {
		String reply = (String) result;
		// The loading view is hidden and the list shown first, so each branch below only overrides
		// what differs.
		activity.loadView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		if (reply == null) {
			activity.loadView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			activity.loadFailView.setVisibility(View.VISIBLE);
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(reply);
				activity.parseBooks(jsonarray, loadType);
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				activity.listView.setVisibility(View.GONE);
				activity.loadFailView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(reply);
		}
	}
}
