/*
 * Draws the window's decor view into an ARGB bitmap of the same size under native graphics, so the
 * saved PNG matches a 960 by 540 landscape mdpi screen.
 */
package com.fenvonix.mame4droid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app on the game-server
 * stand-in, lets the splash pass, prints which screen shows and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		launch();
		String[] screens = {"splash", "main screen", "game screen"};
		String tab = act.getResources().getResourceEntryName(((RadioGroup) act.findViewById(R.id.bargroup)).getCheckedRadioButtonId());
		// screenState indexes screens, so 0, 1 and 2 must stay the splash, main and game screen.
		System.out.println("screen: " + screens[act.screenState] + ", tab " + tab + ", games folder " + romsDir()
				+ (latestDialog() != null && latestDialog().isShowing() ? ", notice dialog open" : ""));
		View root = act.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target folder must already exist, as FileOutputStream makes no folders.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}
}
