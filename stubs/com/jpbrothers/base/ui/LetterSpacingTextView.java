/*
 * Stand-in for the outside library com.jpbrothers.base (not served by any registry): a TextView
 * usable in layouts, with no spacing of its own.
 */
package com.jpbrothers.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {
	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
