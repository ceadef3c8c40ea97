package com.cysavan.android.gpulumera.common;

import android.content.Context;

/**
 * Turns dp into pixels for the screen of the given context.
 */
public class DimensionHelper {
	private final float density;

	private DimensionHelper(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static DimensionHelper getInstance(Context context) {
		return new DimensionHelper(context);
	}

	public int toPixel(int dp) {
		return Math.round(dp * density);
	}
}
