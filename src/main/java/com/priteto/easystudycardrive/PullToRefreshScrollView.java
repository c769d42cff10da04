/*
 * Plugs a ScrollView into PullToRefreshBase as its refreshable view and tells the base when a pull
 * may start: pull-down only at the very top, and pull-up once the first child has been scrolled to
 * its bottom edge.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 功能描述：以 ScrollView 为可刷新控件：滚到顶部可下拉，滚到底部可上拉
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child, pull-up is always allowed; e.g. a 1500 px child in a 600 px view becomes
		// ready once scrollY reaches 900.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
