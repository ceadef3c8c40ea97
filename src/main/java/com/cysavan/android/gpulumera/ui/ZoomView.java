/*
 * Draws a zoom indicator over its area. In mode 10 each draw outlines a square centred on the
 * view, lifted by half the bottom padding, with an "X" zoom label below it. The square's half-size
 * grows linearly with the zoom level, by a step that setMaxRectSize derives from the width and the
 * maximum zoom.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cysavan.android.gpulumera.common.DimensionHelper;
import com.cysavan.android.gpulumera.common.FontHolder;
import com.jpbrothers.base.util.log.Logger;

public class ZoomView extends View {
	private Paint strokePaint;
	private Paint textPaint;

	/**
	 * Only mode 10 draws anything, so the default 11 leaves the view blank.
	 */
	private int zoomMode = 11;

	private int rectSize = 100;
	private int maxRectSize = 300;
	private float zoomFactor = 0.0f;
	private int maxZoom = 10;
	private int zoomLevel = 0;

	private int centerX = -1;
	private int centerY = -1;

	private int stepSize;

	private int bottomPadding;

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints(context);
	}

	private void initPaints(Context c) {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setColor(Color.parseColor("#fafafa"));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);

		textPaint = new Paint();
		int textSize = DimensionHelper.getInstance(c).toPixel(13);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.parseColor("#fafafa"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(FontHolder.defaultTypeface);
	}

	@Override
	public void onDraw(Canvas c) {
		// The centre is taken from the measured size on the first draw and kept afterwards.
		if (centerX == -1) {
			centerX = (getMeasuredWidth() / 2);
		}

		if (centerY == -1) {
			centerY = (getMeasuredHeight() / 2);
		}

		if (zoomMode == 10) {
			c.drawRect(centerX - rectSize, centerY - rectSize - bottomPadding, centerX + rectSize, centerY + rectSize - bottomPadding, strokePaint);

			// Each level adds a tenth, e.g. level 5 gives 0.5 and the label "X 1.5".
			zoomFactor = zoomLevel / 10.0f;

			c.drawText("X " + String.valueOf(1 + zoomFactor), centerX, centerY + rectSize + 30 - bottomPadding, textPaint);
		}
	}

	public int getZoomMode() {
		return zoomMode;
	}

	public void setZoomMode(int zoomMode) {
		this.zoomMode = zoomMode;
	}

	public void setZoomLevel(int level) {
		zoomLevel = level;

		Logger.log(" zoomLevel : " + level);
		// The half-size grows by stepSize per level, e.g. level 4 with step 39 gives 256. stepSize
		// is 0 until setMaxRectSize runs.
		rectSize = 100 + level * stepSize;
	}

	public void setMaxRectSize(int width) {
		// For a width of 1080, maxRectSize is 440, and with maxZoom 10 stepSize is (440 - 50) / 10
		// = 39. maxZoom is read only here, so setMaxZoom must be called first.
		maxRectSize = width / 2 - 100;

		stepSize = (maxRectSize - 50) / maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setBottomPadding(int padding) {
		// Half the padding is subtracted from every y coordinate in onDraw, which lifts the square
		// and label.
		bottomPadding = padding / 2;
	}
}
