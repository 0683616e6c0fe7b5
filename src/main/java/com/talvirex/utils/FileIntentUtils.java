/*
 * Lowercases the text after the file name's last dot and looks it up in Android's MimeTypeMap. The
 * result goes into a view intent for the file's URI, with the new-task flag so the intent can be
 * started from a context that is not an Activity.
 */
package com.talvirex.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Builds the intent that opens a saved file in an app that views its type, chosen by the file
 * extension (a PDF report opens as application/pdf); an unknown extension asks for any viewer.
 */
public class FileIntentUtils {

	public static Intent getFileIntent(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		String type = null;
		int dot = name.lastIndexOf('.');
		if (dot > -1) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase());
		}
		// This is reached with null for a name without a dot, or for an extension the map does not
		// know.
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
