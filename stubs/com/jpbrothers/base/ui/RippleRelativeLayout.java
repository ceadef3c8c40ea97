/*
 * Stand-in for the outside library com.jpbrothers.base (not served by any registry): a
 * RelativeLayout that passes its click to its ripple listener and shows a ripple of the given
 * colour when pressed.
 */
package com.jpbrothers.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleRelativeLayout extends RelativeLayout {
	public RippleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickRippleListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setRippleColor(int color) {
		setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE)));
	}
}
