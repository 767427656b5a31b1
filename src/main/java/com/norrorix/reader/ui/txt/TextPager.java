/*
 * Splits a memory-mapped text file into screen pages and draws the current page with a reading
 * percentage and the time. openFile and setPaint must run before any page is built, because line
 * breaking measures with the paint. pageOffset is the first byte of the shown page and readOffset
 * the byte just after it. loadNextPage continues from readOffset, while loadPreviousPage walks
 * back from pageOffset and then rebuilds forward through buildPage.
 */
package com.norrorix.reader.ui.txt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 文字测量器：
 * <ul>
 * <li>打开文件
 * <li>加载/绘制上一页/当前页/下一页
 * <li>重置/设置预备段落
 * </ul>
 * 
 */
public final class TextPager {

	/** 当前显示页 */
	public Vector pages = new Vector();

	/** 当前页起始偏移量 */
	public int pageOffset = 0;

	/** 读取数据偏移量 */
	public int readOffset = 0;
	
	/** 本页文字，开始偏移量*/
	public int pageStartOffset = 0;

	/*
	 * -----------------
	 * 设置属性
	 * ------------------
	 */

	/** 编码模式 */
	private String charsetName = "UTF-8";

	/**
	 * When set, the bitmap is drawn at the top-left corner; while it is null, drawPage fills the
	 * canvas with backgroundColor.
	 */
	private Bitmap background = null;

	/** 映射文件 */
	private File file = null;

	/** 映射文件缓存 */
	private MappedByteBuffer fileBuffer = null;

	/** 文件长度 */
	private int fileLength = 0;

	/** 每页行数（随字体大小及边距大小而变） */
	private int linesPerPage;

	/** 文字高度 */
	private int textHeight = 24;

	/** 背景颜色 */
	private int backgroundColor = 0xffff9e85;

	/** 边距 */
	private int paddingLeft = 15, marginTop = 20, marginBottom = 20, lineSpacing = 5;

	/** View的宽，高 */
	private int viewWidth, viewHeight;
	
	/** 文字的宽，高 */
	private float textWidth, textAreaHeight;
	
	/** 文字画笔 */
	private Paint paint;

	/** 信息画笔 */
	private Paint infoPaint;
	
	/*标识*/
	private boolean atFirstPage,atLastPage;
	
	/**阅读百分比*/
	public String percentText;
	
	/**
	 * 构造器
	 * 
	 * @param width 视图宽度
	 */
	public TextPager(Activity activity, int width,int height) {
		// Geometry is fixed here from the starting text height and spacing. A 480×800 view gives
		// textWidth 450, textAreaHeight 760 and 760 / 29 = 26 lines.
		this.viewWidth = width;
		this.viewHeight = height;
		this.textWidth = this.viewWidth - this.paddingLeft * 2;
		this.textAreaHeight = this.viewHeight - this.marginTop - this.marginBottom;
		this.linesPerPage = (int) (this.textAreaHeight / (this.textHeight + this.lineSpacing));
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.infoPaint.setTextAlign(Paint.Align.LEFT);
		this.infoPaint.setTextSize(20f * dm.density);
		this.infoPaint.setColor(Color.BLACK);
		
	}

	/**
	 * 时间格式化
	 * 
	 * @param text 待格式化的文本
	 * @return 格式化后的文本
	 */
	private final static String padTwoDigits(final String text) {
		// 0 + text is string concatenation, so "7" becomes "07".
		return text.length() == 1 ? (0 + text) : text;
	}

