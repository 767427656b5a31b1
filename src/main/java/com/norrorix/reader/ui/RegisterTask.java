/*
 * Registers a new account. Parameters are the URL, email, nickname and password, in that order.
 * doInBackground posts them and returns the body of a 200 reply, or null. onPostExecute hides the
 * loading view and shows a network toast for null. Otherwise it reads code as an int: 2 means the
 * email is taken, 0 a failure, and 1 success followed by closing the screen.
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

import com.norrorix.reader.util.HttpClientHolder;

/**
 * 用户注册任务
 */
final class RegisterTask extends AsyncTask<String, Integer, String> {
    // 允许调用方类的实例
    private RegistActivity activity;

    RegisterTask(RegistActivity activity) {
        this.activity = activity;
    }

    /**
     * 请求注册
     */
    private static String postRegisterRequest(String... parameters) {
        // Null marks every failure, whether an exception or a non-200 status.
        String result = null;
        HttpPost request = new HttpPost(parameters[0]);
        // 注册参数队列
        List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
        // 注册邮箱
        registerParams.add(new BasicNameValuePair("userEmail", parameters[1]));
        // 注册昵称
        registerParams.add(new BasicNameValuePair("userNickname",
                parameters[2]));
        // 注册密码
        registerParams.add(new BasicNameValuePair("password", parameters[3]));
        try {
            request.setEntity(new UrlEncodedFormEntity(registerParams, "utf-8"));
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
            // Runs in every outcome, after any body has been copied into result.
            if (!request.isAborted()) {
                request.abort();
            }
        }
        return result;
    }

    // 执行异步注册请求
    // 并返回一个JSON变量
    @Override
    protected String doInBackground(String... params) {
        return postRegisterRequest(params);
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
                JSONObject registerResult = new JSONObject(result);
                // Unlike the other tasks, code is read with getInt. A string such as "1" still
                // parses, but a non-numeric value goes to the catch. Any number other than 0, 1 or
                // 2 shows nothing and keeps the screen open.
                int code = registerResult.getInt("code");
                if (code == 2) {
                    Toast.makeText(activity, "此邮箱已被注册", Toast.LENGTH_SHORT)
                            .show();
                } else if (code == 0) {
                    Toast.makeText(activity, "注册失败，稍后再试", Toast.LENGTH_SHORT)
                            .show();
                } else if (code == 1) {
                    Toast.makeText(activity, "注册成功，请登录", Toast.LENGTH_SHORT)
                            .show();
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure gets the same message as a code of 0.
                Toast.makeText(activity, "注册失败，稍后再试", Toast.LENGTH_SHORT).show();
            }
            // Reached only when a reply arrived; the base implementation does nothing.
            super.onPostExecute(result);
        }
    }
}
