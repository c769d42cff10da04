package com.jalreza.frameworks.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程下载 （这里通过handler传消息，其实可以执行接口）
 * 
 */
public class DownloadTask extends Thread {
	String urlStr;// 下载路径
	private int threadNum = 5;// 开启线程数
	String fileName;// 文件保存名称
	private int blockSize; // 每一个线程下载的长度
	private Handler handler;// 消息处理
	public int downloadedSize = 0;
	private int downloadSizeMore; // 平均分配后剩下的长度
	public int fileSize = 0;
	public Boolean isStops = false;// 预留的控制类，停止线程

	public DownloadTask(String urlStr, int threadNum, String fileName,
			Handler handler) {
		this.urlStr = urlStr;
		this.threadNum = threadNum;
		this.fileName = fileName;
		this.handler = handler;

	}

	@Override
	public void run() {
		// Each part downloads bytes i*blockSize to (i+1)*blockSize-1, the last one up to fileSize-1;
		// e.g. fileSize 103 with 5 parts: 0..19, 20..39, 40..59, 60..79, 80..102.
		FileDownloadThread[] fds = new FileDownloadThread[threadNum];
		try {
			URL url = new URL(urlStr);// 网络对象
			URLConnection conn = url.openConnection();// 关联
			// getContentLength returns -1 when the length is unknown or the server can't be
			// reached; the parts can't be split then, so that is a failed download.
			fileSize = conn.getContentLength();// 得到文件大小
			if (fileSize < 0) {
				throw new IOException("文件大小未知: " + urlStr);
			}
			// 根据线程个数【设置】每个线程下载的大小文件长度
			 blockSize = fileSize / threadNum;// 余数由最后一个线程下载
			downloadSizeMore = (fileSize % threadNum);// 剩下的量
			File file = new File(fileName);// 本地的文件对象
			for (int i = 0; i < threadNum; i++) {
				// 开启线程下载
				FileDownloadThread fdt = new FileDownloadThread(url, file,
						i * blockSize, i == threadNum - 1 ? fileSize - 1 : (i + 1) * blockSize - 1);
				fdt.setName("Thread" + i);
				// 开启线程下载
				fdt.start();
				// 将线程添加到集合
				fds[i] = fdt;
			}
			boolean finished = false;//下载完成
			while (!finished && !isStops) {// 只要没有完成，就会不断的刷新下载数据
				Log.e("下载中", "总大小" + fileSize + "|已经下载" + downloadSizeMore + "|finished" + finished);
				// Progress is the sum of what the parts have written; it reaches fileSize once every
				// part finishes, e.g. 4*20 + 23 = 103.
				downloadedSize = 0;
				finished = true;
				for (int i = 0; i < fds.length; i++) {
					boolean alive = fds[i].isAlive();
					downloadedSize += fds[i].getDownloadSize();
					if (!fds[i].isFinished()) {
						finished = false;
						// 线程已结束却没下完：这一段下载失败
						if (!alive) {
							throw new IOException("下载失败: " + fds[i].getName());
						}
					}
				}
				if (isStops) {
					break;
				}
				Message msg = handler.obtainMessage();
				// Receivers match on what 7000; arg1 carries bytes so far, capped by int range.
				msg.what = 7000;
				msg.arg1 = downloadedSize;
				handler.sendMessage(msg);

				Log.e("发送消息", "总大小" + fileSize + "|已经下载" + downloadedSize + "|finished" + finished);
				// Polls once per second; an interrupt or any other exception ends the loop and
				// is reported to the handler as what 7001.
				sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(7001);
		}
	}
}
