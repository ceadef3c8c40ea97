package com.cysavan.android.gpulumera.common;

import android.graphics.Typeface;

/**
 * The typeface the app's own texts are drawn in.
 */
public class FontHolder {
	public static Typeface defaultTypeface = Typeface.DEFAULT;
}
