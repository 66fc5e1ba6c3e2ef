/*
 * Exercises the online tab: logging in fills a grid of three catalogue games whose icons are
 * cached under snap, and a grid item opens the progress dialog, whose buttons download the rom
 * with its picture, name and description, stop the download, and start the game. Some tests answer
 * from their own sockets to see how an icon load or a download treats a closing or slow peer;
 * others check a file name that leaves roms, a refused login and the update offer.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OnlineGamesTest extends AppTestBase {

	View d(int id) {
		return act.progressDialog.findViewById(id);
	}

	File rom(String name) {
		return new File(romsDir() + name);
	}

	/** Opens the online tab, logs in and opens the first game of the grid. */
	void openFirstGame() {
		launch();
		act.findViewById(R.id.barbtn1).performClick();
		assertTrue(shown(act.micPanel));
		act.findViewById(R.id.fr_mic_btn).performClick();
		waitFor(() -> act.gridAdapter != null && shown(act.gridContainer));
		act.gridView.performItemClick(act.gridView.getChildAt(0), 0, 0);
		assertTrue(act.progressDialog.isShowing());
	}

	@Test
	public void loginFillsTheGridAndLoadsTheIcons() {
		launch();
		act.findViewById(R.id.fr_mic_btn).performClick();
		waitFor(() -> act.gridAdapter != null && shown(act.gridContainer));
		assertEquals(3, act.gridView.getAdapter().getCount());
		assertFalse(shown(act.micPanel));
		waitFor(() -> act.gridAdapter.items.stream().allMatch(a -> ((AppEntry) a).icon != null));
		// Icons are cached under snap by the rom's stem.
		assertTrue(rom("snap/mazerunner.png").length() > 0);
	}

	/** An icon that is not cached yet: its connection and its cache file are closed once it is loaded. */
	@Test
	public void iconLoadClosesTheConnectionAndTheCacheFile() throws Exception {
		launch();
		byte[] png = Files.readAllBytes(new File("stubs/gameserver/files/starwing.png").toPath());
		// Port 0 lets the system choose a free port.
		try (ServerSocket icons = new ServerSocket(0)) {
			FutureTask<Integer> afterAnswer = new FutureTask<>(() -> {
				try (Socket s = icons.accept()) {
					s.setSoTimeout(5000);
					InputStream in = s.getInputStream();
					String request = "";
					// Reads up to the blank line that ends the headers of the GET request.
					while (!request.endsWith("\r\n\r\n"))
						request += (char) in.read();
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
					out.write(png);
					out.flush();
					// Read after the answer: -1 means the app has closed its end of the
					// connection.
					return in.read();
				}
			});
			new Thread(afterAnswer).start();
			assertNotNull(act.serverWorker.loadSnapshot("http://127.0.0.1:" + icons.getLocalPort() + "/files/new.png"));
			assertEquals(-1, (int) afterAnswer.get());
		}
		assertTrue(rom("snap/new.png").length() > 0);
		// On Linux each open descriptor of this process is a link in /proc/self/fd to its file,
		// and none may still point at the cached png; a descriptor closed meanwhile is skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse(Files.readSymbolicLink(fd.toPath()).toString().endsWith("snap/new.png"));
			} catch (NoSuchFileException closedMeanwhile) {
			}
		}
	}

	@Test
	public void refusedLoginShowsTheButtonAgain() {
		// A login from tv-1 is refused: the button hides while the login runs and shows again once
		// it fails, with no grid.
		server.refused.add("tv-1");
		launch();
		act.findViewById(R.id.fr_mic_btn).performClick();
		assertFalse(shown(act.micButton));
		waitFor(() -> shown(act.micButton));
		assertFalse(shown(act.micProgress));
		assertNull(act.gridAdapter);
	}

	@Test
	public void downloadThenStartTheGame() throws Exception {
		openFirstGame();
		d(R.id.dlg1_btn1).performClick();
		waitFor(() -> shown(d(R.id.dlg1_ll3)));
		// The bar reads 1000 once the download is complete.
		assertEquals(1000, ((ProgressBar) d(R.id.dlg1_bar)).getProgress());
		assertArrayEquals(Files.readAllBytes(new File("stubs/gameserver/files/starwing.zip").toPath()),
				Files.readAllBytes(rom("roms/starwing.zip").toPath()));
		assertTrue(rom("mext/starwing.png").isFile());
		assertEquals("星际战机", new String(Files.readAllBytes(rom("mext/starwing.nam").toPath()), "UTF-8"));
		assertTrue(rom("mext/starwing.des").isFile());
		// The download count may arrive after the files, so the test waits for it.
		waitFor(() -> server.downloads("starwing.zip") == 1);
		d(R.id.dlg1_btn3).performClick();
		assertFalse(act.progressDialog.isShowing());
		// State 2 is the game screen, started with starwing as the game.
		assertEquals(2, act.screenState);
		assertEquals("starwing", Emulator.argv[1]);
	}

	@Test
	public void stoppedDownloadPutsTheDialogBackAndLeavesNoFile() throws Exception {
		openFirstGame();
		try (ServerSocket slow = new ServerSocket(0)) {
			act.currentApp.url = "http://127.0.0.1:" + slow.getLocalPort() + "/";
			d(R.id.dlg1_btn1).performClick();
			assertFalse(shown(d(R.id.dlg1_ll1)));
			try (Socket s = slow.accept(); OutputStream out = s.getOutputStream()) {
				// Announces 90000 bytes but sends 2000 in two parts with stop pressed between
				// them, so the download stops midway and its partial rom must be gone.
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 90000\r\n\r\n".getBytes());
				out.write(new byte[1000]);
				out.flush();
				d(R.id.dlg1_btn2).performClick();
				out.write(new byte[1000]);
				out.flush();
				waitFor(() -> shown(d(R.id.dlg1_ll1)));
			}
		}
		assertFalse(rom("roms/starwing.zip").exists());
		assertTrue(shadowOf(act.progressDialog).isCancelable());
	}

	@Test
	public void fileNameLeavingRomsIsRefused() {
		openFirstGame();
		// A name with .. would write beside roms; the download must refuse it and leave neither
		// rom nor picture.
		act.currentApp.packageName = "../x.zip";
		d(R.id.dlg1_btn1).performClick();
		waitFor(() -> shown(d(R.id.dlg1_ll1)));
		assertFalse(rom("x.zip").exists());
		assertFalse(rom("mext/x.png").exists());
	}

	@Test
	public void newerVersionDownloadsAndInstallsTheUpdate() {
		server.versionCode = 2;
		launch();
		// A version code of 2 makes the app offer the update at launch, with dialogMode 1.
		waitFor(() -> act.dialogMode == 1 && act.progressDialog != null && act.progressDialog.isShowing());
		d(R.id.dlg1_btn1).performClick();
		waitFor(() -> shown(d(R.id.dlg1_ll3)));
		File apk = rom("roms/u_u.apk");
		assertTrue(apk.isFile());
		d(R.id.dlg1_btn4).performClick();
		// The install is an ACTION_VIEW intent on the saved apk with the package-archive type.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(apk.getPath(), i.getData().getPath());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}
}
