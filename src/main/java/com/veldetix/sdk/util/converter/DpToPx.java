/*
 * Converts a size in density-independent pixels to whole pixels through one shared instance:
 * convert stores the context on it, then convertImpl scales by that context's display metrics.
 */
package com.veldetix.sdk.util.converter;

import android.content.Context;
import android.util.TypedValue;

public class DpToPx extends AFConverter<Float, Integer>{
	private static DpToPx instance = new DpToPx();
	private Context context = null;

	public static Integer convert(Float dp, Context context) {
		instance.context = context;
		return instance.convertImpl(dp);
	}
	@Override protected Integer convertImpl(Float dp){
		// The cast truncates toward zero, so 1.5 dp on a density of 1.5 gives 2.25 and returns 2.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
