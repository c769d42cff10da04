// Stand-in for the afinal library's FinalBitmap: loads an image URL into an ImageView
// (download and decode on a background thread, shown on the main looper) and keeps the
// decoded bitmaps in a memory cache shared by all instances.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});
	// 内存缓存: 按字节计, 最多占可用内存的 1/8
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个 ImageView 最后一次要显示的地址, 旧的下载结果不再覆盖它(只在主线程读写)
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, null);
	}

	// 下载完成前显示 loadingBitmap (为 null 时不变)
	public void display(ImageView imageView, String url, Bitmap loadingBitmap) {
		WANTED.put(imageView, url);
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		}
		POOL.execute(() -> {
			Bitmap bitmap = load(url);
			if (bitmap == null) {
				return;
			}
			CACHE.put(url, bitmap);
			HANDLER.post(() -> {
				if (url.equals(WANTED.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			});
		});
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return url == null ? null : CACHE.get(url);
	}

	// 下载并解码, 失败时返回 null
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			Log.w("FinalBitmap", url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