	/**
	 * 读取上一段落
	 * 
	 * @param end 结束数据偏移量
	 * @return 包含指定结束索引的上一段落字节数组
	 */
	private final byte[] readLineBefore(final int end) {

		// Scans back from end for the previous newline and ignores a newline sitting right at end.
		// With UTF-8 "ab\ncd\n" and end 6, the scan skips the newline at 5, stops at 2 and returns
		// "cd\n". Byte 0 is never tested, so with no newline the read starts at 0.
		int begin;
		if (this.charsetName.equals("UTF-16LE")) {
			for (begin = end - 2; begin > 0; begin--) {
				final byte next = this.fileBuffer.get(begin);
				final byte next2 = this.fileBuffer.get(begin + 1);
				// UTF-16LE writes a newline as 0x0A 0x00 and UTF-16BE as 0x00 0x0A, so the two
				// checks differ only in byte order.
				if (next == (byte) 0x0A && next2 == (byte) 0x00 && begin != end - 2) {
					begin += 2;
					break;
				}
			}
		} else if (this.charsetName.equals("UTF-16BE")) {
			for (begin = end - 2; begin > 0; begin--) {
				final byte next = this.fileBuffer.get(begin);
				final byte next2 = this.fileBuffer.get(begin + 1);
				if (next == (byte) 0x00 && next2 == (byte) 0x0A && begin != end - 2) {
					begin += 2;
					break;
				}
			}
		} else {
			for (begin = end - 1; begin > 0; begin--) {
				if (this.fileBuffer.get(begin) == (byte) 0x0A && begin != end - 1) {
					begin++;
					break;
				}
			}
		}
		// An end below 2, or below 1 for single-byte charsets, leaves begin negative because the
		// loop never runs. Clamping it makes the read start at the file start.
		if (begin < 0) {
			begin = 0;
		}
		final byte[] paragraph = new byte[end - begin];
		for (int index = 0; index < paragraph.length; index++) {
			paragraph[index] = this.fileBuffer.get(begin + index);
		}
		return paragraph;
	}

	/**
	 * 读取段落
	 * 
	 * @param begin 起始数据偏移量
	 * @return 包含起始索引的段落字节数组
	 */
	private final byte[] readLineAt(final int begin) {
		
		// Reads forward up to and including the next newline, or to the file end if there is none.
		// With "ab\ncd", starting at 0 gives "ab\n" and starting at 3 gives "cd". UTF-16 reads two
		// bytes per step.
		int end;
		if (this.charsetName.equals("UTF-16LE")) {
			for (end = begin; end < this.fileLength - 1; ) {
				final byte next = this.fileBuffer.get(end++);
				final byte next2 = this.fileBuffer.get(end++);
				if (next == (byte) 0x0A && next2 == (byte) 0x00) {
					break;
				}
			}
		} else if (this.charsetName.equals("UTF-16BE")) {
			for (end = begin; end < this.fileLength - 1; ) {
				final byte next = this.fileBuffer.get(end++);
				final byte next2 = this.fileBuffer.get(end++);
				if (next == (byte) 0x00 && next2 == (byte) 0x0A) {
					break;
				}
			}
		} else {
			for (end = begin; end < this.fileLength; end++) {
				if (this.fileBuffer.get(end) == (byte) 0x0A) {
					end++;
					break;
				}
			}
		}
		final byte[] paragraph = new byte[end - begin];
		for (int i = 0; i < paragraph.length; i++) {
			paragraph[i] = this.fileBuffer.get(begin + i);
		}
		return paragraph;
	}

