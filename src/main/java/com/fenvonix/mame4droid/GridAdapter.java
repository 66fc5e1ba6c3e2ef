/*
 * Backs the online games grid with the items list, which is filled from outside. getView builds a
 * new cell on every call: a thumbWidth by thumbHeight picture above a single-line name. A cell
 * whose icon is still null, shown while gridVisible is true, sends a request carrying iconUrl and
 * its position, so the reply can be matched to the item.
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
 * The online games grid. An item without icon asks the server worker for it while the grid is idle.
 */
final class GridAdapter extends BaseAdapter {

	final JMainAct activity;
	final Context context;
	/**
	 * Starts with room for 18 items and grows beyond that as needed.
	 */
	ArrayList items = new ArrayList(18);

	GridAdapter(Context ctx, JMainAct jma) {
		context = ctx;
		activity = jma;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AppEntry app = (AppEntry) items.get(position);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(activity.thumbWidth, activity.thumbHeight));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(app.icon);
		item.addView(iv);
		TextView tv = new TextView(context);
		tv.setText(app.name);
		tv.setTextColor(Color.WHITE);
		tv.setSingleLine(true);
		item.addView(tv);
		// getView runs again on every redraw, so a missing icon can be requested more than once
		// before it arrives.
		if (app.icon == null && activity.gridVisible) {
			JMainAct.sendServerRequest(activity, app.iconUrl, position);
		}
		return item;
	}
}
