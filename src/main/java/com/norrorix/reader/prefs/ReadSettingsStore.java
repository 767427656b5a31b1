/*
 * Saves the six reading settings of a ReadSettings object as integer strings in the private file
 * readsetdata.cfg and rebuilds the object from them. getReadSettings returns null until a save has
 * happened.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import com.norrorix.reader.model.ReadSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class ReadSettingsStore {

	private Context context;

	public ReadSettingsStore(Context context) {
		this.context = context;
	}

	public ReadSettings getReadSettings() {
		Properties properties = new Properties();
		try (FileInputStream in = context.openFileInput("readsetdata.cfg")) {
			properties.load(in);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ReadSettings readSettings = null;
		// Only font_index is checked. The other five keys are expected because saveReadSettings
		// writes all six together; a missing or non-numeric one would make toString or parseInt
		// throw.
		if(properties.get("font_index") != null) {
			readSettings = new ReadSettings(
					Integer.parseInt(properties.get("font_index").toString()),
					Integer.parseInt(properties.get("font_style_index").toString()),
					Integer.parseInt(properties.get("font_size").toString()),
					Integer.parseInt(properties.get("font_color").toString()),
					Integer.parseInt(properties.get("line_spacing").toString()),
					Integer.parseInt(properties.get("bg_id").toString()));
		}
		return readSettings;
	}
	
	public boolean saveReadSettings(ReadSettings readSettings) {
		boolean returnValue = false;
		Properties properties = new Properties();
		// Key names differ from field names: styleIndex is stored as font_style_index, textSize as
		// font_size, textColor as font_color and bgIndex as bg_id. getReadSettings reads them back
		// in its constructor's order.
		properties.put("font_index",  readSettings.fontIndex + "");
		properties.put("font_style_index", readSettings.styleIndex + "");
		properties.put("font_size",  readSettings.textSize + "");
		properties.put("font_color", readSettings.textColor + "");
		properties.put("line_spacing",  readSettings.lineSpacing + "");
		properties.put("bg_id",  readSettings.bgIndex + "");
		
		try {
			// The inner try closes the stream before returnValue is set, so a failure while
			// closing also leaves the result false.
			try (FileOutputStream out = context.openFileOutput("readsetdata.cfg", Context.MODE_PRIVATE)) {
				properties.store(out, "save:" + System.currentTimeMillis());
			}
			returnValue = true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return returnValue;
	}

}
