/*
 * Stores one integer, the selected type, in a private properties file. getSelectedType falls back
 * to 0 when the file or key is missing or empty.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class BookOrderStore {

	private Context context;
	private static String fileName = "bookorder.cfg";// 书架排序数据文件
	private static String selectedTypeKey = "selected_type";// 已选类型KEY

	public BookOrderStore(Context context) {
		this.context = context;
	}

	/**
	 * 获得已选类型
	 *
	 * @return the selectedType
	 */
	public int getSelectedType() {
		Properties p = new Properties();
		// A missing file is only logged and leaves p empty, which gives the default 0; a
		// non-numeric stored value makes parseInt throw.
		try (FileInputStream in = context.openFileInput(fileName)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String selectedId = p.getProperty(selectedTypeKey);
		return (selectedId == null || "".equals(selectedId)) ? 0 : Integer.parseInt(selectedId);
	}

	/**
	 * 保存
	 *
	 * @param typeId
	 *            类型id
	 * @return 操作是否成功
	 */
	public boolean saveSelectedType(int typeId) {
		boolean returnValue = false;
		Properties p = new Properties();
		p.put(selectedTypeKey, typeId + "");

		// Each save rewrites the file, and any write or close failure just leaves the result
		// false.
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			p.store(out,
					"save:" + System.currentTimeMillis());
			returnValue = true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return returnValue;
	}

}
