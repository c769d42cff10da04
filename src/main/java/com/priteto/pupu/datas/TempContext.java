/*
 * Static holder for the Context that ConfigData.getML1 falls back to.
 */
package com.priteto.pupu.datas;

import android.content.Context;

public class TempContext {
	public static Context thisContext;
}
