/*
 * Robolectric tests of the camera screen on a 360dp-wide xhdpi screen. The first drags the zoom
 * bar and reads back the frame and label the overlay drew. The second checks that engine messages
 * become toasts only when the host is a CameraActivity. The static touch and draw helpers are
 * shared by the other test classes and by RunCamera.
 */
package com.cysavan.android.gpulumera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysavan.android.gpulumera.ui.CameraPreviewView;
import com.cysavan.android.gpulumera.ui.VerticalSeekBar;
import com.cysavan.android.gpulumera.ui.ZoomView;
import com.jpbrothers.android.engine.view.GLTextureAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraActivityTest {
	@Test
	public void startShowsPreviewAndADragOfTheZoomBarShowsTheFrameForItsLevel() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		// The content view holds the FrameLayout built in onCreate, whose children are preview,
		// overlay and bar, in the order they were added.
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GLTextureAll preview = (GLTextureAll) screen.getChildAt(0);
		ZoomView zoomView = (ZoomView) screen.getChildAt(1);
		VerticalSeekBar zoomBar = (VerticalSeekBar) screen.getChildAt(2);
		// At xhdpi the density is 2, so 360dp gives 720 px and the bar's 240dp height gives 480
		// px.
		assertEquals(720, preview.getWidth());
		assertEquals(View.VISIBLE, zoomBar.getVisibility());
		assertEquals(480, zoomBar.getHeight());
		assertNull(ShadowDialog.getLatestDialog());

		// The middle of the bar is level 5 of 10. The engine's settings gave the overlay the preview's
		// width 720: a step of (720 / 2 - 100 - 50) / 10 = 21, so a half side of 100 + 5 * 21.
		touch(zoomBar, MotionEvent.ACTION_DOWN, 240);
		touch(zoomBar, MotionEvent.ACTION_MOVE, 240);
		ShadowCanvas drawn = draw(zoomView);
		assertEquals(5, zoomBar.getProgress());
		// This label and ZoomViewTest's X 2.0 at level 10 of 10 both fit 1 + level / max.
		assertEquals(1, drawn.getRectPaintHistoryCount());
		// The frame is centred on x 360, half of the overlay's 720 px width.
		assertEquals(360 - 205, drawn.getDrawnRect(0).left, 0);
		assertEquals(360 + 205, drawn.getDrawnRect(0).right, 0);
		assertEquals("X 1.5", drawn.getDrawnTextEvent(0).text);

		touch(zoomBar, MotionEvent.ACTION_UP, 240);
		drawn = draw(zoomView);
		// Releasing the bar sets zoom mode 11 in onStopTrackingTouch, after which the overlay
		// draws neither rect nor text.
		assertEquals(0, drawn.getRectPaintHistoryCount());
		assertEquals(0, drawn.getTextHistoryCount());
	}

	@Test
	public void engineMessagesReachACameraActivityAndAreDroppedForAnyOtherHost() {
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		// A controller built on a CameraActivity passes its message to the toast that
		// handleMessage shows.
		new CameraPreviewView(camera, new GLTextureAll(camera), 720).onMessage("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Activity other = Robolectric.setupActivity(Activity.class);
		CameraPreviewView elsewhere = new CameraPreviewView(other, new GLTextureAll(other), 720);
		// onActivitySetting is called by hand because this preview is never laid out; with a plain
		// Activity host, neither call may throw or show a toast.
		elsewhere.onActivitySetting();
		elsewhere.onMessage("Saved");
		assertNull(ShadowToast.getLatestToast());
	}

	public static void touch(View view, int action, float y) {
		// Builds a one-pointer event at x 10 and the given y and sends it through the view's own
		// touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	public static ShadowCanvas draw(View view) {
		// A bare Canvas with no bitmap: its shadow records the rect and text calls, which the
		// tests read back instead of pixels.
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas);
	}
}
