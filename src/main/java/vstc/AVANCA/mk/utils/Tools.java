/*
 * Builds a file name for each kind of picture and hands it, with a target folder, to save. save
 * creates the folder, writes the bitmap as JPEG and returns the absolute path, or null. Photo
 * names carry the camera name and a per-second stamp. Preset names carry the uid and index, and
 * first-frame names only the uid, so a new first frame or a preset of the same index overwrites
 * the file before it. getPhoneTotalMemory stands apart and reads the device's memory size.
 */
package vstc.AVANCA.mk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vstc.AVANCA.data.LocalCameraData;
import vstc.AVANCA.utilss.LogTools;

/**
 * Pictures of the live view as JPEG files on external storage: photos under "DCIM/M1 Doorbell"
 * (beside the recordings), preset pictures under "M1 Doorbell/preset", each camera's first frame
 * under "M1 Doorbell/first".
 */
public class Tools {

	/** Date and time for file names, e.g. 20240131_235959. */
	public static String getStrDate() {
		// Locale.US keeps the digits ASCII whatever the phone's language. The stamp has only whole
		// seconds, so two photos of one camera taken in the same second share a name and the later
		// overwrites the earlier.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/** Saves a photo named after the camera and the time; its path, or null when nothing to save. */
	public static String savePicToSDcard(Context context, String uid, Bitmap bmp) {
		// The name is the camera's name for uid from LocalCameraData, then an underscore and the
		// stamp, as name_yyyyMMdd_HHmmss.jpg.
		return save(new File(Environment.getExternalStorageDirectory(), "DCIM/M1 Doorbell"),
				LocalCameraData.getCameraName(uid) + "_" + getStrDate() + ".jpg", bmp);
	}

	/** Saves the picture of preset index; its path, or null when nothing to save. */
	public static String savePresetPicToSDcard(Context context, String uid, int index, Bitmap bmp) {
		return save(new File(Environment.getExternalStorageDirectory(), "M1 Doorbell/preset"),
				uid + "_" + index + ".jpg", bmp);
	}

	/** Saves the camera's first frame, replacing the last one. */
	public static String saveFirstVideoPicToSDcard(String uid, Bitmap bmp) {
		return save(new File(Environment.getExternalStorageDirectory(), "M1 Doorbell/first"),
				uid + ".jpg", bmp);
	}

	private static String save(File dir, String name, Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// mkdirs creates any missing parents and does nothing when the folder exists. If it cannot
		// create them, opening the stream throws and the catch returns null.
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 of 100. Try-with-resources closes the stream whether or not compress
			// succeeds.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			// A failure is only logged here; callers learn of it through the null return.
			LogTools.e("Tools save " + file + ": " + e);
			return null;
		}
	}

	/** The phone's total memory in GB, from /proc/meminfo; 0 when it cannot be read. */
	public static float getPhoneTotalMemory() {
		// The first line of /proc/meminfo is MemTotal, given in kB.
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line = r.readLine();
			// Dropping every non-digit leaves the kB count, and two divisions by 1024 give GB:
			// 4194304 kB becomes 4.0. A missing file, a null line or a line without digits throws
			// and ends in the catch, which returns 0.
			return Long.parseLong(line.replaceAll("\\D", "")) / 1024f / 1024f;
		} catch (Exception e) {
			return 0;
		}
	}
}
