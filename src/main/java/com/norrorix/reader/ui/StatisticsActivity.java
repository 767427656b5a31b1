/*
 * Reading statistics screen. It shows, from the book database, the number of books read, the shelf
 * count, the total reading hours and the average reading hours per day since the earliest book was
 * added.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norrorix.reader.bookmark.BookDao;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class StatisticsActivity extends Activity{
	private TextView readNumView;
	private TextView readTimeView;
	private TextView bookNumView;
	private TextView readTimeDayView;
	private BookDao bookDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.statistic_read_view);
		
		bookDatabase = new BookDao(this);
		
		readNumView = (TextView)findViewById(R.id.read_num_textView);
		readTimeView = (TextView)findViewById(R.id.read__time_textView);
		bookNumView = (TextView)findViewById(R.id.book_num_textView);
		readTimeDayView = (TextView)findViewById(R.id.read_time_day_textView);
		
		int readNum = bookDatabase.countReadBooks();
		readNumView.setText(readNum+"");
		
		int bookNum = bookDatabase.countShelfBooks();
		bookNumView.setText(bookNum+"");
		
		long time = bookDatabase.getTotalReadTime();
		// Milliseconds are converted to hours with one decimal; 5,400,000 ms gives 1.5.
		String totalReadTime = new DecimalFormat("#0.0").format(time/(double)(1000*60*60));
		// Values of 1000 hours or more drop the decimal to fit, so 1234.5 shows as 1234, while
		// 999.9 stays whole.
		if(totalReadTime.length() > 5){
			readTimeView.setText(totalReadTime.substring(0, totalReadTime.indexOf(".")));
		}else{
			readTimeView.setText(totalReadTime);
		}
		
		long earlyTime = bookDatabase.getEarliestAddTime();
		String hourPerDay;
		// A zero earliest add time shows 0 per day and avoids dividing by the current time.
		if(earlyTime == 0){
			hourPerDay = "0";
			readTimeDayView.setText(hourPerDay);
		}else{
			// Hours per day is total ms times 24 over ms elapsed since the earliest add. For
			// example, 2 hours read over 4 days gives 0.5.
			double hoursPerDay = (24*time) / (double)(System.currentTimeMillis() - earlyTime);
			hourPerDay = new DecimalFormat("#0.0").format(hoursPerDay);
			readTimeDayView.setText(hourPerDay);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
