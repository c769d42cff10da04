/*
 * Shows one image full screen: onCreate binds imageView1, and inits then hands it to FinalBitmap
 * with the url extra, so inits depends on onCreate having run first.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.widget.ImageView;

import com.jalreza.frameworks.bases.BaseActivity;

import net.tsz.afinal.FinalBitmap;

/**
 * 查看大图：参数 url 为图片地址，点击图片关闭
 */
public class ShowImgNewActivity extends BaseActivity {

	private ImageView imageView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img_new);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	@Override
	public void inits() {
		super.inits();
		FinalBitmap fb = FinalBitmap.create(thisContext);
		fb.display(imageView1, this.getIntent().getExtras().getString("url"));
		// FinalBitmap loads in the background, so the dialog closes without waiting for the image
		// to arrive.
		closeProgressDialog();
	}
}
