/*
 * Builds a dialog that lists metadata rows for one photo or video file. The constructor only
 * stores the path, the video flag and the resources. initViews later finds the content wrapper and
 * title, then calls populateInfo, which opens an ExifInterface and, for videos, a
 * MediaMetadataRetriever, and requests each field in a fixed display order. Each field is read by
 * an InfoRow from EXIF tags, the retriever or a MediaStore cursor. addRowIfValid inflates a row
 * view into the wrapper only when the reader finished without an early return or exception, while
 * file name, extension, size and path rows are added directly.
 */
package com.cysavan.android.gpulumera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.oppo.camera.R;
import com.cysavan.android.gpulumera.common.Constants;
import com.cysavan.android.gpulumera.common.FontHolder;
import com.cysavan.android.gpulumera.util.LocationService;
import com.jpbrothers.base.ui.BaseDialog;
import com.jpbrothers.base.ui.LetterSpacingTextView;
import com.jpbrothers.base.ui.RippleRelativeLayout;
import com.jpbrothers.base.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoDialog extends BaseDialog {
	/**
	 * Receives every inflated info row. It is assigned in initViews, and until then addInfoRow
	 * builds row views but does not attach them.
	 */
	private LinearLayout contentWrapper;

	private String filePath = null;

	private Resources resources;

	private boolean isVideo;

	public InfoDialog(Context context, String filePath, boolean isVideo) {
		super(context);

		// Both buttons simply dismiss; the null check covers a callback made without a dialog.
		setDialogListener(new BaseDialog.DialogListener() {
			@Override
			public void onPositive(BaseDialog dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onNegative(BaseDialog dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		this.filePath = filePath;
		this.isVideo = isVideo;

		// Cached so getStringRes can resolve row titles without going back through the context.
		resources = context.getResources();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.custom_dialog_info;
	}

	private String getStringRes(@StringRes int resId) {
		return resources.getString(resId);
	}

	/**
	 * Holds one title/value pair read for a single key. Each constructor hands off to a reader
	 * that switches on the key. A reader marks the row valid only by falling out of its switch, so
	 * every early return or caught exception leaves it invalid and addRowIfValid ignores it.
	 */
	private class InfoRow {
		private boolean valid = false;

		private String title = null;
		private String value = null;

		public InfoRow(Cursor c, String key) {
			readCursor(c, key);
		}

		public InfoRow(ExifInterface e, String key) {
			readExif(e, key);
		}

		public InfoRow(MediaMetadataRetriever r, int key) {
			readRetriever(r, key);
		}

		public boolean isValid() {
			return valid;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}

		private void readCursor(Cursor c, String key) {
			try {
				switch (key) {
					case MediaStore.Video.VideoColumns.LATITUDE:
						// Only the next cursor row is read. A null cursor or missing column throws
						// and leaves the row invalid; so does a cursor with no row left.
						if (c.moveToNext()) {
							double latitude = c.getDouble(c.getColumnIndexOrThrow("LATITUDE"));
							double longitude = c.getDouble(c.getColumnIndexOrThrow("LONGITUDE"));

							// An absent or empty address returns before valid is set, so this
							// fallback then adds no location row.
							String address = geocode(latitude, longitude);
							if (address == null || address.isEmpty()) {
								return;
							} else {
								value = address;

								title = getStringRes(R.string.latlong);
							}
						} else {
							return;
						}
						break;
				}

				valid = true;
			} catch (Exception e) {
			}
		}

		private void readRetriever(MediaMetadataRetriever r, int key) {
			try {
				switch (key) {
					case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
						String width = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						String height = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						// Both dimensions are required, and if either is missing or blank no
						// resolution row is shown; width "1920" and height "1080" give
						// "1920X1080".
						if (width == null || height == null || width.isEmpty() || height.isEmpty()) {
							return;
						} else {
							title = getStringRes(R.string.resolution);

							value = width + "X" + height;
						}
						break;
					case MediaMetadataRetriever.METADATA_KEY_DURATION:
						String duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (duration == null || duration.isEmpty()) {
							return;
						} else {
							// A non-numeric duration makes parseLong throw, and the catch below
							// leaves the row invalid.
							long millis = Long.parseLong(duration);
							// Rounds to whole seconds, e.g. 61,500 ms becomes 61.5 and then 62.
							long d = Math.round(millis / 1000.0f);

							title = getStringRes(R.string.duration);

							// For a zero or negative duration the title is set but value stays
							// null, and the row is still marked valid.
							if (millis > 0) {
								// Splits the seconds into parts. 3725 s gives hour 1, min 2, sec 5
								// and the text "01:02:05", while 62 s gives "01:02" because hours
								// are left out when zero.
								long hour = d / 3600;
								long min = (d - hour * 3600) / 60;
								long sec = d - (hour * 3600 + min * 60);

								if (hour == 0) {
									value = String.format("%02d:%02d", min, sec);
								} else {
									value = String.format("%02d:%02d:%02d", hour, min, sec);
								}
							}
						}
						break;
					case MediaMetadataRetriever.METADATA_KEY_LOCATION:
						String address = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
						Logger.logWithTag("DEV", "address : " + address);

						// Expects two signed decimals back to back, as in "+12.3456-078.9012/",
						// where group 1 is "+12.3456" and group 2 is "-078.9012". Each number
						// needs at least two digits, and the '+' or '-' before the second number
						// ends the first.
						Pattern p = Pattern.compile("([+-]?\\d+\\.?\\d+)([+-]?\\d+\\.?\\d+)");
						// A null metadata string makes matcher throw. The catch turns that into an
						// invalid row, which lets populateInfo fall back to the MediaStore query.
						Matcher m = p.matcher(address);

						if (m.find()) {
							double latitude = Double.parseDouble(m.group(1));
							double longitude = Double.parseDouble(m.group(2));

							String geocoded = geocode(latitude, longitude);
							// Only null is rejected here, so an empty address line would still
							// produce a row.
							if (geocoded == null) {
								return;
							} else {
								value = geocoded;

								title = getStringRes(R.string.latlong);
							}
						} else {
							return;
						}
						break;
					case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
						String rotation = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
						if (rotation == null || rotation.isEmpty()) {
							return;
						} else {
							title = getStringRes(R.string.orientation);

							value = rotation;
						}
						break;
				}

				valid = true;
			} catch (Exception e) {
			}
		}

		private void readExif(ExifInterface e, String key) {
			try {
				switch (key) {
					case ExifInterface.TAG_DATETIME:
						// value is set before the null check. On null the early return leaves the
						// row invalid, so that value is never shown.
						value = e.getAttribute(key);

						if (value != null) {
							title = getStringRes(R.string.datetime);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_IMAGE_WIDTH:
						// A missing tag reads as 0, which counts as absent, so width and length
						// must both be non-zero.
						int width = e.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
						int height = e.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

						if (width == 0 || height == 0) {
							return;
						} else {
							title = getStringRes(R.string.resolution);

							value = width + "X" + height;
						}
						break;
					case ExifInterface.TAG_ORIENTATION:
						int orientation = 0;
						// Only the three pure rotation codes map to degrees; normal, mirrored and
						// unknown codes all show 0. This case has no early return, so the row is
						// valid whenever the switch completes.
						switch (e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
							case ExifInterface.ORIENTATION_ROTATE_90:
								orientation = 90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								orientation = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								orientation = 270;
								break;
						}

						title = getStringRes(R.string.orientation);

						value = orientation + "";
						break;
					case ExifInterface.TAG_MAKE:
						value = e.getAttribute(ExifInterface.TAG_MAKE);

						if (value != null) {
							title = getStringRes(R.string.make);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_MODEL:
						value = e.getAttribute(ExifInterface.TAG_MODEL);

						if (value != null) {
							title = getStringRes(R.string.model);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_FOCAL_LENGTH:
						String focal = e.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
						// Focal length is stored as a rational such as "47/10", which gives 4.7
						// and the text "4.7mm". The cast makes the division floating point, and a
						// non-integer part throws and leaves the row invalid.
						if (focal == null || !focal.contains("/")) {
							return;
						} else {
							String[] arr = focal.split("/");
							float result = (float) Integer.parseInt(arr[0]) / Integer.parseInt(arr[1]);

							value = result + "mm";
							title = getStringRes(R.string.focal_length);
						}
						break;
					case ExifInterface.TAG_WHITE_BALANCE:
						String wb = e.getAttribute(ExifInterface.TAG_WHITE_BALANCE);

						if (wb != null) {
							// "1" is shown as manual and any other value as auto.
							if (wb.equalsIgnoreCase("1")) {
								value = getStringRes(R.string.manual);
							} else {
								value = getStringRes(R.string.auto);
							}

							title = getStringRes(R.string.white_balance);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_F_NUMBER:
						value = e.getAttribute(key);

						if (value != null) {
							title = getStringRes(R.string.aperture);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_EXPOSURE_TIME:
						value = e.getAttribute(key);

						if (value != null) {
							title = getStringRes(R.string.shutter_speed);
						} else {
							return;
						}
						break;
					case ExifInterface.TAG_GPS_LATITUDE:
						String lat = e.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						String lng = e.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

						if (lat == null || lng == null) {
							return;
						} else {
							// Converts the EXIF coordinate strings with LocationService and
							// narrows them to float before geocoding. A null geocode result is
							// stored as the value, and the row is still marked valid.
							double clat = LocationService.convertToDegree(lat);
							double clng = LocationService.convertToDegree(lng);
							value = geocode((float) clat, (float) clng);

							title = getStringRes(R.string.latlong);
						}
						break;
					case ExifInterface.TAG_ISO_SPEED_RATINGS:
						value = e.getAttribute(key);

						if (value != null) {
							title = getStringRes(R.string.iso);
						} else {
							return;
						}
						break;
				}

				valid = true;
			} catch (Exception e1) {
			}
		}

		/**
		 * Asks the platform Geocoder for at most one result and returns its first address line. An
		 * IOException yields null. An empty result list makes get(0) throw, which the calling
		 * reader's catch turns into an invalid row.
		 */
		private String geocode(double lat, double lng) {
			Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
			List<Address> addresses = null;
			try {
				addresses = geocoder.getFromLocation(lat, lng, 1);
			} catch (IOException io) {
				return null;
			}

			return addresses.get(0).getAddressLine(0);
		}

		/**
		 * Drops the strings once addRowIfValid has copied them into views.
		 */
		public void clear() {
			title = null;
			value = null;
		}
	}

	/**
	 * Returns whether a row view was added, which lets populateInfo detect a missing retriever
	 * location and try MediaStore instead.
	 */
	private boolean addRowIfValid(InfoRow r) {
		if (r != null && r.isValid()) {
			addInfoRow(r.getTitle(), r.getValue());

			r.clear();

			return true;
		}

		return false;
	}

	/**
	 * Inflates one item layout per row and sets both texts with the shared font and size. When
	 * scaling is on, it also applies the scaled bottom padding before attaching the row.
	 */
	private void addInfoRow(String title, String value) {
		View v = getLayoutInflater().inflate(R.layout.custom_dialog_info_item, null, false);

		View infoLayout = v.findViewById(R.id.ly_info);
		LetterSpacingTextView tvTitle = (LetterSpacingTextView) infoLayout.findViewById(R.id.tv_info_title);
		LetterSpacingTextView tvValue = (LetterSpacingTextView) infoLayout.findViewById(R.id.tv_info);

		tvTitle.setText(title);
		tvValue.setText(value);

		sizeHelper.applyTextStyle(FontHolder.defaultTypeface, R.dimen.dialog_photo_info_name, new TextView[] { tvTitle, tvValue });

		if (sizeHelper.isScaleEnabled()) {
			int bottom = (int) sizeHelper.getDimension(R.dimen.dialog_photo_info_item_padding_bottom);
			infoLayout.setPadding(infoLayout.getPaddingLeft(), infoLayout.getPaddingTop(), infoLayout.getPaddingRight(), bottom);
		}

		if (contentWrapper != null) {
			contentWrapper.addView(v);
		}
	}

	/**
	 * Order matters: the content wrapper must be found before the title, which is looked up inside
	 * it. It must also come before populateInfo, whose rows are attached to it.
	 */
	@Override
	protected void initViews() {
		// setting buttons
		positiveButton = findViewById(R.id.btn_posi);
		// Ripple layouts get a ripple click listener and other views a plain click listener; the
		// dialog itself handles both.
		if (positiveButton != null) {
			if (positiveButton instanceof RippleRelativeLayout) {
				((RippleRelativeLayout) positiveButton).setOnClickRippleListener(this);
			} else {
				positiveButton.setOnClickListener(this);
			}
		}

		contentWrapper = (LinearLayout) dialogView.findViewById(R.id.ly_dialog_content_wrapper);

		titleView = (LetterSpacingTextView) contentWrapper.findViewById(R.id.tv_title);
		setTitleText();

		populateInfo();

		if (positiveButton != null && positiveButton instanceof RippleRelativeLayout) {
			((RippleRelativeLayout) positiveButton).setRippleColor(isVideo ? 0xFFB892D0 : Constants.defaultRippleColor);
		}
	}

	private void setTitleText() {
		if (titleView != null) {
			if (isVideo) {
				titleView.setText("Video Info");
			} else {
				titleView.setText("Photo Info");
			}

			titleView.setTextColor(Color.parseColor("#454545"));
		}
	}

	@Override
	protected void applyLayoutPadding() {
		// The title text is sized every time, but margins and button padding are applied only when
		// scaling is enabled.
		sizeHelper.applyTextStyle(FontHolder.defaultTypeface, R.dimen.dialog_photo_info_title, new TextView[] { titleView });

		if (sizeHelper.isScaleEnabled()) {
			ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentWrapper.getLayoutParams();
			contentParams.leftMargin = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_wrapper_padding_lrt);
			contentParams.rightMargin = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_wrapper_padding_lrt);
			contentParams.topMargin = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_wrapper_padding_lrt);

			contentWrapper.setLayoutParams(contentParams);
			// title is in contentWrapper, so fix titleView after contentWrapper

			ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			titleParams.bottomMargin = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_wrapper_padding_lrt);

			titleView.setLayoutParams(titleParams);

			// The button gets equal left/right and equal top/bottom padding, then scaled bottom
			// and right margins.
			int paddingTopBottom = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_btn_padding_tb);
			int paddingLeftRight = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_btn_padding_lr);
			positiveButton.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

			ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) positiveButton.getLayoutParams();
			int marginTB = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_btn_margin_tb);
			int marginR = (int) sizeHelper.getDimension(R.dimen.custom_dialog_user_input_btn_margin_right);
			buttonParams.bottomMargin = marginTB;
			buttonParams.rightMargin = marginR;
			positiveButton.setLayoutParams(buttonParams);
		}
	}

	/**
	 * Adds rows in display order: name, extension, size, date, then video or image dimensions,
	 * camera settings, location, ISO and finally the path.
	 */
	private void populateInfo() {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (Exception e) {
		}

		// dismiss() does not leave this method, so the reads below still run. With a null exif
		// each EXIF reader throws inside InfoRow and its row is skipped.
		if (filePath == null || exif == null) {
			dismiss();
		}

		MediaMetadataRetriever retriever = null;
		try {
			// The retriever is opened only for videos. If setDataSource fails it is set to null,
			// and a video then gets EXIF width and orientation rows from the else branch below.
			if (isVideo) {
				retriever = new MediaMetadataRetriever();

				retriever.setDataSource(filePath);
			}
		} catch (Exception e) {
			retriever = null;
		}

		addFileName();

		addFileSize();

		addExifInfo(exif, ExifInterface.TAG_DATETIME);

		if (isVideo && retriever != null) {
			addRetrieverInfo(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
			addRetrieverInfo(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			addRetrieverInfo(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		} else {
			addExifInfo(exif, ExifInterface.TAG_IMAGE_WIDTH);
			addExifInfo(exif, ExifInterface.TAG_ORIENTATION);
		}

		addExifInfo(exif, ExifInterface.TAG_MAKE);
		addExifInfo(exif, ExifInterface.TAG_MODEL);
		addExifInfo(exif, ExifInterface.TAG_FOCAL_LENGTH);
		addExifInfo(exif, ExifInterface.TAG_WHITE_BALANCE);
		addExifInfo(exif, ExifInterface.TAG_F_NUMBER);
		addExifInfo(exif, ExifInterface.TAG_EXPOSURE_TIME);

		if (isVideo) {
			// The retriever's location is tried first. When no row results, including when
			// retriever is null and extractMetadata throws, the MediaStore record whose _data
			// column equals the path is queried for latitude and longitude.
			if (!addRetrieverInfo(retriever, MediaMetadataRetriever.METADATA_KEY_LOCATION)) {
				String[] locationProjection = new String[] { MediaStore.Video.VideoColumns.LATITUDE, MediaStore.Video.VideoColumns.LONGITUDE };

				// The cursor may be null; InfoRow's catch handles that, and the cursor is closed
				// only when non-null.
				Cursor cur = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, locationProjection, "_data=?", new String[] { String.valueOf(filePath) }, null);

				addCursorInfo(cur, MediaStore.Video.VideoColumns.LATITUDE);

				if (cur != null) {
					cur.close();
				}
			}
		} else {
			addExifInfo(exif, ExifInterface.TAG_GPS_LATITUDE);
		}

		// Released after its last use, the location read, since the remaining rows need only EXIF
		// and the path.
		if (retriever != null) {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}

		addExifInfo(exif, ExifInterface.TAG_ISO_SPEED_RATINGS);

		// Added without a validity check, so the path row always comes last.
		addInfoRow(getStringRes(R.string.filepath), filePath);
	}

	private void addFileSize() {
		try {
			File file = new File(filePath);

			// File.length gives 0 for a missing file, which formatFileSize shows as "0".
			long bytes = file.length();

			String sSize = formatFileSize(bytes);
			// formatFileSize never returns an empty string, so this check always passes.
			if (!sSize.isEmpty()) {
				addInfoRow(getStringRes(R.string.filesize), sSize);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the unit from the base-1024 logarithm truncated to an integer. For 1,500,000 bytes the
	 * log is about 2.05, so group 2, and 1,500,000 / 1,048,576 formats as "1.43 MB". Sizes of zero
	 * or below return "0".
	 */
	public String formatFileSize(long size) {
		String hrSize = "";
		if (size <= 0) {
			hrSize = "0";
		} else {
			final String[] units = new String[] { "Byte", "kB", "MB", "GB", "TB" };
			int digitGroup = (int) (Math.log10(size) / Math.log10(1024));
			hrSize = new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroup)) + " " + units[digitGroup];
		}

		return hrSize;
	}

	/**
	 * For "/DCIM/IMG_01.jpg" the name is "IMG_01.jpg", the title "IMG_01" and the extension
	 * "jpeg". A name without a dot makes substring(0, -1) throw, so neither row is added.
	 */
	private void addFileName() {
		try {
			String name = filePath.substring(filePath.lastIndexOf("/") + 1);

			String title = name.substring(0, name.lastIndexOf("."));
			// replace affects every "jpg" inside the extension, not just an exact match.
			String ext = name.substring(name.lastIndexOf(".") + 1).replace("jpg", "jpeg");

			if (!title.isEmpty()) {
				addInfoRow(getStringRes(R.string.filename), title);
			}

			if (ext != null && !ext.isEmpty()) {
				addInfoRow(getStringRes(R.string.extension), ext);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each of the three add helpers builds an InfoRow for one source and key and reports whether
	 * it became a visible row.
	 */
	private boolean addCursorInfo(Cursor c, String key) {
		InfoRow r = new InfoRow(c, key);

		return addRowIfValid(r);
	}

	private boolean addRetrieverInfo(MediaMetadataRetriever r, int key) {
		InfoRow row = new InfoRow(r, key);

		return addRowIfValid(row);
	}

	private boolean addExifInfo(ExifInterface e, String key) {
		InfoRow r = new InfoRow(e, key);

		return addRowIfValid(r);
	}
}
