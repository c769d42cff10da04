/*
 * Keeps a list of open activities and routes opening and closing through it, so one call can later
 * close every page but the current one. Entries leave the list either when managerCloseActivity
 * finishes them or when pushActivity prunes pages that are already finishing or destroyed.
 */
package com.jalreza.frameworks.bases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 页面管理器：记录打开的页面，统一打开与关闭。已结束的页面在下次操作时移出记录。
 */
public class ManagerActivity {

	private ArrayList<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * 记录新打开的页面
	 */
	public void pushActivity(Activity activity) {
		// Pruning here is the only cleanup for pages finished without managerCloseActivity, so
		// they do not pile up in the list.
		removeFinished();
		activityStack.add(activity);
	}

	/**
	 * 打开页面，finishFrom为true时关闭当前页面
	 */
	public void managerStartActivity(Activity from, Class<?> cls, boolean finishFrom) {
		from.startActivity(new Intent(from, cls));
		if (finishFrom) {
			managerCloseActivity(from);
		}
	}

	/**
	 * 带参数打开页面，关闭时回调from的onActivityResult
	 */
	public void managerStartActivityForResult(Activity from, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(from, cls);
		intent.putExtras(bundle);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 关闭一个页面
	 */
	public void managerCloseActivity(Activity activity) {
		// Removing a page that is not in the list does nothing, so closing an unrecorded activity
		// still finishes it.
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * 关闭除current以外的所有页面
	 */
	public void managerCloseAll(Activity current) {
		// Iterates a copy because managerCloseActivity removes from activityStack during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != current) {
				managerCloseActivity(activity);
			}
		}
	}

	private void removeFinished() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.isFinishing() || activity.isDestroyed()) {
				activityStack.remove(activity);
			}
		}
	}
}
