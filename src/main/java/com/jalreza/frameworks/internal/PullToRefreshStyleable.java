package com.jalreza.frameworks.internal;

import com.priteto.easystudycardrive.R;

/**
 * Contains the int[] of attribute ids for the PullToRefresh styleable, with the index of each
 * attribute inside it.
 */
public class PullToRefreshStyleable {

	public final static int PullToRefresh_adapterViewBackground = 0;
	public final static int PullToRefresh_headerBackground = 1;
	public final static int PullToRefresh_headerTextColor = 2;
	public final static int PullToRefresh_mode = 3;
	/**
	 * Attribute ids in the order of the index constants above; index 3 (mode) reads the fourth
	 * entry.
	 */
	public static final int[] PullToRefresh = new int[]{
			R.attr.ptrRefreshableViewBackground,
			R.attr.ptrHeaderBackground,
			R.attr.ptrHeaderTextColor,
			R.attr.ptrHeaderSubTextColor,
	};
}
