/*
 * Stand-in for the camera engine com.jpbrothers.android.engine (a renderer and device driver that no
 * registry serves): the controller of a preview view. As the engine does when its preview is ready,
 * it calls onActivitySetting() once the view has been laid out; onMessage is for the engine to call.
 */
package com.jpbrothers.android.engine.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class GLTextureController {
	/** The host, or null when the context is no Activity. */
	protected Activity activity;

	public GLTextureController(Context context, GLTextureAll v, int viewWidth) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				view.removeOnLayoutChangeListener(this);
				onActivitySetting();
			}
		});
	}

	public abstract void onActivitySetting();

	public abstract void onMessage(String s);
}
