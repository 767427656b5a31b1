/*
 * Saves and loads one notification number string in a private properties file.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 通知数据存储
 */
public final class NotificationStore {

	private Context context;
	private static String fileName = "notificationdata.cfg";// 通知数据文件
	private static String notifyNumberKey = "notifynumber";// 通知番号KEY

	public NotificationStore(Context context) {
		this.context = context;
	}

	/**
	 * 取通知番号
	 *
	 * @return 通知番号
	 */
	public String getNotifyNumber() {
		Properties p = new Properties();
		try (FileInputStream in = context.openFileInput(fileName)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Missing and empty values both come back as the empty string, so this never returns null.
		String notifyNumber = p.getProperty(notifyNumberKey);
		return (notifyNumber == null || "".equals(notifyNumber)) ? ""
				: notifyNumber;
	}

	/**
	 * 保存通知番号
	 *
	 * @param notifyNumber
	 * @return 操作是否成功
	 */
	public boolean saveNotifyNumber(String notifyNumber) {
		boolean returnValue = false;
		Properties p = new Properties();
		// Properties.put throws NullPointerException on a null value, so notifyNumber must be
		// non-null. The file is overwritten, and any IO failure yields false.
		p.put(notifyNumberKey, notifyNumber);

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
