/*
 * Holds the JPush message permission name as a constant string.
 */
package com.priteto.easystudycardrive;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.priteto.easystudycardrive.permission.JPUSH_MESSAGE";
	};
}
