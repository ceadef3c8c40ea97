/*
 * Stand-in for the outside library com.jpbrothers.base (not served by any registry): the dialog
 * base, written from InfoDialog's calls. On create it inflates getLayoutId() into dialogView, shows
 * it, then calls initViews() and applyLayoutPadding(); a click on positiveButton calls onPositive.
 */
package com.jpbrothers.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
	public interface DialogListener {
		void onPositive(BaseDialog dialog);

		void onNegative(BaseDialog dialog);
	}

	protected View dialogView;
	protected View positiveButton;
	protected TextView titleView;
	protected SizeHelper sizeHelper;

	private DialogListener dialogListener;

	public BaseDialog(Context context) {
		super(context);

		sizeHelper = new SizeHelper(context.getResources());
	}

	public void setDialogListener(DialogListener listener) {
		dialogListener = listener;
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void applyLayoutPadding();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = getLayoutInflater().inflate(getLayoutId(), null, false);
		setContentView(dialogView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		initViews();
		applyLayoutPadding();
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton && dialogListener != null) {
			dialogListener.onPositive(this);
		}
	}

	/** Scales dimens made for a 360dp-wide screen by the screen's width over 360dp. */
	public static class SizeHelper {
		private final Resources resources;
		private final float scale;

		SizeHelper(Resources resources) {
			this.resources = resources;

			DisplayMetrics metrics = resources.getDisplayMetrics();
			scale = metrics.widthPixels / metrics.density / 360f;
		}

		public boolean isScaleEnabled() {
			return scale != 1f;
		}

		public float getDimension(int id) {
			return resources.getDimension(id) * scale;
		}

		public void applyTextStyle(Typeface typeface, int dimenId, TextView[] views) {
			for (TextView v : views) {
				if (v != null) {
					v.setTypeface(typeface);
					v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(dimenId));
				}
			}
		}
	}
}
