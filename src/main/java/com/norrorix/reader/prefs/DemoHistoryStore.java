/*
 * Records in a private properties file whether the demo has been shown, as one flag string.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class DemoHistoryStore {

	private Context context;
	private static String fileName = "demohistory.cfg";// 是否展示的数据文件
	private static String showFlagKey = "is_show";// 展示的KEY

	public DemoHistoryStore(Context context) {
		this.context = context;
	}

	public boolean isDemoShown() {
		Properties properties = new Properties();
		try (FileInputStream in = context.openFileInput(fileName)) {
			properties.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String showFlag = properties.getProperty(showFlagKey);
		// Any non-empty value counts as shown, whatever its text; a missing file or key gives
		// false.
		return !"".equals(showFlag) && showFlag != null;
	}

	/**
	 * 保存展示标识
	 *
	 * @param showFlag
	 */
	public boolean setShowFlag(String showFlag) {
		boolean returnValue = false;
		Properties properties = new Properties();
		// Properties rejects null, so showFlag must be non-null; saving an empty string makes
		// isDemoShown return false again.
		properties.put(showFlagKey, showFlag);
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			properties.store(out,
					"save:" + System.currentTimeMillis());

			returnValue = true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return returnValue;
	}

}
