package com.jalreza.frameworks.utils;

/**
 * 消息通知类
 * 用于页面更新数据  或者执行完毕启动动画 结束动画 等操作
 */
public interface CallBackConnect {
	// 接受消息
	public void execute();

}
