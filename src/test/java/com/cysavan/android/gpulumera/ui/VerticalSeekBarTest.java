/*
 * Robolectric tests of VerticalSeekBar, laid out 40 by 400 with maximum 100. Each listener call is
 * recorded in heard as start, stop, or the progress with its fromUser flag. The tests check that y
 * maps to progress counted up from the bottom and clamped to the range, that unchanged progress is
 * not reported, and that a disabled bar ignores touches.
 */
package com.cysavan.android.gpulumera.ui;

import static com.cysavan.android.gpulumera.camera.CameraActivityTest.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {
	private final List<String> heard = new ArrayList<>();

	private VerticalSeekBar bar() {
		VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
		bar.setMaximum(100);
		bar.layout(0, 0, 40, 400);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				heard.add(progress + " " + fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				heard.add("start");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				heard.add("stop");
			}
		});
		return bar;
	}

	@Test
	public void dragTurnsHeightIntoProgressFromTheTopClampedAtBothEnds() {
		VerticalSeekBar bar = bar();
		touch(bar, MotionEvent.ACTION_DOWN, 100);
		touch(bar, MotionEvent.ACTION_MOVE, 100);
		// y 100 is a quarter of the way down the 400 px bar, so the progress is (400 - 100) / 400
		// × 100 = 75.
		assertEquals(75, bar.getProgress());
		touch(bar, MotionEvent.ACTION_MOVE, 100);
		// y -50 lies above the top and clamps to 100; y 500 below the bottom clamps to 0.
		touch(bar, MotionEvent.ACTION_MOVE, -50);
		assertEquals(100, bar.getProgress());
		touch(bar, MotionEvent.ACTION_MOVE, 500);
		assertEquals(0, bar.getProgress());
		touch(bar, MotionEvent.ACTION_UP, 500);

		// A move that keeps the progress is not heard again.
		assertEquals(List.of("start", "75 true", "100 true", "0 true", "stop"), heard);
	}

	@Test
	public void setProgressAndThumbMovesTheBarAndIsHeardOnlyOnAChange() {
		VerticalSeekBar bar = bar();
		bar.setProgressAndThumb(30);
		bar.setProgressAndThumb(30);
		assertEquals(30, bar.getProgress());
		// setProgressAndThumb reports its change with fromUser true, and the repeated 30 adds
		// nothing.
		assertEquals(List.of("30 true"), heard);
	}

	@Test
	public void aDisabledBarTakesNoTouch() {
		VerticalSeekBar bar = bar();
		bar.setEnabled(false);
		touch(bar, MotionEvent.ACTION_DOWN, 100);
		touch(bar, MotionEvent.ACTION_MOVE, 100);
		assertEquals(0, bar.getProgress());
		assertEquals(List.of(), heard);
	}
}
