/*
 * File browser for picking local books. It lists one directory level at a time, and the path text
 * view is the single record of the current directory. Clicking the header goes up a level,
 * clicking a non-empty folder goes down, and either way the list is rescanned, sorted and given a
 * new adapter. Clicking a book looks it up by path in the shelf database, inserts it if it is
 * unknown, updates its last-read time, and opens the reader that matches its type.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.adapter.LocalFileSkimAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.util.ComparatorFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SkimActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	//后退按钮
	private Button backButton;
	//扫描按钮
	private Button scanButton;
	//文件路径
	private TextView pathTextView;
	//文件列表
	private ListView fileListView;
	/**
	 * The header row is the go-up entry. Because it occupies list position 0, an item's index in
	 * files is its position minus one.
	 */
	private LinearLayout headerView;
	
	//文件列表
	private ArrayList files = new ArrayList();
	//本地文件适配器
	private LocalFileSkimAdapter fileAdapter;
	//数据库实例
	private BookDao bookDatabase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.local_file_skim_view);
		bookDatabase = new BookDao(this);
		
		backButton = (Button)findViewById(R.id.back_btn);
		scanButton = (Button)findViewById(R.id.scan_btn);
		pathTextView = (TextView)findViewById(R.id.file_path_textView);
		fileListView = (ListView)findViewById(R.id.file_listView);
		headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.local_file_skim_header_view, null);
		// The header is added before setAdapter, as older ListView versions require. This shifts
		// every item position by one.
		fileListView.addHeaderView(headerView);
		
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		
		//扫描当前路径
		files = scanDirectory(pathTextView.getText().toString());
		
		// Every rescan below sorts with the same comparator, so the order stays consistent.
		Collections.sort(files, ComparatorFactory.createComparator());
		
		//初始化LayoutInflater
		LayoutInflater li = getLayoutInflater();
		fileAdapter = new LocalFileSkimAdapter(li, files);
		fileListView.setAdapter(fileAdapter);
		
		fileListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.scan_btn:
			String path = pathTextView.getText().toString();
			Intent scanIntent = new Intent(this, ScanActivity.class);
			// The scan screen receives the directory currently shown.
			scanIntent.putExtra("filePath", path);
			startActivity(scanIntent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(view == headerView){
			//表头点击事件：返回上一级目录
			String absolutePath = pathTextView.getText().toString();
			// At the root, a header click does nothing.
			if(!absolutePath.equals("/")){
				
			    // Drops the last path segment. For example, /sdcard/books becomes /sdcard, and
			    // /sdcard becomes an empty string, which the next line turns back into /.
			    absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
			    absolutePath = "".equals(absolutePath)?"/":absolutePath;
			    pathTextView.setText(absolutePath);
			    
				files = scanDirectory(pathTextView.getText().toString());
				Collections.sort(files, ComparatorFactory.createComparator());
				LayoutInflater li = getLayoutInflater();
				// A new adapter is built because files now refers to a new list that the old
				// adapter does not hold.
				fileAdapter = new LocalFileSkimAdapter(li, files);
				fileListView.setAdapter(fileAdapter);
				fileListView.setOnItemClickListener(this);
			}
			
		}else{
			
			// Subtracting one skips the header row.
			BookInfo book = (BookInfo) files.get(position-1);
			//非空文件夹
			if(book.fileType == 0 && book.fileCount > 0){
				//更新路径
				String absolutePath = pathTextView.getText().toString();
				// Avoids a double slash when descending from the root, so / plus books gives
				// /books.
				if(absolutePath.equals("/"))
					absolutePath += book.title;
				else
					absolutePath += File.separator + book.title;
				pathTextView.setText(absolutePath);
				files = scanDirectory(pathTextView.getText().toString());
				Collections.sort(files, ComparatorFactory.createComparator());
				LayoutInflater li = getLayoutInflater();
				fileAdapter = new LocalFileSkimAdapter(li, files);
				fileListView.setAdapter(fileAdapter);
				fileListView.setOnItemClickListener(this);
			}else if(book.fileType == 0)//空文件夹
				return;
			else{//TXT与EPUB
				// The name drops the extension, so novel.txt gives novel. collectFiles keeps only
				// names whose last dot is past index 0, so this substring is well defined.
				String name = book.title.substring(0, book.title.lastIndexOf("."));
				String path = pathTextView.getText().toString() + File.separator + book.title;
				BookInfo3 bookInfo = bookDatabase.getBookByPath(path);
				if(bookInfo == null){//如果没有收藏，则收藏书籍
					bookInfo = new BookInfo3();
					bookInfo.bookName = name;
					bookInfo.bookAuthor = null;
					bookInfo.bookDescribe = null;
					bookInfo.bookUrlCover = null;
					bookInfo.bookType = book.fileType;
					bookInfo.bookAbsPath = path;
					// The folder is the last directory name in the path; /sdcard/books/a.txt gives
					// books.
					String folder = path.substring(0, path.lastIndexOf("/"));
					folder = folder.substring(folder.lastIndexOf("/")+1, folder.length());
					bookInfo.bookFolder = folder; 
					// Add time and last-read time start equal, and total reading time starts at
					// zero.
					bookInfo.bookAddTime = (new Date()).getTime();
					bookInfo.bookPreReadTime = bookInfo.bookAddTime;
					bookInfo.bookAllTime = 0;
					bookInfo.bookSize = book.size;
					bookInfo.isDownloaded = 1;
					bookDatabase.insertBook(bookInfo);
					// The record is read back so that the id used by updateLastReadTime below
					// comes from the stored row.
					bookInfo = bookDatabase.getBookByPath(path);
				}
				
				// The book opens only if a record exists and its file is still on disk.
				if(bookInfo != null && (new File(bookInfo.bookAbsPath)).exists()){
					//更新最后阅读时间
					bookDatabase.updateLastReadTime(bookInfo.id);
					
					Intent intent = new Intent();
					intent.putExtra("bookInfo", bookInfo);
					// Types 2 and 4 open in the EPUB reader, and 1 and 3 in the text reader.
					// collectFiles itself produces only 1 and 2; other types come from records
					// already stored.
					if(bookInfo.bookType == 2 || bookInfo.bookType == 4)
						intent.setClass(this, EpubReadActivity.class);
					else if(bookInfo.bookType == 1 || bookInfo.bookType == 3)
						intent.setClass(this, com.norrorix.reader.ui.txt.TxtReadActivity.class);
					else{
						// Any other stored type shows the not-exist prompt instead of opening.
						Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
						return;
					}
					startActivity(intent);
				}else
					Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 获取文件列表
	 */
	private static ArrayList scanDirectory(String path) {
		ArrayList files = new ArrayList();
		File root = new File(path);
		// A path that is missing or is not a directory yields an empty list.
		if (root.isDirectory()){      
			collectFiles(files, root);
		}
		return files;
	}
	
	/**
	 * Lists only the direct children of root, without recursing. Folders become type 0 with their
	 * child count, txt files become type 1 with their size, epub files become type 2 with their
	 * size, and everything else is skipped.
	 */
	private static void collectFiles(ArrayList files, File root){
		File[] children = root.listFiles();
		//目录不可读
		if (children == null)
			return;
		for (File file : children){
			BookInfo book = new BookInfo();
			if(file.isDirectory()){//文件夹
				book.fileType = 0;
				book.title = file.getName();
				Log.i("fileName::::", "---"+ book.title+"---");
				if("".equals(book.title.trim()) || book.title == null){
					continue;
				}else{
					// fileCount counts every child, not only books, so a folder holding just other
					// files still opens.
					if(file.listFiles() == null)
						book.fileCount = 0;
					else
						book.fileCount = file.listFiles().length;
				}
				
			}else if(file.isFile()){
				String fileName = file.getName();
				
				// Skips names with no dot or only a leading dot, such as .nomedia.
				if(!(fileName.lastIndexOf(".") > 0))
					continue;
				
				String type = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
				Log.i("type:::::::", type);
				// Only all-lowercase or all-uppercase extensions match, so Txt or Epub files are
				// skipped.
				if("txt".equals(type) || "TXT".equals(type)){//TXT文件
					book.fileType = 1;
					book.title = fileName;
					book.size = file.length();
				}else if("EPUB".equals(type) || "epub".equals(type)){
					book.fileType = 2;
					book.title = fileName;
					book.size = file.length();
				}else{
					continue;
				}
			}else{//既不是文件也不是文件夹
				continue;
			}
			files.add(book);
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
