/*
 * Logs a user in by email and password. Parameters are the URL, the email and the password, in
 * that order. doInBackground posts them and returns the body of a 200 reply, or null.
 * onPostExecute hides the loading view and shows a network toast for null or a wrong-credentials
 * toast for code "0". Any other code counts as success: it saves the returned user through
 * accountManager and closes the screen.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrorix.reader.model.BookCategory;
import com.norrorix.reader.util.HttpClientHolder;

/**
 * 用户登录任务
 */
final class LoginTask extends AsyncTask<String, Integer, String> {
	// 允许调用方类的实例
	private LoginActivity activity;

	LoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * 请求登录
	 */
	private static String postLoginRequest(String... parameters) {
		// Null on every exception or non-200 status; onPostExecute treats it as a network failure.
		String result = null;
		HttpPost request = new HttpPost(parameters[0]);
		// 登录参数队列
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		// 设置邮箱参数
		loginParams.add(new BasicNameValuePair("userEmail", parameters[1]));
		// 设置密码参数
		loginParams.add(new BasicNameValuePair("password", parameters[2]));
		try {
			request.setEntity(new UrlEncodedFormEntity(loginParams, "utf-8"));
			HttpResponse response = HttpClientHolder.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in every outcome, after the body has been copied into result.
			if (!request.isAborted()) {
				request.abort();
			}
		}
		return result;
	}

	// 执行异步登录请求
	// 并返回一个JSON变量
	@Override
	protected String doInBackground(String... params) {
		return postLoginRequest(params);
	}

	/**
	 * 根据JSON变量进行相应操作
	 */
	@Override
	protected void onPostExecute(String result) {
		// 关闭加载及进度提示弹框
		activity.loadView.setVisibility(View.INVISIBLE);
		if (result == null) {
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// 将返回的字符串变成JSON变量
				JSONObject loginResult = new JSONObject(result);
				String codeStr = loginResult.getString("code");
				// Every code other than "0" counts as success. The reply must then carry userId,
				// userEmail and userNickname, or parsing falls into the catch below.
				if ("0".equals(codeStr)) {
					Toast.makeText(activity, "邮箱或密码不正确", Toast.LENGTH_SHORT).show();
				} else {
					int userId = loginResult.getInt("userId");
					String userEmail = loginResult.getString("userEmail");
					String userNickname = loginResult.getString("userNickname");
					// The account is stored in a BookCategory: categoryId holds the user id, name
					// holds the email and imageUrl holds the nickname. AddDownloadCountRunnable
					// later sends categoryId as the userId form field.
					BookCategory user = new BookCategory();
					user.categoryId = userId;
					user.name = userEmail;
					user.imageUrl = userNickname;
					activity.accountManager.saveAccount(user);
					// finish does not end this method, so the success toast below is still shown.
					activity.finish();
					Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Covers a missing code and missing user fields after a success code, and shows a
				// generic failure.
				e.printStackTrace();
				Toast.makeText(activity, "登录失败，稍后再试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
