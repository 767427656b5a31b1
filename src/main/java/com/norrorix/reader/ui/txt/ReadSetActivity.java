/*
 * Lets the user edit reading settings on one screen. onCreate loads stored settings into the
 * instance fields, builds the controls in initViews, and then pushes those fields into the widgets
 * and the preview text. Spinner, seek bar, background and color listeners are separate classes
 * that are handed this activity. Save builds a ReadSettings from the current fields, hands it to
 * the store and closes the screen, while Back closes without saving.
 */
package com.norrorix.reader.ui.txt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorix.reader.model.ReadSettings;
import com.norrorix.reader.prefs.ReadSettingsStore;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.view.ColorPickerDialog;
import com.umeng.analytics.MobclickAgent;

public class ReadSetActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private Button saveButton;

	private Spinner fontSpinner;
	private Spinner styleSpinner;

	private LinearLayout bgSelectView;

	private SeekBar sizeSeekBar;
	private SeekBar rowSpaceSeekBar;

	/**
	 * Replaced by the resource string arrays in initViews, so their length then comes from the
	 * resources, not from this initial size.
	 */
	private String[] fontNames = new String[4];
	private String[] styleNames = new String[4];

	/**
	 * Current settings, holding these defaults until onCreate copies stored values over them; Save
	 * writes whatever these fields hold at that moment.
	 */
	int fontIndex = 0;
	int styleIndex = 0;
	int textSize = 20;
	int textColor = Color.BLACK;
	int lineSpacing = 5;
	
	/**
	 * fontIndex indexes this array, so it must be 0 to 3, or onCreate throws
	 * ArrayIndexOutOfBoundsException when it sets the preview typeface.
	 */
	static final Typeface[] fontTypefaces = new Typeface[] {
		Typeface.DEFAULT,
		Typeface.MONOSPACE,
		Typeface.SANS_SERIF,
		Typeface.SERIF
	};
	
	/**
	 * styleIndex picks the Typeface style constant from here, under the same 0 to 3 range rule.
	 */
	static final int[] fontStyleMap = new int[] {
		Typeface.NORMAL,
		Typeface.BOLD,
		Typeface.BOLD_ITALIC,
		Typeface.ITALIC
	};
	
	/**
	 * bgIndex indexes these five backgrounds, both for the preview and for the thumbnail row built
	 * in initViews.
	 */
	static final int[] bgDemoResIds = new int[] {
		R.drawable.book_read__bg_demo_01,
		R.drawable.book_read__bg_demo_02,
		R.drawable.book_read__bg_demo_03,
		R.drawable.book_read__bg_demo_04,
		R.drawable.book_read__bg_demo_05
	};
	
	TextView previewText;
	TextView colorTextView;
	TextView rowSpaceTextView;

	int bgIndex = 0;

	private ReadSettingsStore settingsStore;

	/**
	 * Filled in onCreate before initViews, which reads its density; calling initViews earlier
	 * would throw NullPointerException.
	 */
	private DisplayMetrics displayMetrics = null;

	private void initViews() {

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		
		previewText = (TextView) findViewById(R.id.test_textView);
		
		fontSpinner = (Spinner) findViewById(R.id.font_spinner);
		fontNames = getResources().getStringArray(R.array.font_array_text);
		ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, fontNames);
		fontSpinner.setAdapter(fontAdapter);
		fontSpinner.setOnItemSelectedListener(new TypefaceSpinnerListener(this));

		styleSpinner = (Spinner) findViewById(R.id.style_spinner);
		styleNames = getResources().getStringArray(R.array.font_styles_text);
		ArrayAdapter<String> styleAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, styleNames);
		styleSpinner.setAdapter(styleAdapter);
		styleSpinner.setOnItemSelectedListener(new FontWeightSpinnerListener(this));
		
		sizeSeekBar = (SeekBar) findViewById(R.id.size_seekBar);
		sizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		
		rowSpaceSeekBar = (SeekBar) findViewById(R.id.row_space_seekBar);
		rowSpaceSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		
		colorTextView = (TextView) findViewById(R.id.color_textView);
		colorTextView.setOnClickListener(this);
		
		rowSpaceTextView = (TextView) findViewById(R.id.row_space_textView);

		bgSelectView = (LinearLayout) findViewById(R.id.bg_select_view);
		
		for (int i = 0; i < bgDemoResIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(bgDemoResIds[i]);
			// Sizes are dp converted to pixels: at density 2.0 each thumbnail is 160 px square,
			// with 20 px margins on each side.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (80*displayMetrics.density), (int) (80*displayMetrics.density));
			imageParams.setMargins((int) (10*displayMetrics.density), 0, (int) (10*displayMetrics.density), 0);
			imageView.setLayoutParams(imageParams);
			// Each thumbnail's listener gets its own index i, so a click can be tied to one entry
			// of bgDemoResIds.
			imageView.setOnClickListener(new BackgroundClickListener(this, i));
			bgSelectView.addView(imageView);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.back_btn:
			finish();
			break;

		// 保存
		case R.id.save_btn:

			// Takes a snapshot of the fields as they stand now, whatever the listeners have set
			// since onCreate.
			ReadSettings settings = new ReadSettings(fontIndex, styleIndex, 
					textSize, textColor, lineSpacing, bgIndex);
			settingsStore.saveReadSettings(settings);
			finish();
			break;

		// 颜色
		case R.id.color_textView:

			// The picker opens at the current color, and its result arrives through
			// TextColorListener rather than here.
			new ColorPickerDialog(this, textColor, new TextColorListener(this)).show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the analytics agent before the layout is set.
		MobclickAgent.onError(this);
		setContentView(R.layout.book_read_setting_view);

		settingsStore = new ReadSettingsStore(this);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		//读取配置文件
		ReadSettings settings = settingsStore.getReadSettings();
		// With no stored settings the field defaults stay: font 0, style 0, size 20, black text,
		// spacing 5 and background 0.
		if (settings != null) {
			fontIndex = settings.fontIndex;
			styleIndex = settings.styleIndex;
			textSize = settings.textSize;
			textColor = settings.textColor;
			lineSpacing = settings.lineSpacing;
			bgIndex = settings.bgIndex;
		}

		// The views must exist before the selections and the preview below can be set.
		initViews();

		fontSpinner.setSelection(fontIndex);
		styleSpinner.setSelection(styleIndex);
		previewText.setTextColor(textColor);
		previewText.setTextSize(textSize);
		// The first argument is extra spacing added to each line, and the multiplier of 1.0 leaves
		// the base line height unchanged.
		previewText.setLineSpacing(lineSpacing, 1.0F);
		previewText.setBackgroundResource(bgDemoResIds[bgIndex]);
		previewText.setTypeface(fontTypefaces[fontIndex], fontStyleMap[styleIndex]);
		// The seek bar progress is the raw text size, so size 20 sits at progress 20.
		sizeSeekBar.setProgress(textSize);
		colorTextView.setBackgroundColor(textColor);
		rowSpaceSeekBar.setProgress(lineSpacing);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics agent sees when this screen is in use.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
