/*
 * Shows the details of one stored book passed in the "lb" intent extra and lets the user start
 * reading it. onCreate binds the views and fills them from that record. Missing author, publisher
 * or description get placeholder text, and a missing cover URL gets a default drawable. The read
 * button checks that the file exists and what bookType it has before choosing the EPUB or TXT
 * reader.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.image.ImageLoader;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.norrorix.reader.util.FileSizeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LocalBookInfoActivity extends Activity implements View.OnClickListener {
	
	private Button backButton; //返回按钮
	private TextView titleView; //书名
	private ImageView coverView; //封面
	private TextView authorView; //作者
	private TextView sizeView; //大小
	private TextView publisherView; //出版社
	private Button readButton; //开始阅读按钮
	private TextView introView; //简介
	
	private ImageLoader imageLoader; //图片加载器
	
	private BookDao bookDao;
	
	/**
	 * Set once in onCreate from the intent. The launching intent must supply it, because onCreate
	 * reads its fields without a null check.
	 */
	private BookInfo3 book = null; //当前书籍

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.read_btn:
			if(book != null){
				// A null record, a missing file and an unrecognised bookType all show the same
				// not-found toast.
				if(!new File(book.bookAbsPath).exists()){
					Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
				}else{
					// The last-read time is recorded as soon as the file exists, before the type
					// decides which reader opens.
					bookDao.updateLastReadTime(book.id); //更新最后阅读时间
					Intent intent = new Intent();
					intent.putExtra("bookInfo", book);
					// Types 2 and 4 go to EpubReadActivity and types 1 and 3 to TxtReadActivity,
					// each receiving the record as the "bookInfo" extra.
					if(book.bookType == 2 || book.bookType == 4){
						intent.setClass(LocalBookInfoActivity.this, EpubReadActivity.class);
						startActivity(intent);
					}else if(book.bookType == 1 || book.bookType == 3){
						intent.setClass(LocalBookInfoActivity.this, TxtReadActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟统计－－错误统计接口
		MobclickAgent.onError(this);
		setContentView(R.layout.local_book_info_view);
		
		book = (BookInfo3)getIntent().getSerializableExtra("lb");
		
		bookDao = new BookDao(this);
		
		imageLoader = new ImageLoader(this, 1);
		
		backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.title_textView);
		coverView = (ImageView)findViewById(R.id.book_cover_imageView);
		authorView = (TextView)findViewById(R.id.book_author_textView);
		sizeView = (TextView)findViewById(R.id.book_size_textView);
		publisherView = (TextView)findViewById(R.id.book_publisher_textView);
		readButton = (Button)findViewById(R.id.read_btn);
		readButton.setOnClickListener(this);
		introView = (TextView)findViewById(R.id.book_introduction_textView);
		
		titleView.setText(book.bookName);
		
		// Only a null cover URL gets the bundled default image; any other value is handed to the
		// image loader.
		if(book.bookUrlCover == null){
			coverView.setImageResource(R.drawable.book_icon_cover_default);
		}else{
			imageLoader.display(book.bookUrlCover, coverView);
		}
		
		authorView.setText("作者："+(book.bookAuthor==null ? "未知":book.bookAuthor));
		// The stored size is turned into display text by FileSizeUtil.formatSize.
		sizeView.setText("大小："+FileSizeUtil.formatSize(book.bookSize));
		publisherView.setText("出版社："+(book.bookPublisher==null ? "未知":book.bookPublisher));
		introView.setText(book.bookDescribe==null ? "暂无简介":book.bookDescribe);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计－－页面统计接口
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计－－页面统计接口
		MobclickAgent.onResume(this);
	}
}
