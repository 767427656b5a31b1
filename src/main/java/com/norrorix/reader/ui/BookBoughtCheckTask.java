/*
 * Asks the server, on a background thread, whether the signed-in account has bought the book shown
 * in BookInfoActivity. The account's categoryId and the book's bookId go out as decimal strings
 * through HttpUtil.postForm. The outcome reaches that activity's handler as a Message whose arg1
 * carries the result.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class BookBoughtCheckTask implements Runnable 
{
	private BookInfoActivity bookInfoActivity;
	
	BookBoughtCheckTask(BookInfoActivity activity) 
	{
		bookInfoActivity = activity;
	}
	
	public final void run() 
    {
    	HttpUtil mHttpUtil = new HttpUtil();
    	
        String res = mHttpUtil.postForm(9, 
        		"http://203.0.113.10:8080/api/bookAction_isBoughtByUser", 
        		new StringBuilder(String.valueOf(bookInfoActivity.userManager.getAccount().categoryId)).toString(), 
        		new StringBuilder(String.valueOf(bookInfoActivity.bookInfo.bookId)).toString());
        
        // A null reply means the request produced no body, and it is still reported so the
        // activity is not left without an answer.
        if(res == null) 
        {
            Message msg = new Message();
            msg.arg1 = 4659;//request failed
            bookInfoActivity.handler.sendMessage(msg);
        }
        else 
        {
            try 
            {
                JSONObject jobj = new JSONObject(res);
                String code = jobj.getString("code");
                // Only codes "0" and "1" produce a message. Any other code, or a body without a
                // code field, sends nothing, and a JSON error is only printed.
                if("0".equals(code)) 
                {
                    Message msg = new Message();
                    msg.arg1 = 4660;//not bought
                    bookInfoActivity.handler.sendMessage(msg);
                }
                else if("1".equals(code))
                {
                	Message msg = new Message();
                    msg.arg1 = 4661;//bought
                    bookInfoActivity.handler.sendMessage(msg);
                }
            }
            catch(JSONException e) 
            {
            	e.printStackTrace();
            }
        }
    }
}
