/*
 * Reports one download of the current book to the server as a single POST, run off the main
 * thread. run() reads the account's categoryId and the book's bookId from the activity and sends
 * them as the userId and bookId form fields. A 200 reply is only logged, and every exception is
 * printed and swallowed, so the caller never learns the outcome.
 */
package com.norrorix.reader.ui;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.norrorix.reader.util.HttpClientHolder;
import com.norrorix.reader.util.HttpUtil;

final class AddDownloadCountRunnable implements Runnable {
	/**
	 * Read inside run for both ids, so the account and the bookInfo must already be set when the
	 * runnable starts.
	 */
	private BookInfoActivity activity;
	AddDownloadCountRunnable(BookInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		// Slot 0 is the endpoint and slots 1 and 2 are the form values; the code below reads them
		// by these positions.
		String[] requestData = {
				"http://203.0.113.10:8080/reader/bookAction_addDownloadNum",
				String.valueOf(activity.userManager.getAccount().categoryId),
				String.valueOf(activity.bookInfo.bookId) };
		HttpPost request = new HttpPost(requestData[0]);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams
				.add(new BasicNameValuePair("userId", requestData[1]));
		formParams
				.add(new BasicNameValuePair("bookId", requestData[2]));
		try {
			request.setEntity(new UrlEncodedFormEntity(formParams,
					"utf-8"));
			HttpResponse response = HttpClientHolder.getHttpClient()
					.execute(request);
			// Only a 200 status is logged, and any other status is dropped without notice.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				Log.i("addDownloadSuccess", "OK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in every outcome. The response body is never read, so aborting here ends the
			// request whether it succeeded, failed or threw.
			if (!request.isAborted())
				request.abort();
		}
	}
}
