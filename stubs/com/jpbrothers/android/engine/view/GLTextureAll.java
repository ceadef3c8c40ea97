/*
 * Stand-in for the camera engine com.jpbrothers.android.engine (a renderer and device driver that no
 * registry serves): its preview view shows a plain dark placeholder. No camera, GL, filters or
 * capture.
 */
package com.jpbrothers.android.engine.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GLTextureAll extends View {
	public GLTextureAll(Context context) {
		super(context);

		setBackgroundColor(Color.rgb(32, 32, 32));
	}
}
