/*
 * Turns a horizontal seek bar into a vertical one by swapping width and height when measuring and
 * sizing, and by rotating the canvas before drawing. This class handles touch itself: a move maps
 * the finger's y position to progress, with the top as the maximum. The listener is stored locally
 * and called only when progress differs from the last value reported.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar {
	private OnSeekBarChangeListener listener;

	private Drawable thumb;

	/**
	 * Last progress sent to the listener; touch moves and setProgressAndThumb both skip the
	 * callback when the value is unchanged.
	 */
	private int lastProgress = 0;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getMaximum() {
		return getMax();
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumb = thumb;
	}

	public Drawable getSeekBarThumb() {
		return thumb;
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees swings the horizontal drawing above the view, and translating by
		// minus the height brings it back, so the start of the track sits at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped so the superclass sizes a horizontal bar as long as the
		// view is tall, then swaps the result back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);

		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) {
					listener.onStartTrackingTouch(this);
				}
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				super.onTouchEvent(event);

				// The top of the view is the maximum: with max 100, height 400 and y 100, progress
				// is 100 - 25 = 75. Touches above or below the view are clamped to the range.
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				if (progress < 0) {
					progress = 0;
				}

				if (progress > getMax()) {
					progress = getMax();
				}

				setProgress(progress);

				if (progress != lastProgress) {
					lastProgress = progress;

					if (listener != null) {
						listener.onProgressChanged(this, progress, true);
					}
				}

				onSizeChanged(getWidth(), getHeight(), 0, 0);
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
				setPressed(false);
				setSelected(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(event);

				setPressed(false);
				setSelected(false);
				break;
		}

		return true;
	}

	public synchronized void setMaximum(int maximum) {
		setMax(maximum);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		listener = onSeekBarChangeListener;
	}

	/**
	 * Reports a changed value with fromUser true even though it is set from code.
	 */
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);

		if (progress != lastProgress) {
			lastProgress = progress;

			if (listener != null) {
				listener.onProgressChanged(this, progress, true);
			}
		}
	}
}
