/*
 * Checks ZoomView's drawing on an 800 by 1000 layout with a bottom padding of 100. Before any mode
 * is set it draws no rect. In mode 10 it draws the frame and zoom label for level 10 of 10, both
 * lifted by 50, half the padding.
 */
package com.cysavan.android.gpulumera.ui;

import static com.cysavan.android.gpulumera.camera.CameraActivityTest.draw;
import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {
	@Test
	public void modeTenDrawsTheFrameAndLabelOfTheLevelLiftedByHalfThePadding() {
		ZoomView zoom = new ZoomView(RuntimeEnvironment.getApplication(), null, 0);
		zoom.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
		zoom.layout(0, 0, 800, 1000);
		zoom.setMaxZoom(10);
		zoom.setMaxRectSize(800);
		zoom.setZoomLevel(10);
		zoom.setBottomPadding(100);

		assertEquals(0, draw(zoom).getRectPaintHistoryCount());

		zoom.setZoomMode(10);
		ShadowCanvas drawn = draw(zoom);
		// Width 800: a step of 25, so level 10 has a half side of 350 about the center (400, 500).
		assertEquals(50, drawn.getDrawnRect(0).left, 0);
		assertEquals(500 - 350 - 50, drawn.getDrawnRect(0).top, 0);
		assertEquals(750, drawn.getDrawnRect(0).right, 0);
		assertEquals(500 + 350 - 50, drawn.getDrawnRect(0).bottom, 0);
		assertEquals("X 2.0", drawn.getDrawnTextEvent(0).text);
		// The label's baseline sits 30 px below the frame's bottom: 880, lifted by 50 to 830.
		assertEquals(500 + 350 + 30 - 50, drawn.getDrawnTextEvent(0).y, 0);
	}
}
