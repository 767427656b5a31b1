package com.norrorix.reader.model;

/**
 * Reading settings: typeface index, style index, text size, text colour, line spacing and
 * background index.
 */
public final class ReadSettings {

	public int fontIndex;
	public int styleIndex;
	public int textSize;
	public int textColor;
	public int lineSpacing;
	public int bgIndex;

	public ReadSettings(int fontIndex, int styleIndex, int textSize, int textColor, int lineSpacing, int bgIndex) {
		this.fontIndex = fontIndex;
		this.styleIndex = styleIndex;
		this.textSize = textSize;
		this.textColor = textColor;
		this.lineSpacing = lineSpacing;
		this.bgIndex = bgIndex;
	}
}
