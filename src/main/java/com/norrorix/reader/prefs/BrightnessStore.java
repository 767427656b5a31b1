/*
 * Persists a single float brightness value in a private properties file and returns -1 when
 * nothing has been saved.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class BrightnessStore {

	private Context context;
	private static String fileName = "brightnessdata.cfg";// 亮度数据文件
	private static String brightnessKey = "brightness";// 亮度

	public BrightnessStore(Context context) {
		this.context = context;
	}

	/**
	 * 获得亮度
	 */
	public float getBrightness() {
		Properties p = new Properties();
		try (FileInputStream in = context.openFileInput(fileName)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String brightness = p.getProperty(brightnessKey);
		// -1 means no saved value. The text comes from float concatenation, so 0.5f is stored as
		// "0.5" and parsed back as 0.5.
		return (brightness != null && !"".equals(brightness)) ? Float.parseFloat(brightness) : -1;
	}

	/**
	 * 保存亮度
	 *
	 * @param brightness
	 */
	public boolean saveBrightness(float brightness) {
		boolean returnValue = false;
		Properties p = new Properties();
		p.put(brightnessKey, brightness + "");

		// The file is replaced on every save, and errors only make the method return false.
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
