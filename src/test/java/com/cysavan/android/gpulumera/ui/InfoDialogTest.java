/*
 * Robolectric tests of the info dialog that CameraActivity opens for a view intent. Each test
 * builds a file or fakes its metadata, opens it through open(), and compares the dialog's rows, in
 * order, as title and value strings. Photos get real EXIF written with ExifInterface. Videos get
 * values fed to Robolectric's media retriever and, for the place lookup, a test provider under the
 * media authority. PlaceGeocoder names any place after its coordinates, so a location row shows
 * which coordinates reached the geocoder.
 */
package com.cysavan.android.gpulumera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coloros.oppo.camera.R;
import com.cysavan.android.gpulumera.camera.CameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class InfoDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens the file in the app as a viewer would and returns the dialog's rows as "title: value". */
	private static List<String> open(String path, String type) {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
		Robolectric.buildActivity(CameraActivity.class, view).setup();
		// The latest dialog is the one just opened, because setup shows it during onCreate.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.ly_dialog_content_wrapper);
		List<String> rows = new ArrayList<>();
		// Child 0 of the wrapper is skipped; each child from 1 on is read as a row with a title
		// view and a value view.
		for (int i = 1; i < content.getChildCount(); i++) {
			TextView title = content.getChildAt(i).findViewById(R.id.tv_info_title);
			TextView value = content.getChildAt(i).findViewById(R.id.tv_info);
			rows.add(title.getText() + ": " + value.getText());
		}
		return rows;
	}

	/**
	 * Writes a 40 by 30 JPEG, then sets the tags given as name, value pairs and saves them into
	 * the file. An odd count runs past the array on the last value. Each test can call this only
	 * once, since newFile fails on a name that already exists.
	 */
	private File photo(String... tags) throws Exception {
		File file = folder.newFile("IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		for (int i = 0; i < tags.length; i += 2) {
			exif.setAttribute(tags[i], tags[i + 1]);
		}
		exif.saveAttributes();
		return file;
	}

	@Test
	public void photoShowsEachFactOfItsExifAndOkClosesTheDialog() throws Exception {
		File file = photo(ExifInterface.TAG_DATETIME, "2026:12:01 10:20:30", ExifInterface.TAG_ORIENTATION, "6",
				ExifInterface.TAG_MAKE, "Maker", ExifInterface.TAG_MODEL, "M1", ExifInterface.TAG_FOCAL_LENGTH, "413/100",
				ExifInterface.TAG_WHITE_BALANCE, "1", ExifInterface.TAG_F_NUMBER, "2.2", ExifInterface.TAG_EXPOSURE_TIME, "0.01",
				ExifInterface.TAG_GPS_LATITUDE, "37/1,30/1,3600/100", ExifInterface.TAG_GPS_LONGITUDE, "127/1,6/1,0/100",
				ExifInterface.TAG_ISO_SPEED_RATINGS, "100");
		// The expected size comes from the dialog's own formatter, so the row does not depend on
		// how many bytes the JPEG encoder writes.
		String size = new InfoDialog(RuntimeEnvironment.getApplication(), null, false).formatFileSize(file.length());

		// Orientation tag 6 shows as 90, focal length 413/100 as 4.13mm and white balance 1 as
		// Manual. The GPS rationals reach the geocoder as 37.51 and 127.1 through convertToDegree.
		assertEquals(List.of("File name: IMG_1", "Extension: jpeg", "Size: " + size, "Date: 2026:12:01 10:20:30",
				"Resolution: 40X30", "Orientation: 90", "Make: Maker", "Model: M1", "Focal length: 4.13mm",
				"White balance: Manual", "Aperture: 2.2", "Shutter speed: 0.01", "Location: Place 37.51 127.10", "ISO: 100",
				"Path: " + file.getPath()), open(file.getPath(), "image/jpeg"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button must dismiss the dialog.
		dialog.findViewById(R.id.btn_posi).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videoShowsDurationResolutionRotationAndPlaceOfItsMetadata() throws Exception {
		String path = folder.newFile("VID_1.mp4").getPath();
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s, hence the Duration row 01:02:05.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_LOCATION, "+37.5100+127.1000/");

		// The size is 0 because newFile creates an empty file.
		assertEquals(List.of("File name: VID_1", "Extension: mp4", "Size: 0", "Duration: 01:02:05", "Resolution: 1920X1080",
				"Orientation: 90", "Location: Place 37.51 127.10", "Path: " + path), open(path, "video/mp4"));
	}

	@Test
	public void fileSizeIsGroupedBy1024UpToTerabytes() {
		InfoDialog dialog = new InfoDialog(RuntimeEnvironment.getApplication(), null, false);
		// 1536 is 1.5 × 1024, and 5 << 19 is 2621440, that is 2.5 × 1024². 1 << 40 is exactly
		// 1024⁴ and shows with no decimals. 500 is under 1024, so it stays in bytes. A negative
		// size gives 0.
		assertEquals("0", dialog.formatFileSize(-1));
		assertEquals("500 Byte", dialog.formatFileSize(500));
		assertEquals("1.5 kB", dialog.formatFileSize(1536));
		assertEquals("2.5 MB", dialog.formatFileSize(5 << 19));
		assertEquals("1 TB", dialog.formatFileSize(1L << 40));
	}

	@Test
	public void photoRowsSkipMissingTagsAndFocalLengthsThatAreNoSingleRational() throws Exception {
		// A focal length holding two rationals gets no row, and white balance 0 reads Auto. Tags
		// that were never written give no row, yet Orientation still shows 0.
		File file = photo(ExifInterface.TAG_FOCAL_LENGTH, "413/100,1/1", ExifInterface.TAG_WHITE_BALANCE, "0");
		String size = new InfoDialog(RuntimeEnvironment.getApplication(), null, false).formatFileSize(file.length());

		assertEquals(List.of("File name: IMG_1", "Extension: jpeg", "Size: " + size, "Resolution: 40X30", "Orientation: 0",
				"White balance: Auto", "Path: " + file.getPath()), open(file.getPath(), "image/jpeg"));
	}

	@Test
	public void missingFileShowsItsNameSizeZeroAndPathAndANameWithNoDotShowsNoName() {
		assertEquals(List.of("File name: IMG_2", "Extension: jpeg", "Size: 0", "Path: /missing/IMG_2.jpg"),
				open("/missing/IMG_2.jpg", "image/jpeg"));
		// A path with no dot shows neither a name row nor an extension row, but the size and path
		// rows remain.
		assertEquals(List.of("Size: 0", "Path: /missing/IMG_2"), open("/missing/IMG_2", "image/jpeg"));
	}

	@Test
	public void videoWithoutLocationTakesItsPlaceFromMediaStoreIfItHoldsOneAndShortDurationHasNoHours() throws Exception {
		String path = folder.newFile("VID_2.mp4").getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
		// The provider's static path is set before the provider is registered, so its first query
		// already matches this video.
		MediaStoreProvider.path = path;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

		// 61500 ms is 61.5 s and shows as 01:02: the half second is rounded up, and under an hour
		// there is no hours field.
		assertEquals(List.of("File name: VID_2", "Extension: mp4", "Size: 0", "Duration: 01:02", "Orientation: 0", "Location: Place 37.51 127.10",
				"Path: " + path), open(path, "video/mp4"));

		// A video that MediaStore does not hold shows no place.
		String other = folder.newFile("VID_3.mp4").getPath();
		// VID_3 has no duration metadata, so it has no Duration row either.
		assertEquals(List.of("File name: VID_3", "Extension: mp4", "Size: 0", "Orientation: 0", "Path: " + other),
				open(other, "video/mp4"));
	}

	/** MediaStore's videos, holding a place for one path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider instance.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The columns follow the caller's projection. addRow needs exactly one value per
			// column, so a query that finds the path must project two columns; 37.51 fills the
			// first and 127.1 the second.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any other selection or path returns the empty cursor, which is how a video that
			// MediaStore does not hold ends up with no place.
			if ("_data=?".equals(selection) && path.equals(selectionArgs[0])) {
				cursor.addRow(new Object[] { 37.51, 127.1 });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
