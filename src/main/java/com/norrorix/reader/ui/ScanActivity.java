/*
 * Walks a directory tree on a background thread, starting from a path passed in the intent. It
 * collects .txt and .epub files into bookList as BookInfo records and counts every file and folder
 * it sees. Each regular file it finds posts a message with what 1 to the handler. The volatile
 * scanning flag lets the back key or the cancel listener stop the walk between entries.
 * ScanFileRunnable, ScanCancelListener and ScanResultHandler receive this activity and work on its
 * package-private fields.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrorix.reader.model.BookInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ScanActivity extends Activity {
	
	TextView fileNumText;
	TextView txtNumText;
	TextView epubNumText;
	private Button cancelButton;
	/**
	 * Filled only by the scan thread with BookInfo items: fileType 1 for txt, 2 for epub.
	 */
	ArrayList bookList=new ArrayList();
	/**
	 * The counters are written by the scan thread without locking, and fileCount includes
	 * directories as well as files.
	 */
	int txtCount;
	int epubCount;
	int fileCount;
	String filePath=null;
	/**
	 * Volatile so that a write from the main thread is seen by the scan thread at its next loop
	 * check; once it is false, every recursion level breaks out of its loop.
	 */
	volatile boolean scanning=true;
	/**
	 * Shared with the scan thread, which posts to it once for every regular file.
	 */
	Handler handler=new ScanResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_file_scan_view);
		// Read before the scan thread starts below.
		filePath=this.getIntent().getStringExtra("filePath");
		fileNumText=(TextView) findViewById(R.id.file_num_text);
		txtNumText=(TextView) findViewById(R.id.txt_num_text);
		epubNumText=(TextView) findViewById(R.id.epub_num_text);
		cancelButton=(Button) findViewById(R.id.cancel_btn);
		
		// scanTask is set by a field initialiser, so it is already assigned when onCreate runs.
		new Thread(scanTask).start();
		
		cancelButton.setOnClickListener(new ScanCancelListener(this));
	}

	/**
	 * 扫描电子书任务
	 */
	private Runnable scanTask=new ScanFileRunnable(this);


	/** 
	 * @method: scanDirectory 
	 * @Description: 遍历指定文件夹下所有文件 
	 * @param dir 
	 */  
	final void scanDirectory(File dir)
	{	
		// listFiles gives null for an unreadable path or a non-directory, and such folders are
		// skipped without any message.
		File [] files=dir.listFiles();
		if(files!=null){		
			int num=files.length;
			if(num>0){
				for(int i=0;i<num;i++){
					if(!scanning){
						break;
					}
					File file=files[i];
					if(file.isFile()){
						fileCount++;
						String fileName = file.getName();   
						// Takes the text after the last dot: for novel.txt this gives txt.
						String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
						// Only all-lowercase or all-uppercase extensions match, so Book.Txt is
						// counted in fileCount but not collected.
						if("txt".equals(fileType) || "TXT".equals(fileType)){
							BookInfo bookInfo=new BookInfo();
							bookInfo.fileType=1;
							bookInfo.title=fileName.substring(0, fileName.lastIndexOf("."));
							bookInfo.size=file.length();
							bookInfo.filePath=file.getAbsolutePath();
							bookList.add(bookInfo);
							txtCount++;
							Log.i("txtNum:::::::", String.valueOf(txtCount));
						}else if("epub".equals(fileType) || "EPUB".equals(fileType)){
							//如果是EPUB格式的电子书
							BookInfo bookInfo=new BookInfo();
							bookInfo.fileType=2;
							bookInfo.title=fileName.substring(0, fileName.lastIndexOf("."));
							bookInfo.size=file.length();
							bookInfo.filePath=file.getAbsolutePath();
							bookList.add(bookInfo);
							epubCount++;
							Log.i("epubNum:::::::", String.valueOf(epubCount));
						}
						Log.i("fileNum:::::::", String.valueOf(fileCount));
						Message msg=new Message();
						msg.what=1;
						// Posted for every regular file, whether it is a book or not.
						handler.sendMessage(msg);
					}
					else if(file.isDirectory())
					{
						fileCount++;
						Log.i("fileNum:::::::", String.valueOf(fileCount));
						// The directory is counted before its contents, and recursion depth
						// follows folder depth.
						scanDirectory(file); 
					}
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Stops the scan thread before finishing; the key is still passed on to super.
			scanning=false;
			ScanActivity.this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
