/*
 * Adapts a snapshot of JMainAct.romList to a list view. Each getView call builds a fresh row and
 * never reuses convertView. The row holds the icon stretched to rowWidth by rowHeight, the name
 * taking the remaining width through weight 1, and the size in kilobytes at the end. Positions
 * double as item ids.
 */
package com.fenvonix.mame4droid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The local games list: a row a game in roms/ (icon, name, size). A row's tag is its position.
 */
final class GameListAdapter extends BaseAdapter {

	final JMainAct activity;
	final Context context;
	// a copy: the loader thread refills romList while the list still shows this one
	private final ArrayList games;

	GameListAdapter(JMainAct jma, Context ctx) {
		activity = jma;
		context = ctx;
		// Taken at construction, so the adapter must be rebuilt to show a new scan, as
		// GameListLoader does.
		games = new ArrayList(jma.romList);
	}

	public final int getCount() {
		return games.size();
	}

	public final Object getItem(int position) {
		return games.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AppEntry app = (AppEntry) games.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setTag(Integer.valueOf(position));
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(activity.rowWidth, activity.rowHeight));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null icon leaves the image view empty but keeps its space, so the names stay aligned.
		iv.setImageBitmap(app.icon);
		row.addView(iv);
		TextView name = new TextView(context);
		name.setText(app.name);
		name.setTextColor(Color.WHITE);
		// The gap before the name is a third of the row height, for example 30 pixels for a
		// 90-pixel row.
		name.setPadding(activity.rowHeight / 3, 0, 0, 0);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView size = new TextView(context);
		size.setText(app.fileSize + "KB");
		size.setTextColor(Color.LTGRAY);
		row.addView(size);
		return row;
	}
}
