/*
 * Writes downloaded bytes into a subdirectory of the app's external cache directory and asks the
 * system to open the file in a viewer chosen by its MIME type; it can also empty or remove that
 * subdirectory. openDownloadedFile cuts the name down to its last path segment, checks that it
 * resolves inside the subdirectory, writes the bytes, then starts a VIEW intent typed by
 * getContentTypeByFlieName. The delete methods share the recursive deleteFiles helper and keep no
 * state between calls.
 */
package edu.meldato.kucampus.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import edu.meldato.kucampus.android.exception.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is a utility class for file operations performed on Android device. It
 * uses app specific external cache folder for storing the files. Files are
 * written inside the "kaplan" subdirectory of that cache directory during this
 * file operation
 */

public class DownloadManager {

	private static final String TAG = "DownloadManager";

	/**
	 * Empties the subdirectory, then removes it. delete only succeeds on an empty directory, and
	 * deleteFiles leaves nested subdirectories in place, so this returns false if any subdirectory
	 * remains or if the directory never existed.
	 */
	public boolean deleteDirectory(Context context) {

		String filePath = context.getExternalCacheDir() + "/kaplan";
		File fileDir = new File(filePath);
		if (fileDir.exists()) {
			deleteFiles(fileDir);
		}
		return fileDir.delete();
	}

	/**
	 * Removes every file at any depth but keeps the directory and all its subdirectories.
	 */
	public void deleteFilesInDirectory(Context context) {
		String filePath = context.getExternalCacheDir() + "/kaplan";
		File fileDir = new File(filePath);
		if (fileDir.exists()) {
			deleteFiles(fileDir);
		}
	}

	private void deleteFiles(File fileDir) {

		// listFiles returns null when the path is not a readable directory, and then nothing is
		// deleted; failed deletes are ignored.
		File[] fileList = fileDir.listFiles();
		if (null != fileList) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					deleteFiles(fileList[i]);
				} else {
					fileList[i].delete();
				}
			}
		}
	}

	public void openDownloadedFile(byte[] data, String fileName,
			Activity activity) {

		Context context = activity.getApplicationContext();
		FileOutputStream os;
		// Keeps only the last path segment: docs\a/b.pdf becomes a/b.pdf after the backslash step
		// and b.pdf after the slash step.
		if (fileName.contains("\\")) {
			fileName = fileName.substring(fileName.lastIndexOf("\\") + 1,
					fileName.length());
		}
		if (fileName.contains("/")) {
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1,
					fileName.length());
		}

		String fullPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				fullPath = context.getExternalCacheDir() + "/kaplan/";

				File destinationDir = new File(fullPath);
				destinationDir.mkdirs();

				File myFile = new File(destinationDir, fileName);
				// Canonicalizing resolves names such as .., which survive the stripping above; the
				// canonical path of .. is the cache directory, whose parent is not the
				// destination, so the name is rejected with an IOException.
				File parentDir = myFile.getCanonicalFile().getParentFile();
				if (parentDir == null
						|| !parentDir.equals(destinationDir.getCanonicalFile())) {
					throw new IOException("Invalid file name: " + fileName);
				}
				myFile.deleteOnExit();

				os = new FileOutputStream(myFile);
				String filePath = fullPath + fileName;
				Logger.i(TAG, "fileName Type is " + fileName);
				Log.i(TAG, "**** File Path *********" + filePath);
				// The finally closes the stream even when write fails; that IOException then
				// reaches the outer catch, so no viewer is launched.
				try {
					os.write(data);
				} finally {
					os.close();
				}
				Intent fileIntent = new Intent();

				String contentType = getContentTypeByFlieName(fileName);
				fileIntent.setDataAndType(Uri.fromFile(myFile), contentType);
				Logger.i(TAG,
						"Uri string is *********" + fileIntent.getDataString());
				fileIntent.setAction(Intent.ACTION_VIEW);

				try {
					// If no activity can handle this URI and type, a toast is shown and the
					// exception does not propagate.
					activity.startActivity(fileIntent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
					Toast.makeText(
							context,
							"Client not installed." + ex.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException has to be caught before its superclass IOException; both
				// branches only log, so the caller gets no sign of failure.
				Logger.e(TAG, e.getMessage());
			} catch (IOException e) {
				Logger.e(TAG, e.getMessage());
			}

		} else {
			Toast.makeText(context, "SD card not found", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/* Inorder to get the content type of the file based on file extensions */
	private String getContentTypeByFlieName(String fileNameRaw) {
		final String GIF = "image/gif";
		final String JPG = "image/jpeg";
		final String PNG = "image/png";

		final String PDF = "application/pdf";
		final String HTML = "text/html";
		final String TEXT = "text/plain";
		final String MSWORD = "application/msword";
		final String MSEXCEL = "application/vnd.ms-excel";
		final String MSPOWERPOINT = "application/vnd.ms-powerpoint";
		final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		final String XLSM = "application/vnd.ms-excel.sheet.macroEnabled.12";
		final String RICHTEXT = "text/richtext";
		final String UNKNOWN_TYPE = "unknown-type";

		// Uses the lowercased text after the last dot; a name without a dot makes lastIndex -1, so
		// the whole name counts as the extension: readme yields readme, then unknown-type, and
		// report.tar.gz yields gz.
		String contentType = UNKNOWN_TYPE;

		String fileName = fileNameRaw.toLowerCase();

		int lastIndex = fileName.lastIndexOf(".");
		String fileExtention = fileName.substring(lastIndex + 1,
				fileName.length());
		Logger.i(TAG, "File Extention is" + fileExtention);
		if (fileExtention.equalsIgnoreCase("gif")) {

			contentType = GIF;
		} else if (fileExtention.equalsIgnoreCase("jpeg")
				|| fileExtention.equalsIgnoreCase("jpg")) {
			contentType = JPG;
		} else if (fileExtention.equalsIgnoreCase("png")) {
			contentType = PNG;
		} else if (fileExtention.equalsIgnoreCase("pdf")) {
			contentType = PDF;
		} else if (fileExtention.equalsIgnoreCase("html")
				|| fileExtention.equalsIgnoreCase("htm")) {
			contentType = HTML;
		} else if (fileExtention.equalsIgnoreCase("txt")) {
			contentType = TEXT;
		} else if (fileExtention.equalsIgnoreCase("doc")) {
			contentType = MSWORD;
		} else if (fileExtention.equalsIgnoreCase("ppt")) {
			contentType = MSPOWERPOINT;
		} else if (fileExtention.equalsIgnoreCase("xls")) {
			contentType = MSEXCEL;
		} else if (fileExtention.equalsIgnoreCase("docx")) {
			contentType = DOCX;
		} else if (fileExtention.equalsIgnoreCase("pptx")) {
			contentType = PPTX;
		} else if (fileExtention.equalsIgnoreCase("xlsx")) {
			contentType = XLSX;
		} else if (fileExtention.equalsIgnoreCase("xlsm")) {
			contentType = XLSM;
		} else if (fileExtention.equalsIgnoreCase("rtf")) {
			contentType = RICHTEXT;
		} else {
			contentType = UNKNOWN_TYPE;
		}

		return contentType;
	}

}
