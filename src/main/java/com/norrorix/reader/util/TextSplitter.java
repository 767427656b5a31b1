/*
 * Splits a UTF-8 text book into one file per chapter and returns the chapter list. Any line
 * containing ## starts a chapter, and ### also indents the title by four spaces. Chapters are
 * numbered from 1 as outputPath/N.jmbk, and the lines that follow are copied into that chapter's
 * file. If no marker is found, the book is read again and written whole to 1.jmbk, titled by its
 * first line. The result is an ArrayList of KeyValue entries holding each title and its file path,
 * or null when the book cannot be opened or read.
 */
package com.norrorix.reader.util;

import com.norrorix.reader.model.KeyValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public final class TextSplitter {
	public static ArrayList splitChapters(String bookPath, String outputPath) {
		File bookFile = new File(bookPath);// 真文件
		int lineNumber = 0;// 行号从0开始
		int chapterNum = 1;// 章节号从1开始
		ArrayList chaptersList = new ArrayList();// 用于判断是否有分章标记(#)
		BufferedReader bufferedReader = null;
		OutputStreamWriter bufferedWriter = null;
		try {
			// 创建字节输入流
			FileInputStream fileInputStream = new FileInputStream(bookFile);
			// 创建一个将字节流转换字符流的对象
			InputStreamReader inputStreamReader = new InputStreamReader(
					fileInputStream, "utf-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			// 读取行(带分章标记)
			String line;
			// Lines before the first marker are dropped, because the writer stays null until a
			// chapter starts.
			while ((line = bufferedReader.readLine()) != null) {
				// 当匹配到分章节符号(#)
				if (line.contains("##") || line.contains("###")) {
					// The previous chapter's file is flushed and closed before the writer is
					// replaced, so a chapter whose file already exists writes nowhere.
					if (bufferedWriter != null)
						// 清除缓冲区(保存至真文件)
						bufferedWriter.close();
					bufferedWriter = null;
					// 章节内容生成(章节号).jmbk
					String chapterPath = outputPath + File.separator
							+ chapterNum + ".jmbk";
					// chapterNum is advanced before the exists check, so a skipped chapter still
					// keeps its number and its list entry.
					File bookOutputFile = new File(chapterPath);
					//添加章节标题
					if (line.contains("###")) {
						// ### is tested first because a ### line also contains ##. For example
						// "Vol###Part 1" gives the title "    Part 1", and "Ch##Start" gives
						// "Start".
						int index = line.indexOf("###");
						chaptersList.add(new KeyValue("    "
								+ line.substring(index + 3), chapterPath));
					} else if (line.contains("##")) {
						int index = line.indexOf("##");
						chaptersList.add(new KeyValue(line.substring(index + 2),
								chapterPath));
					}

					// 章节号递增
					chapterNum++;

					// 真文件已存在时跳过该行
					if (bookOutputFile.exists())
						continue;
					// 将字节流转换为字符流并设置编码为“utf-8”，输出至指定路径
					bufferedWriter = new OutputStreamWriter(
							new FileOutputStream(bookOutputFile), "UTF-8");
				}
				if (bufferedWriter != null && !line.startsWith("!#"))
					if (line.contains("###")) {
						int index = line.indexOf("###");
						bufferedWriter.write(line.substring(index + 3) + "\n");
					} else if (line.contains("##")) {
						int index = line.indexOf("##");
						bufferedWriter.write(line.substring(index + 2) + "\n");
					} else
						// 输出至真文件
						bufferedWriter.write("　　"
								+ line.trim().replaceFirst("　　", "") + "\n");

			}
			// chapterList 中没有分章标记(#)
			if (chaptersList.size() == 0) {
				// The reader is reopened because the first pass has already consumed it to the
				// end.
				bufferedReader.close();
				bufferedReader = null;
				fileInputStream = new FileInputStream(bookFile);
				inputStreamReader = new InputStreamReader(fileInputStream,
						"utf-8");
				bufferedReader = new BufferedReader(inputStreamReader);
				while ((line = bufferedReader.readLine()) != null) {
					// 将第一行标题内容存入chapterList中
					if (lineNumber == 0) {
						String chapterPath = outputPath + File.separator
								+ chapterNum + ".jmbk";
						File bookOutputFile = new File(chapterPath);
						bufferedWriter = new OutputStreamWriter(
								new FileOutputStream(bookOutputFile), "UTF-8");
						// Only the first line opens the writer and sets the title, which is cut to
						// its first ten characters when it is longer.
						chaptersList.add(new KeyValue(line.length() > 10 ? line
								.substring(0, 10) : line, chapterPath));
					}
					// Unlike the first pass, this pass copies every line unchanged, with no
					// trimming or indent.
					if (bufferedWriter != null)
						bufferedWriter.write(line + "\n");
					lineNumber++;
				}
			}

		} catch (FileNotFoundException e) {
			// Either failure returns null, discarding any entries collected so far.
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// The last chapter's writer is flushed and closed here.
				if (bufferedWriter != null)
					bufferedWriter.flush();
				if (bufferedWriter != null)
					bufferedWriter.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return chaptersList;
	}
}
