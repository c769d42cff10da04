/*
 * Downloads one byte range of a URL on its own thread and writes it into a local file at the same
 * offset, so several instances can fill one file. Other threads poll progress through isFinished
 * and getDownloadSize while run loops.
 */
package com.jalreza.frameworks.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件的一段（startPosition 到 endPosition，含两端）写入本地文件的同一位置
 */
public class FileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	private int curPosition;
	private boolean finished = false; // 是否下载完成
	private int downloadSize = 0; // 已经下载的长度

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		byte[] buf = new byte[BUFFER_SIZE];
		try {
			URLConnection con = url.openConnection();
			con.setAllowUserInteraction(true);
			// Range is inclusive at both ends: bytes=0-1023 asks for 1024 bytes.
			con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			RandomAccessFile fos = new RandomAccessFile(file, "rw");
			// Each thread writes only its own slice, beginning at startPosition.
			fos.seek(startPosition);
			BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
			while (curPosition <= endPosition) {
				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				// Clamps the last write so nothing past endPosition lands in the file; with start
				// 0 and end 1023 after 1000 bytes, a 1024-byte read writes only 24.
				len = Math.min(len, endPosition - curPosition + 1);
				fos.write(buf, 0, len);
				curPosition = curPosition + len;
				downloadSize += len;
			}
			// Also reached when the stream ends early, so compare getDownloadSize with endPosition
			// - startPosition + 1 to know whether the whole range arrived.
			finished = true;
			bis.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
