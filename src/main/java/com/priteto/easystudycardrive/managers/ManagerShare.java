/*
 * Builds a system share chooser from a title and text, with the url from setDatas appended. It can
 * also attach the stored bitmap. init must run before an image share, because the bitmap is
 * inserted into the media store through that context's content resolver.
 */
package com.priteto.easystudycardrive.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 系统分享：标题、文字与图片
 */
public class ManagerShare {
	private Context context;
	private Bitmap bitmap;
	private String url = "";

	public void init(Context context) {
		this.context = context;
	}

	public void setDatas(Bitmap bitmap, String url) {
		this.bitmap = bitmap;
		this.url = url;
	}

	/**
	 * 打开分享选择框；imgType为"img"时附带图片
	 */
	public void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (imgType.equals("img") && bitmap != null) {
			String path = MediaStore.Images.Media.insertImage(this.context.getContentResolver(), bitmap, msgTitle, msgText);
			// If the insert fails, the share falls back to plain text without an image.
			if (path != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		// Without a setDatas call, the text ends in a single space, because url starts empty.
		intent.putExtra(Intent.EXTRA_TEXT, msgText + " " + url);
		// This flag is required when the given context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
}
