/*
 * Sends form posts and downloads files over HTTP. postForm picks the form field names from a
 * numeric request kind and posts them UTF-8 encoded to params[0], using the client from
 * HttpClientHolder. It returns the body text only for a 200 response and null otherwise.
 * downloadFile streams a URL to a local path and reports the total size, progress and completion
 * to a Handler as Messages. It returns true once every byte is written.
 */
package com.norrorix.reader.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
	/**
	 * http post请求
	 */
	public static String postForm(int num, String... params) {
		// Stays null unless the server answers 200, so callers get null both for exceptions and
		// for other status codes.
		String result = null;
		// params[0] is always the URL and field values start at params[1]. params must hold as
		// many values as the chosen case reads, or an ArrayIndexOutOfBoundsException is thrown.
		HttpPost httpPost = new HttpPost(params[0]);
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		// num chooses the field names: num 4 with {url, "20", "3", "1"} posts lineNum=20,
		// categoryId=3 and type=1. A num with no matching case posts an empty form.
		switch (num) {
			case 0:
					nvps.add(new BasicNameValuePair("lineNum", params[1]));
					break;

			case 1:
				nvps.add(new BasicNameValuePair("bookId", params[1]));
				break;

			case 2:
				nvps.add(new BasicNameValuePair("lineNum", params[1]));
				nvps.add(new BasicNameValuePair("type", params[2]));
				break;
	
			case 4:
				nvps.add(new BasicNameValuePair("lineNum", params[1]));
				nvps.add(new BasicNameValuePair("categoryId", params[2]));
				nvps.add(new BasicNameValuePair("type", params[3]));
				break;
			
			case 5:
				nvps.add(new BasicNameValuePair("lineNum", params[1]));
				nvps.add(new BasicNameValuePair("type", params[2]));
				break;
			
			// 搜索 
			case 7:
				nvps.add(new BasicNameValuePair("lineNum", params[1]));
				nvps.add(new BasicNameValuePair("keyword", params[2]));
				break;
			
			// 更新
			case 8:
				nvps.add(new BasicNameValuePair("versionName",params[1]));
				break;
			
			case 9:
				nvps.add(new BasicNameValuePair("userId",params[1]));
				nvps.add(new BasicNameValuePair("bookId",params[2]));
				break;
			
			case 10:
				nvps.add(new BasicNameValuePair("lineNum",params[1]));
				nvps.add(new BasicNameValuePair("userId",params[2]));
				break;
			
			// 书架的书籍
			case 11:
				nvps.add(new BasicNameValuePair("userId",params[1]));
				nvps.add(new BasicNameValuePair("bookId",params[2]));
				nvps.add(new BasicNameValuePair("bookName",params[3]));
				nvps.add(new BasicNameValuePair("bookRemark",params[4]));
				nvps.add(new BasicNameValuePair("bookPrice",params[5]));
				break;
				
			case 12:
				nvps.add(new BasicNameValuePair("content", params[1]));
				nvps.add(new BasicNameValuePair("sign", params[2]));// 签名
				break;
				
			case 13:
				nvps.add(new BasicNameValuePair("notifyNumber", params[1]));
			    break;
				
		}
		
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvps, "utf-8");
			httpPost.setEntity(formEntity);
			HttpResponse httpResponse = HttpClientHolder.getHttpClient().execute(httpPost);
			// The body is read into a String here, before the finally block aborts the request.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				result = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the request after success and after any caught
			// exception alike. The check skips a request that is already aborted.
			if (!httpPost.isAborted())
				httpPost.abort();
		}
		return result;
	}
	
	/**
	 * 下载文件
	 */
	public static boolean downloadFile(Handler handler, String urlPath, String path){
		// Becomes true only after the copy loop ends and both streams are closed. Any IOException
		// before that leaves it false.
		boolean result = false;
		
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
        try {
        	// Connect and read timeouts are both 30 seconds, so a stalled server ends in an
        	// IOException caught below.
        	HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection(); 
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.connect();
            
            // getContentLength gives -1 when the server sends no length, and that value is passed
            // on unchanged in arg1.
            int totalLength =  conn.getContentLength();
            Message totalLengthMsg = new Message();
            // 文件总长度
            totalLengthMsg.what = 4656;
            totalLengthMsg.arg1 =  totalLength;
            // Messages are sent as soon as they are built, so the handler gets the total before
            // any progress message.
            handler.sendMessage(totalLengthMsg);
            
            inputStream = conn.getInputStream();
            File file = new File(path);
    		// createNewFile leaves an existing file in place, and the FileOutputStream then
    		// truncates it.
    		file.createNewFile();
    		outputStream = new FileOutputStream(file);
    		int len = 0;
    		byte[] byteArr = new byte[8192];
    		int currentLength = 0;
            // Copies in 8 KB blocks until read returns no more bytes. Each block sends one message
            // with the total in arg1 and the bytes written so far in arg2, for example 8192 and
            // then 16384.
            while ((len = inputStream.read(byteArr)) > 0) {
            	outputStream.write(byteArr, 0, len);
            	currentLength = currentLength + len;
            	Message currentLengthMsg = new Message();
            	// 下载进度
            	currentLengthMsg.what = 4657;
            	currentLengthMsg.arg1 =  totalLength;
            	currentLengthMsg.arg2 =  currentLength;
            	handler.sendMessage(currentLengthMsg);
            }
            
            outputStream.close();
            inputStream.close();
            
            result = true;
            
            Message pathMsg = new Message();
            // 下载完成，传递文件路径
            pathMsg.what = 4660;
            // The completion message carries the local path in obj. It is sent only after both
            // streams are closed.
            pathMsg.obj =  path;
            handler.sendMessage(pathMsg);
    	} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A read or write that fails part way still closes both streams.
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
		return result;
	}
}
