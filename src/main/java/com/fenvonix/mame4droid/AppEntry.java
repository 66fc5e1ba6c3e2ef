/*
 * Holds one game's data as plain mutable fields that JMainAct's screens and workers fill in and
 * read. It has no behaviour beyond keeping its activity.
 */
package com.fenvonix.mame4droid;

import android.graphics.Bitmap;

import org.json.JSONArray;

/**
 * One game: a row of the local list, an item of the online grid, or the update package.
 */
final class AppEntry {

	final JMainAct activity;

	/**
	 * Stays null until the picture has been loaded; GridAdapter asks the server for it while it is
	 * null.
	 */
	Bitmap icon = null;
	String name = "";
	String packageName = "";
	String url = "";
	String iconUrl = "";
	String summary = "";
	String description = "";
	String mediaType = "";
	String versionName = "";
	int fileSize = 0;	// KB
	int progress = 0;	// download progress in thousandths
	int downloadCount = 0;
	int versionCode = 0;
	int state = 0;
	int status = 0;
	boolean firstDownload = false;
	boolean isNew = false;
	float price = 0;
	float rating = 0;
	JSONArray snapshots = null;

	AppEntry(JMainAct jma) {
		activity = jma;
	}
}
