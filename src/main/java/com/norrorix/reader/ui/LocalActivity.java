/*
 * Lists the locally imported books from BookDao, opens one on tap, and offers a read, info or
 * delete dialog on long press. It also has a batch edit mode for deleting several books at once.
 * Browse versus edit is held in the static LocalFileScanEditAdapter.editMode (0 means browse, any
 * other value means edit), and per-row selection lives in its static checkedStates, keyed by list
 * position. This activity and the adapter therefore share that state, and every change to it is
 * followed by notifyDataSetChanged. The list and adapter are rebuilt in onResume, and onPause
 * clears edit mode and all selections so they do not carry over to the next visit.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.reader.adapter.LocalFileEditHolder;
import com.norrorix.reader.adapter.LocalFileScanEditAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class LocalActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private Button backButton; //返回按钮
	private Button importButton; //导入按钮
	private ListView listView; //文件列表视图
	private LinearLayout editView;
	private Button editButton;
	private Button selectAllButton;
	private Button selectInverseButton;
	private Button deleteButton;
	
	BookDao bookDao;
    /**
     * Rows shown by the list, in adapter order. Index i here must match position i in the adapter
     * and key i in checkedStates, which the click and delete handlers rely on. The whole list is
     * replaced in onResume.
     */
    ArrayList<BookInfo> books = new ArrayList<BookInfo>();
	
	/**
	 * Created in onResume, which always runs before any click or onPause, so the handlers use it
	 * without a null check.
	 */
	LocalFileScanEditAdapter adapter=null;
	
	//是否最后操作栏是否隐藏
	private boolean editViewHidden=true;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.import_btn:
			startActivity(new Intent(this,SkimActivity.class));
			break;
		case R.id.edit_btn:
			// The button's current label picks the branch. While it reads the edit label, the list
			// enters edit mode and the label switches to cancel; otherwise all selections are
			// cleared and browse mode is restored.
			if(editButton.getText().toString().equals(getResources().getString(R.string.local_file_string_edit)))
		    {
				LocalFileScanEditAdapter.editMode=1;
				adapter.notifyDataSetChanged();
				editButton.setText(R.string.local_file_scan_cancel_text);
				editView.setVisibility(View.GONE);
				editViewHidden=true;
		    }else
		    {
		    	// Unchecks every known position before leaving edit mode, so entering edit again
		    	// starts with nothing selected.
		    	int count=LocalFileScanEditAdapter.checkedStates.size();
		    	for(int i=0;i<count;i++)
		    	{
		    		LocalFileScanEditAdapter.checkedStates.put(i, false);
		    	}
		    	adapter.notifyDataSetChanged();
		    	LocalFileScanEditAdapter.editMode=0;
		    	adapter.notifyDataSetChanged();
			    editButton.setText(R.string.local_file_string_edit);
			    editView.setVisibility(View.GONE);
			    editViewHidden=true;
		    }
			break;
		case R.id.select_all_btn:
			// Select-all and invert only act in edit mode; in browse mode these taps do nothing.
			if(LocalFileScanEditAdapter.editMode!=0)
			{
				int count=LocalFileScanEditAdapter.checkedStates.size();
				for(int i=0;i<count;i++)
				{
					LocalFileScanEditAdapter.checkedStates.put(i, true);
				}
				adapter.notifyDataSetChanged();
			}
		
			break;
		case R.id.select_inverse_btn:
			if(LocalFileScanEditAdapter.editMode!=0)
			{
				int count=LocalFileScanEditAdapter.checkedStates.size();
				for(int i=0;i<count;i++)
				{
					// Flips each stored position, for example {0:true, 1:false} becomes {0:false,
					// 1:true}.
					LocalFileScanEditAdapter.checkedStates.put(i, !LocalFileScanEditAdapter.checkedStates.get(i));
				}
				
				adapter.notifyDataSetChanged();
			}
		
			break;
		case R.id.delete_btn:
			
			// Checked books are gathered first and removed afterwards. Removing from books while
			// walking positions would shift later indices and pair checkedStates keys with the
			// wrong rows.
			int size=LocalFileScanEditAdapter.checkedStates.size();
			ArrayList<BookInfo> checkedBooks = new ArrayList<BookInfo>();
			for (int i=0; i<size; i++) {
				if(LocalFileScanEditAdapter.checkedStates.get(i)){
					checkedBooks.add(books.get(i));
				}
			}
			int count=checkedBooks.size();
			
			for(int i=0;i<count;i++){
				BookInfo b = checkedBooks.get(i);
				// The cache is cleared before deleteBook because clearCache needs the stored
				// record to read the book's file path.
				clearCache(bookDao.getBookByRowId(b.bookId));
				bookDao.deleteBook(b.bookId);
				books.remove(b);
			}
			
			// A new adapter over the shortened list replaces the old one, and the screen returns
			// to browse mode with the edit bar hidden.
			adapter = new LocalFileScanEditAdapter(getLayoutInflater(), books);
			listView.setAdapter(adapter);
			editButton.setText(R.string.local_file_string_edit);
			LocalFileScanEditAdapter.editMode=0;
			editView.setVisibility(View.GONE);
			editViewHidden=true;
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟统计－－错误统计接口
		MobclickAgent.onError(this);
		setContentView(R.layout.local_file_view);
		
		bookDao = new BookDao(this);
		
		backButton=(Button)findViewById(R.id.back_btn);
		importButton=(Button)findViewById(R.id.import_btn);
		listView=(ListView)findViewById(R.id.file_listView);
		
		editView=(LinearLayout)findViewById(R.id.edit_view);
		editButton=(Button)findViewById(R.id.edit_btn);
		selectAllButton=(Button)findViewById(R.id.select_all_btn);
		selectInverseButton=(Button)findViewById(R.id.select_inverse_btn);
		deleteButton=(Button)findViewById(R.id.delete_btn);
		
		backButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		listView.setOnItemClickListener(this); //设置列表项的点击事件
		listView.setOnItemLongClickListener(this); //设置列表项的长按事件
		editButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		selectInverseButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/** 列表项的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// In browse mode a tap loads the full record by row id and opens it. In edit mode the tap
		// toggles that row's checkbox and stores the new state under the row's position.
		if (LocalFileScanEditAdapter.editMode==0) {
			BookInfo bookInfo = books.get(position);
			BookInfo3 book = bookDao.getBookByRowId(bookInfo.bookId);
			openBook(book);
		} else {
			LocalFileEditHolder holder = (LocalFileEditHolder)view.getTag();
			holder.checkBox.toggle();
			LocalFileScanEditAdapter.checkedStates.put(position, holder.checkBox.isChecked());
		}

	}
	
	//删除该书在txt缓存目录下的缓存
	final void clearCache(BookInfo3 book){
		// The cache directory is named after the file without its extension. For a book at
		// /books/novel.txt, the substring from the last slash to the last dot is /novel. The path
		// must contain a slash with a dot somewhere after it.
		String cachePath = "/sdcard/NorroRix/txtCache/" + book.bookAbsPath.substring(book.bookAbsPath.lastIndexOf("/"), book.bookAbsPath.lastIndexOf("."));
		File f = new File(cachePath);
		if(f.exists()){
			String[] cmd = { "rm", "-r", cachePath };
			// The recursive rm command goes to ShellCommandRunnable on a new thread, so this
			// method returns without waiting; nothing starts when the directory does not exist.
			new Thread(new ShellCommandRunnable(this, cmd)).start();
		}
	}
	
	final void openBook(BookInfo3 book){
		// A null record, a missing file and an unrecognised bookType all end in the same not-found
		// toast.
		if(book != null){
			if(!new File(book.bookAbsPath).exists()){
				Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
			}else{
				// The last-read time is recorded as soon as the file exists, before bookType
				// decides which reader opens.
				bookDao.updateLastReadTime(book.id); //更新最后阅读时间
				Intent intent = new Intent();
				intent.putExtra("bookInfo", book);
				// Types 2 and 4 open in EpubReadActivity and types 1 and 3 in TxtReadActivity; the
				// record travels as the "bookInfo" extra.
				if(book.bookType == 2 || book.bookType == 4){
					intent.setClass(LocalActivity.this, EpubReadActivity.class);
					startActivity(intent);
				}else if(book.bookType == 1 || book.bookType == 3){
					intent.setClass(LocalActivity.this, TxtReadActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BookInfo bookInfo = books.get(position);
		BookInfo3 book = bookDao.getBookByRowId(bookInfo.bookId);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default dialog content.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.main_book_operate_dialog_view);
		
		Button readButton = (Button)window.findViewById(R.id.read_btn);
		Button introButton = (Button)window.findViewById(R.id.introduction_btn);
		Button cancelButton = (Button)window.findViewById(R.id.delete_btn);
		
		// Each dialog button gets a listener holding this activity, the dialog and the looked-up
		// book record.
		readButton.setOnClickListener(new LocalBookOpenClickListener(this,dialog,book));
		introButton.setOnClickListener(new LocalBookInfoClickListener(this,dialog,book));
		cancelButton.setOnClickListener(new LocalBookDeleteClickListener(this,dialog,book));
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
			// The Menu key toggles the edit toolbar. The event is still passed to super, so
			// default key handling also runs.
			if(editViewHidden){
				editView.setVisibility(View.VISIBLE);
				editViewHidden=false;
			}else{
				editView.setVisibility(View.GONE);
				editViewHidden=true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen resets the shared static edit mode, unchecks every row and restores
		// the edit label, so the next visit starts in browse mode.
		LocalFileScanEditAdapter.editMode=0;
		int count=LocalFileScanEditAdapter.checkedStates.size();
    	for(int i=0;i<count;i++)
    	{
    		LocalFileScanEditAdapter.checkedStates.put(i, false);
    	}
    	adapter.notifyDataSetChanged();
	    editButton.setText(R.string.local_file_string_edit);
		super.onPause();
		//友盟统计－－页面统计接口
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
    	// The old list is emptied and then replaced by a fresh query, so changes to the stored
    	// books appear each time the screen returns.
    	books.clear();
		books = bookDao.getLocalBooks();
		adapter = new LocalFileScanEditAdapter(getLayoutInflater(), books);
		listView.setAdapter(adapter);
		super.onResume();
		//友盟统计－－页面统计接口
		MobclickAgent.onResume(this);
	}
}
