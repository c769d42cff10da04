/*
 * Walks the qualification page: submit is refused until each of the three tiles has a picture and
 * then a number. Pictures are chosen through an ACTION_GET_CONTENT intent, which the test answers
 * with a 40x30 PNG. Reopening the page shows the sent numbers and pictures again.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** 资质认证：三张证件各选一张图片、填号码后提交 */
public class AuthenticationTest extends AppCase {
	/**
	 * The three tile containers, indexed 0 to 2 by the helpers below.
	 */
	private static final int[] TILES = {R.id.imgll4, R.id.imgll5, R.id.imgll6};

	private View tile(int i, int id) {
		return host.view(TILES[i]).findViewById(id);
	}

	/** 证件图片已显示，且是 40x30 的那张 */
	private void assertShowsPicture(int i) {
		// imgll1 is the empty placeholder; it hides once a picture is shown.
		assertEquals(View.GONE, tile(i, R.id.imgll1).getVisibility());
		ImageView img = (ImageView) tile(i, R.id.imageView1);
		assertEquals(View.VISIBLE, img.getVisibility());
		Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// The 40x30 size shows that the chosen file is displayed rather than some other image.
		assertEquals(40, bmp.getWidth());
		assertEquals(30, bmp.getHeight());
	}

	@Test
	public void picturesAndNumbersAreSentAndShownAgainButIncompleteTilesAreRefused() throws Exception {
		login();
		host.click("身份认证");
		assertEquals(AuthenticationActivity.class, host.top().getClass());
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("身份证", "驾驶证", "教练证")));
		host.click("提交认证");
		assertEquals("请上传身份证图片", host.toast());

		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2E7D32);
		// The picture is written to the app cache so that a file Uri can point at it.
		File file = new File(host.top().getCacheDir(), "card.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, tile(i, R.id.imgll1).getVisibility());
			host.click(tile(i, R.id.imgll1));
			Intent pick = host.outside.get(host.outside.size() - 1).intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("image/*", pick.getType());
			// Answering the last outgoing intent hands the file back as if it had been picked in a
			// gallery.
			host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			assertShowsPicture(i);
		}
		host.click("提交认证");
		// Once all pictures are present, the missing numbers are checked next, starting with the
		// ID card.
		assertEquals("请输入身份证号码", host.toast());

		String[] numbers = {"110101199001011234", "3301001234567", "JL20240001"};
		for (int i = 0; i < 3; i++) {
			((EditText) tile(i, R.id.editText1)).setText(numbers[i]);
		}
		host.click("提交认证");
		assertEquals("认证资料已提交", host.toast());
		// A successful submit returns to home.
		assertEquals(UserIndexActivity.class, host.top().getClass());

		host.click("身份认证");
		// Reopening the page loads back the saved numbers and pictures.
		for (int i = 0; i < 3; i++) {
			assertEquals(numbers[i], ((EditText) tile(i, R.id.editText1)).getText().toString());
			assertShowsPicture(i);
		}
	}
}
