/*
 * Prepares and runs a resumable ranged download of one URL into filePath. startDownload must run
 * before startThreads: when threadDao reports no saved rows for the URL, it reads the length,
 * sizes the file, splits it into byte ranges, saves one DownloadInfo row per range and stores a
 * book record; otherwise it reloads the saved rows. startThreads starts one DownloadThread per
 * range. The threads read state and threadDao from this object directly, and each checks state
 * after every write, so pause() stops them all.
 */
package com.norrorix.reader.download;

import android.content.Context;

import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.DownloadInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多线程断点续下载,注意要申请权限
 *  <uses-permission android:name="android.permission.INTERNET"></uses-permission>
 */

public final class DownloadTask {

    private String url;
    String filePath;//保存文件的路径
    private String name;

    private List threadInfos;
    private int fileSize;
    private int threadCount;
    private BookDao bookDao;//数据库对象
    DownloadDao threadDao;
    /**
     * 1 means idle (initial and after reset), 2 running (set by startThreads) and 3 paused (set by
     * pause or by a failing thread).
     */
    int state = 1;

    public DownloadTask(String url, String filePath, String name, Context context) {
        super();
        this.url = url;
        this.filePath = filePath;
        this.name = name;
        // With one thread, the only range runs from 0 to fileSize - 1.
        this.threadCount = 1;
        this.threadDao = new DownloadDao(context);
        this.bookDao = new BookDao(context);
    }

    public final void startDownload(BookInfo2 bookInfo) {
        if (this.threadDao.isUrlAbsent(this.url)) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                this.fileSize = connection.getContentLength();
                File fileDownLoad = new File(this.filePath);
                if (!fileDownLoad.exists()) {
                    fileDownLoad.createNewFile();
                }
                RandomAccessFile accessFile = new RandomAccessFile(fileDownLoad, "rwd");
                // The file is sized to its full length up front, so each thread can seek to its
                // own range and write there. An unreachable server or a missing length (-1) fails
                // here, and then no thread rows and no book record are saved.
                try {
                    accessFile.setLength(this.fileSize);
                } finally {
                    accessFile.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Example with fileSize 1000 and threadCount 3: blockSize 333 gives 0-332 and 333-665
            // from the loop, and the last range 666-999 takes the remainder.
            int blockSize = this.fileSize / this.threadCount;//每个线程的下载长度
            this.threadInfos = new ArrayList();
            for (int threadId = 0; threadId < this.threadCount - 1; ++threadId) {
                DownloadInfo downloadInfo = new DownloadInfo(threadId, threadId * blockSize, (threadId + 1) * blockSize - 1, 0, 0, bookInfo.bookId, this.name, this.url, 1);
                this.threadInfos.add(downloadInfo);
            }
            // 最后一个线程下载到文件末尾
            DownloadInfo downloadInfo = new DownloadInfo(this.threadCount - 1, (this.threadCount - 1) * blockSize, this.fileSize - 1, 0, 0, bookInfo.bookId, this.name, this.url, 1);
            this.threadInfos.add(downloadInfo);
            this.threadDao.insertDownloadTasks(this.threadInfos);

            Date date = new Date();
            // The folder is filePath cut before its last "/": "/sdcard/books/a.txt" gives
            // "/sdcard/books", so filePath must contain a "/". Both time fields get the same
            // current time.
            BookInfo3 book = new BookInfo3(0, bookInfo.bookId, bookInfo.bookName, bookInfo.bookAuthor, bookInfo.bookPublisher, bookInfo.bookIntroduction, bookInfo.bookFileType + 3, bookInfo
                    .bookSize, this.filePath.substring(0, this.filePath.lastIndexOf("/")), bookInfo.bookCoverUrl, null, this.filePath, date.getTime(), date.getTime(), 0L, 0);
            this.bookDao.insertBook(book);
        } else {
            // Saved rows carry each thread's completed size, so startThreads resumes each range
            // where it stopped.
            this.threadInfos = this.threadDao.getTasksByUrl(this.url);
        }
    }

    /**
     * Removes the thread rows that the second branch of startDownload would reload for this URL.
     */
    public final void deleteThreads(String url) {
        this.threadDao.deleteTasksByUrl(url);
    }

    public final boolean isRunning() {
        return this.state == 2;
    }

    public final void startThreads() {
        // Does nothing before startDownload has filled threadInfos, for example after it returned
        // early on a failed size request, or while the threads are already running.
        if (this.threadInfos != null && this.state != 2) {
            this.state = 2;
            for (DownloadInfo info : (List<DownloadInfo>) this.threadInfos) {
                // Clears the pause flag before the thread starts, since a stopping thread sets it
                // to 1.
                this.threadDao.updatePause(info.getThreadId(), this.url, 0);
                DownloadThread thread = new DownloadThread(this, info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl());
                thread.start();
            }
        }
    }


    public final void pause() {
        // Threads notice this only after their next write; then each records its pause and exits.
        this.state = 3;
    }

    public final void reset() {
        // startThreads refuses only state 2, so a restart works from state 1 or 3 alike.
        this.state = 1;
    }
}
