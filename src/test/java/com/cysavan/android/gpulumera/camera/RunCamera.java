/*
 * Launches the camera screen under Robolectric with native graphics and dumps what it shows. Given
 * the open property, it builds a view intent for that file and guesses the MIME type from the
 * name. For a video, it first copies the file's MP4 metadata into Robolectric's retriever so the
 * dialog has values to read. With no file, it also captures the screen while the zoom bar is held
 * at its middle. Pictures go to target/run, and the dialog is saved only when one opened.
 */
package com.cysavan.android.gpulumera.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.android.gpulumera.ui.PlaceGeocoder;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Starts the app as a phone would, Robolectric being the device: `mvn -B test -Dtest=RunCamera`, with
 * `-Dopen=<photo or video>` to open a file in it. Prints the texts of the screen and of the dialog and
 * saves pictures of them in target/run/. Out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlaceGeocoder.class)
public class RunCamera {
	@Test
	public void run() throws Exception {
		String open = System.getProperty("open");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (open != null) {
			String type = URLConnection.guessContentTypeFromName(open);
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(open)), type == null ? "image/*" : type);
			if (intent.getType().startsWith("video/")) {
				readVideo(open);
			}
		}

		// setup runs create, start and resume, so openFile has shown any dialog before
		// getLatestDialog is asked.
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			// Drags the zoom bar to its middle and holds it there for the picture.
			View zoomBar = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
			// Half the bar's height is its middle, as in CameraActivityTest. The up comes only
			// after the picture, so the overlay is still drawing its frame when it is saved.
			CameraActivityTest.touch(zoomBar, MotionEvent.ACTION_DOWN, zoomBar.getHeight() / 2);
			CameraActivityTest.touch(zoomBar, MotionEvent.ACTION_MOVE, zoomBar.getHeight() / 2);
			save(activity.getWindow().getDecorView(), "camera-zoom");
			CameraActivityTest.touch(zoomBar, MotionEvent.ACTION_UP, zoomBar.getHeight() / 2);
		}
		save(activity.getWindow().getDecorView(), "camera");
		if (dialog != null) {
			save(dialog.getWindow().getDecorView(), "dialog");
		}
	}

	/** What a phone's media framework reads of an MP4, handed to Robolectric's retriever. */
	private static void readVideo(String path) throws Exception {
		Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
		Mp4Directory mp4 = metadata.getFirstDirectoryOfType(Mp4Directory.class);
		Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
		if (mp4 != null) {
			// The MP4 duration is in time-scale units. Multiplying by 1000 before dividing by the
			// scale keeps the integer division from losing the fraction: 90000 at scale 600 gives
			// 150000 ms.
			long millis = mp4.getLong(Mp4Directory.TAG_DURATION) * 1000 / mp4.getLong(Mp4Directory.TAG_TIME_SCALE);
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, mp4.getString(Mp4Directory.TAG_ROTATION));
			if (mp4.containsTag(Mp4Directory.TAG_LATITUDE)) {
				// Gives signed latitude then longitude with a trailing slash, as InfoDialogTest
				// feeds the retriever: 37.51 and 127.1 give +37.5100+127.1000/. Locale.US keeps
				// the decimal separator a dot.
				String location = String.format(Locale.US, "%+.4f%+.4f/", mp4.getDouble(Mp4Directory.TAG_LATITUDE), mp4.getDouble(Mp4Directory.TAG_LONGITUDE));
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_LOCATION, location);
			}
		}
		if (video != null) {
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, video.getString(Mp4VideoDirectory.TAG_WIDTH));
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, video.getString(Mp4VideoDirectory.TAG_HEIGHT));
		}
	}

	private static void save(View view, String name) throws Exception {
		System.out.println("== " + name);
		printTexts(view);
		// The bitmap takes the view's laid-out size; in native graphics mode, draw paints real
		// pixels into it.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File file = new File("target/run/" + name + ".png");
		// mkdirs creates target/run on the first save; each later run overwrites the same names.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Only TextViews print and only ViewGroups recurse, depth first, so texts come out in
		// view-tree order, button labels included, since Button extends TextView.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
