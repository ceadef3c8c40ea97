/*
 * Forwards two callbacks from the GL texture controller to the hosting screen: each hook calls its
 * CameraActivity counterpart only when the inherited activity field holds a CameraActivity, and
 * does nothing otherwise.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;

import com.jpbrothers.android.engine.view.GLTextureAll;
import com.jpbrothers.android.engine.view.GLTextureController;
import com.cysavan.android.gpulumera.camera.CameraActivity;
import com.jpbrothers.base.util.log.Logger;

public class CameraPreviewView extends GLTextureController {
	public CameraPreviewView(Context context, GLTextureAll v, int viewWidth) {
		super(context, v, viewWidth);
	}

	@Override
	public void onActivitySetting() {
		// Logs whether an activity is attached before any forwarding happens.
		Logger.log("onActivitySetting " + (activity != null));

		if (activity != null && activity instanceof CameraActivity) {
			((CameraActivity) activity).applyActivitySetting();
		}
	}

	@Override
	public void onMessage(String s) {
		if (activity != null && activity instanceof CameraActivity) {
			((CameraActivity) activity).handleMessage(s);
		}
	}
}
