// Stand-in for the afinal library's core.AsyncTask: execute() runs doInBackground on a
// background thread, then hands its result to onPostExecute on the main looper.
package net.tsz.afinal.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTask<Params, Progress, Result> {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AsyncTask");
		t.setDaemon(true);
		return t;
	});
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	// 在后台线程执行
	protected abstract Result doInBackground(Params... params);

	// 在主线程执行, 收到 doInBackground 的结果
	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(Params... params) {
		POOL.execute(() -> {
			Result result = doInBackground(params);
			HANDLER.post(() -> onPostExecute(result));
		});
	}
}
