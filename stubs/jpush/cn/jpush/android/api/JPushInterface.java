// Stand-in for the JPush push SDK's JPushInterface: no push service and no network. It only
// logs the calls (when debug mode is on) and reports every alias as set, so the app's code runs.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		log("init");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	// 在主线程回调成功(0), 不带标签
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		log("setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
