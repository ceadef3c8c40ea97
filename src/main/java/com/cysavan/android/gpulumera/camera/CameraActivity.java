package com.cysavan.android.gpulumera.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cysavan.android.gpulumera.common.DimensionHelper;
import com.cysavan.android.gpulumera.ui.CameraPreviewView;
import com.cysavan.android.gpulumera.ui.InfoDialog;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.ZoomView;
import com.jpbrothers.android.engine.view.GLTextureAll;

/**
 * The camera screen: the engine's preview, the zoom overlay over it and the vertical zoom bar. When
 * it is started on a photo or video, that file's info dialog opens.
 */
public class CameraActivity extends Activity {
	private GLTextureAll preview;

	private CameraPreviewView previewController;

	private ZoomView zoomView;

	private VerticalSeekBar zoomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout screen = new FrameLayout(this);

		preview = new GLTextureAll(this);
		screen.addView(preview);

		zoomView = new ZoomView(this, null, 0);
		screen.addView(zoomView);

		// The framework's seek bar style gives the bar its track and thumb.
		zoomBar = new VerticalSeekBar(this, null, android.R.attr.seekBarStyle);
		zoomBar.setMaximum(10);
		zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				zoomView.setZoomMode(10);
				zoomView.invalidate();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				zoomView.setZoomLevel(progress);
				zoomView.invalidate();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				zoomView.setZoomMode(11);
				zoomView.invalidate();
			}
		});
		DimensionHelper dimensions = DimensionHelper.getInstance(this);
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dimensions.toPixel(240), Gravity.END | Gravity.CENTER_VERTICAL);
		barParams.rightMargin = dimensions.toPixel(8);
		screen.addView(zoomBar, barParams);

		setContentView(screen);

		previewController = new CameraPreviewView(this, preview, getResources().getDisplayMetrics().widthPixels);

		openFile(getIntent());
	}

	/** Called by the preview's controller once the engine's preview is ready. */
	public void applyActivitySetting() {
		// The max zoom goes first: setMaxRectSize divides by it.
		zoomView.setMaxZoom(zoomBar.getMaximum());
		zoomView.setMaxRectSize(preview.getWidth());
	}

	/** Shows a message of the engine to the user. */
	public void handleMessage(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	private void openFile(Intent intent) {
		Uri file = intent.getData();
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && file != null) {
			String type = intent.getType();

			new InfoDialog(this, file.getPath(), type != null && type.startsWith("video/")).show();
		}
	}
}
