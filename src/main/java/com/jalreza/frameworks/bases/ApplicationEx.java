/*
 * Application subclass that creates one ManagerActivity with the process and returns that same
 * instance to every caller of getManagerActivity.
 */
package com.jalreza.frameworks.bases;

import android.app.Application;

/**
 * 应用程序入口，持有全局的页面管理器
 */
public class ApplicationEx extends Application {

	private ManagerActivity managerActivity = new ManagerActivity();

	public ManagerActivity getManagerActivity() {
		return managerActivity;
	}
}
