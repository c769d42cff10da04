/*
 * Downloads an update package to a fixed file and installs it. onStartCommand sets the file and
 * task fields, and the main-thread handler reads them later: when the reported byte count reaches
 * the task's file size, it opens the package installer and stops the service; a failure message
 * shows a toast and also stops it.
 */
package com.priteto.easystudycardrive;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.priteto.pupu.datas.ConfigData;
import com.jalreza.frameworks.utils.DownloadTask;
import com.jalreza.frameworks.utils.ToastUtil;

import java.io.File;

/**
 * 下载新版本安装包（参数 url），下载完成后打开安装界面并结束服务
 */
public class UpdateService extends Service {

	private DownloadTask task;
	private File file;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		file = new File(ConfigData.getURLS() + "/EasyStudyCarDrive.apk");
		// 旧的安装包可能更长，先删掉再按段写入
		file.delete();
		task = new DownloadTask(intent.getStringExtra("url"), 5, file.getPath(), handler);
		task.start();
		// If the process is killed mid-download, the system does not restart the service, so the
		// download is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * DownloadTask 每秒发一次 what=7000，arg1 为已下载的字节数；下载失败时发 what=7001
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 7000 && msg.arg1 >= task.fileSize) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// This flag is needed because the activity is started from a Service, which has no
				// task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
			} else if (msg.what == 7001) {
				ToastUtil.show(UpdateService.this, "下载失败");
				stopSelf();
			}
		}
	};
}
