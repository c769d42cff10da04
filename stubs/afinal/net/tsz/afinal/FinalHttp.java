// Stand-in for the afinal library's FinalHttp: runs GET/POST/PUT/DELETE requests with
// HttpURLConnection on a background thread and reports to an AjaxCallBack on the main looper
// (onStart, onLoading while reading, onSuccess with the body text, onFailure on an IO error or
// an HTTP status of 300 and above). UTF-8 throughout.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	// 连接与读取超时(毫秒)
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	// 参数拼在 URL 后
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (!query.equals("")) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	// 参数作为表单正文, 含文件时为 multipart
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params, callBack);
	}

	public <T> void put(String url, AjaxCallBack<T> callBack) {
		send("PUT", url, null, callBack);
	}

	public <T> void delete(String url, AjaxCallBack<T> callBack) {
		send("DELETE", url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void send(String method, String url, AjaxParams body, AjaxCallBack<T> callBack) {
		handler.post(callBack::onStart);
		POOL.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
				conn.setRequestMethod(method);
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", body.getContentType());
					try (OutputStream out = conn.getOutputStream()) {
						body.writeBody(out);
					}
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					String text = read(conn.getErrorStream(), -1, null);
					String msg = text.equals("") ? conn.getResponseMessage() : text;
					handler.post(() -> callBack.onFailure(new IOException("HTTP " + code), code, msg));
				} else {
					String text = read(conn.getInputStream(), conn.getContentLengthLong(), callBack);
					handler.post(() -> callBack.onSuccess((T) text));
				}
			} catch (IOException | RuntimeException e) {
				handler.post(() -> callBack.onFailure(e, 0, String.valueOf(e.getMessage())));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	// 读出正文, 每读一段报一次进度
	private String read(InputStream in, long count, AjaxCallBack<?> callBack) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream is = in) {
				byte[] b = new byte[4096];
				for (int n; (n = is.read(b)) != -1;) {
					buf.write(b, 0, n);
					long current = buf.size();
					if (callBack != null) {
						handler.post(() -> callBack.onLoading(count, current));
					}
				}
			}
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	// URL 中的空白和非 ASCII 字符按 UTF-8 转为 %XX, 其余原样保留
	private static String toAscii(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b > 0x20 && b < 0x7f) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
