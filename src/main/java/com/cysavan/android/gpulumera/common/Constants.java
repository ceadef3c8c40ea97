package com.cysavan.android.gpulumera.common;

public class Constants {
	/** Light blue ripple of buttons that give no colour of their own. */
	public static final int defaultRippleColor = 0xFF92C5E8;
}
