// Stand-in for the afinal library's AjaxCallBack: the hooks FinalHttp calls on the main thread
// for one request (start, progress, the body text on success, the error on failure).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	// 请求发出之前
	public void onStart() {
	}

	// 读取响应时: count 为总长度(未知时为 -1), current 为已读字节数
	public void onLoading(long count, long current) {
	}

	// 成功: t 为响应正文(String)
	public void onSuccess(T t) {
	}

	// 失败: errorNo 为 HTTP 状态码, 网络异常时为 0
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
