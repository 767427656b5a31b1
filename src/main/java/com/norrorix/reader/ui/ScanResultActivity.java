/*
 * Shows the BookInfo list found by a scan, lets the user tick entries, and writes each ticked
 * entry to BookDao as a BookInfo3 record. Selection lives in LocalFileScanAdapter.checkedStates, a
 * static map keyed by list position that this activity and the adapter share, so its positions
 * must line up with fileList. An entry whose bookId is 1 cannot be toggled by a tap or by the
 * menu.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.reader.adapter.LocalFileItemHolder;
import com.norrorix.reader.adapter.LocalFileScanAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class ScanResultActivity extends Activity implements OnClickListener,OnItemClickListener{

	private Button backButton;
	private Button importButton;
	private ListView listView;
	private ArrayList fileList=new ArrayList();
	private LocalFileScanAdapter adapter=null;
	private BookDao bookDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		setContentView(R.layout.local_file_scan_result_view);
		Intent it=getIntent();
		// Replaces the empty list from the field initialiser with the list passed in the intent.
		fileList=(ArrayList) it.getSerializableExtra("fileList");
		bookDao=new BookDao(this);
		int length=fileList.size();
		for(int i=0;i<length;i++){
			BookInfo info=(BookInfo) fileList.get(i);
			// bookId is reused to hold the count of stored books with this title, and the
			// selection code below only lets entries whose count is not 1 be ticked.
			info.bookId=bookDao.countBookByName(info.title);
		}
		backButton=(Button) findViewById(R.id.back_btn);
		importButton=(Button) findViewById(R.id.import_btn);
		listView=(ListView) findViewById(R.id.file_listView);
		
		adapter=new LocalFileScanAdapter(getLayoutInflater(), fileList);
		listView.setAdapter(adapter);
        
		backButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.import_btn:
			// Loops over the size of checkedStates, not fileList, so it relies on the map holding
			// a Boolean for every position from 0 upward.
			int listSize=LocalFileScanAdapter.checkedStates.size();
			BookInfo bookInfo;
			BookInfo3 bookInfo3;
			for(int i=0;i<listSize;i++){
				if((Boolean) LocalFileScanAdapter.checkedStates.get(i)){
					bookInfo=(BookInfo) fileList.get(i);
					bookInfo3=new BookInfo3();
					bookInfo3.bookName=bookInfo.title;
					bookInfo3.bookAuthor=null;
					bookInfo3.bookUrlCover=null;
					bookInfo3.bookDescribe=null;
					bookInfo3.bookType=bookInfo.fileType;
					bookInfo3.bookAbsPath=bookInfo.filePath;
					// Two substring steps give the parent folder name: for /sdcard/books/a.txt the
					// first gives /sdcard/books and the second gives books.
					String filePath=bookInfo.filePath.substring(0, bookInfo.filePath.lastIndexOf("/"));
					bookInfo3.bookFolder=filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
					// Add time and last-read time start out equal, both in epoch milliseconds.
					bookInfo3.bookAddTime=new Date().getTime();
					bookInfo3.bookPreReadTime=bookInfo3.bookAddTime;
					bookInfo3.bookReadPosition=null;
					bookInfo3.bookSize=bookInfo.size;
					bookInfo3.isDownloaded=1;
					
					// One insert per ticked row, so ticking n rows writes n records.
					bookDao.insertBook(bookInfo3);
					Log.i("成功执行", "书籍:"+i);
				}
			}
			Toast.makeText(ScanResultActivity.this, "导入完毕", Toast.LENGTH_SHORT).show();
			// Finishes even when nothing was ticked, and the toast shows in both cases.
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the checkbox through the row holder stored in the view tag, then saves the new
		// state so the import loop and the adapter see it.
		if(((BookInfo) fileList.get(position)).bookId!=1){
			LocalFileItemHolder holder=(LocalFileItemHolder) view.getTag();
			holder.checkBox.toggle();
			LocalFileScanAdapter.checkedStates.put(position, holder.checkBox.isChecked());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, R.string.local_file_scan_result_select_all);
		menu.add(0, 1, 1, R.string.local_file_scan_result_select_inverse);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int length=LocalFileScanAdapter.checkedStates.size();
		switch (item.getItemId()) {
		case 0:
			for(int i=0;i<length;i++){
				// Select all only turns unticked, unlocked entries to true and leaves locked ones
				// as they are.
				if(!(Boolean) LocalFileScanAdapter.checkedStates.get(i) && ((BookInfo) fileList.get(i)).bookId!=1){
					LocalFileScanAdapter.checkedStates.put(i, true);
				}
			}
			// Redraws the rows so their checkboxes match the map.
			adapter.notifyDataSetChanged();
			break;
		case 1:
			for(int i=0;i<length;i++){
				if(((BookInfo) fileList.get(i)).bookId!=1)
					LocalFileScanAdapter.checkedStates.put(i, !(Boolean) LocalFileScanAdapter.checkedStates.get(i));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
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