	/**
	 * 构建页面文字
	 * 
	 * @return 页面文字向量
	 */
	private final Vector buildPage() {

		// Fills up to linesPerPage lines starting at readOffset and leaves readOffset just past
		// the last byte used.
		String paragraph = "";
		byte[] readParagraph;
		final Vector strings = new Vector();
		
		//记录本页文字，开始偏移量
		this.pageStartOffset=this.readOffset;
		
		while (strings.size() < this.linesPerPage && this.readOffset < this.fileLength) {
			//读取段落
			readParagraph = this.readLineAt(this.readOffset);
			this.readOffset += readParagraph.length;
			
			try {
				paragraph = new String(readParagraph, this.charsetName);
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String lineEnd = "";
			// "\r\n" is tested first so a two-byte ending is removed whole. The ending is kept for
			// the rewind below.
			if (paragraph.indexOf("\r\n") != -1) {
				lineEnd = "\r\n";
				paragraph = paragraph.replaceAll("\r\n", "");
			} else if (paragraph.indexOf("\n") != -1) {
				lineEnd = "\n";
				paragraph = paragraph.replaceAll("\n", "");
			}
			// A blank paragraph still takes one line, so blank lines stay visible as space.
			if (paragraph.length() == 0) {
				strings.add(paragraph);
			}
			while (paragraph.length() > 0) {
				final int count = this.paint.breakText(paragraph, true, this.textWidth, null);
				strings.add(paragraph.substring(0, count));
				paragraph = paragraph.substring(count);
				if (strings.size() >= this.linesPerPage) {
					break;
				}
			}
			// If the page fills in the middle of a paragraph, readOffset moves back by the encoded
			// size of the leftover text plus its ending. For example, 40 leftover bytes and "\n"
			// move it back 41.
			if (paragraph.length() != 0) {
				try {
					this.readOffset -= (paragraph + lineEnd).getBytes(this.charsetName).length;
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return strings;
	}

	/**
	 * 加载前页
	 */
	public final void loadPreviousPage() {

		// At offset 0 only atFirstPage is set, and the current page stays as it is.
		if (this.pageOffset > 0) {
			this.atFirstPage=false;
			this.pages.clear();
			if (this.pageOffset < 0) {
				this.pageOffset = 0;
			}
			String paragraph = "";
			byte[] readParagraph;
			Vector lines;
			final Vector strings = new Vector();
			// Whole paragraphs are read backwards, split into lines and prepended until there are
			// enough lines or the file start is reached.
			while (strings.size() < this.linesPerPage && this.pageOffset > 0) {
				lines = new Vector();
				//读取上一段落
				readParagraph = this.readLineBefore(this.pageOffset);
				this.pageOffset -= readParagraph.length;
				try {
					paragraph = new String(readParagraph, this.charsetName);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				paragraph = paragraph.replaceAll("\r\n", "");
				paragraph = paragraph.replaceAll("\n", "");
				if (paragraph.length() == 0) {
					lines.add(paragraph);
				}
				while (paragraph.length() > 0) {
					final int count = this.paint.breakText(paragraph, true, this.textWidth, null);
					lines.add(paragraph.substring(0, count));
					paragraph = paragraph.substring(count);
				}
				strings.addAll(0, lines);
			}
			// Surplus lines are dropped from the top, and pageOffset advances by each dropped
			// line's encoded length. Line endings were stripped, so they are not counted.
			while (strings.size() > this.linesPerPage) {
				try {
					this.pageOffset += ((String) strings.get(0)).getBytes(this.charsetName).length;
					strings.remove(0);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The page is rebuilt forward from pageOffset, so its layout and readOffset come from
			// buildPage, as in forward paging.
			this.readOffset = this.pageOffset;
			this.pages = this.buildPage();
		} else {
			this.pageOffset = 0;
			this.atFirstPage=true;
		}
	}

	/**
	 * 设置文字高度
	 * 
	 * @param textHeight 文字高度
	 */
	public final void setTextHeight(final int textHeight) {
		this.textHeight = textHeight;
	}

	/**
	 * 设置背景
	 * 
	 * @param background 背景
	 */
	public final void setBackground(final Bitmap background) {
		this.background = background;
	}

	/**
	 * 绘制当前页文字
	 * 
	 * @param canvas 画布
	 */
	public final void drawPage(final Canvas canvas) {
		
		if (this.pages.size() == 0) {
			this.pages = this.buildPage();
		}
		if (this.pages.size() > 0) {
			if (this.background == null) {
				canvas.drawColor(this.backgroundColor);
			} else {
				canvas.drawBitmap(this.background, 0f, 0f, null);
			}
			// Each baseline sits textHeight below the last line, plus lineSpacing between lines.
			// With marginTop 20, height 24 and spacing 5, the baselines are 44, 73 and 102.
			int textY = this.marginTop;
			final Vector strings = this.pages;
			for (int i = 0, size = strings.size(); i < size; i++) {
				final String line = (String) strings.get(i);
				textY += this.textHeight;
				// U+FFFD replacement characters, which decoding inserts for bytes it cannot read,
				// are removed before drawing.
				canvas.drawText((line).replaceAll("\uFFFD", ""), this.paddingLeft, textY, this.paint);
				textY += this.lineSpacing;
			}
		}
		// The percentage is drawn even when no text lines were drawn. pageOffset 2500 of 10000
		// bytes gives "25.00%".
		final float percent = (float) (this.pageOffset * 1d / this.fileLength);
		final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		this.percentText = decimalFormat.format(percent * 100f) + "%";
		final int percentWidth = (int) this.infoPaint.measureText("999.99%") + 1;
		final Date now = new Date();
		final int percentX = (this.viewWidth - percentWidth) / 2;
	
		String timeText = padTwoDigits(now.getHours() + "") + ":" + padTwoDigits(now.getMinutes() + "");
		final int timeWidth = (int) (this.infoPaint.measureText("00:00")+1);
		
		canvas.drawText(this.percentText, percentX, this.viewHeight-5, this.infoPaint);
		// Both labels share a baseline 5 px above the bottom. Their widths are measured from the
		// fixed samples "999.99%" and "00:00", so the positions do not shift as the digits change.
		canvas.drawText(timeText, this.viewWidth - timeWidth, this.viewHeight-5, this.infoPaint);
		
	}

	/**
	 * 设置笔刷
	 * 
	 * @param paint 笔刷
	 */
	public final void setPaint(final Paint paint) {
		this.paint = paint;
	}

	/**
	 * 打开文件
	 * 
	 * @param filePathName 文件路径名
	 * @throws IOException
	 */
	public final void openFile(final String filePathName) throws IOException {
		// fileLength is cast to int, matching the int type of every offset field here.
		this.file = new File(filePathName);
		final long length = this.file.length();
		this.fileLength = (int) length;
		// The mapping stays valid after the file and its channel are closed.
		try (RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, "r")) {
			this.fileBuffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, length);
		}
	}

	/**
	 * 加载后页
	 */
	public final void loadNextPage() {
		// At or past the end only atLastPage is set, and the current page stays. Otherwise the
		// next page starts where the current one stopped reading.
		if (this.readOffset >= this.fileLength) {
			this.atLastPage=true;
		} else {
			this.atLastPage=false;
			this.pages.clear();
			this.pageOffset = this.readOffset;
			this.pages = this.buildPage();
		}
	}

	/**
	 * 设置行距
	 * 
	 * @param lineSpacing 行距
	 */
	public final void setLineSpacing(final int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	/**
	 * 更新行数
	 * 
	 * @param textHeight 字体大小
	 */
	public final void updateLinesPerPage(final int textHeight) {
		// This uses the current lineSpacing, so setLineSpacing must be called first. Height 760
		// with spacing 5 and text height 30 gives 21 lines.
		this.linesPerPage = (int) (this.textAreaHeight / (this.lineSpacing + textHeight));
	}
	
	/**
	 * 是否在第一页
	 * 
	 * @return
	 */
	public final boolean isFirstPage(){
		return this.atFirstPage;
	}
	
	/**
	 * 是否在最后一页
	 * 
	 * @return
	 */
	public final boolean isLastPage(){
		return this.atLastPage;
	}

	/**
	 * 获取文件长度
	 * 
	 * @return
	 */
	public final int getFileLength() {
		return fileLength;
	}
	
	/**
	 * 重置预备段落
	 */
	public final void reset() {
		// Clearing pages makes the next drawPage rebuild from readOffset, which callers may set
		// after calling reset.
		this.pageOffset = 0;
		this.readOffset = 0;
		this.pages.clear();
	}
}
