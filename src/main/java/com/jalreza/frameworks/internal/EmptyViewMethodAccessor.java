package com.jalreza.frameworks.internal;

import android.view.View;

/**
 * Define an interface to get access to the {@link #setEmptyViewInternal(View)} method in
 * {@code AbsListView}.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the <code>setEmptyView</code> method on the target <code>AbsListView</code>
	 *
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the <code>setEmptyViewInternal</code> method on the target <code>AbsListView</code>
	 *
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

}
