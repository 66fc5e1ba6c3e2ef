/*
 * Drives the settings page's Bluetooth search under Robolectric: a click starts discovery,
 * broadcasts of found devices and of discovery's end bring up a picker, and its positive button
 * connects to the chosen pad. Helpers write bytes into a device's shadow socket and count threads
 * with an InputReader frame on their stack, so tests can see a connection's reader start and stop
 * and the pad's input show as the input view's status text.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BluetoothTest extends AppTestBase {

	/**
	 * Status text once a pad is connected; tests wait for it before feeding input, and its change
	 * marks the fed bytes arriving.
	 */
	static final String OK = "Bule conn ok";

	/** Presses the settings page's search button; discovery runs. */
	void search() {
		act.findViewById(R.id.set_btn).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}

	void launchSettings() {
		launch();
		act.findViewById(R.id.barbtn3).performClick();
		assertTrue(shown(act.findViewById(R.id.scr_set)));
		search();
	}

	static BluetoothDevice device(String name) {
		// Every device made here has this one address; only the shadow name differs.
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(d).setName(name);
		return d;
	}

	/** Discovery finds the devices and ends: the dialog it leads to. */
	static AlertDialog discover(BluetoothDevice... found) {
		for (BluetoothDevice d : found)
			broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper lets the receivers the broadcast reaches run before the caller
		// checks for the dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	String status() {
		return act.getInputView().statusText;
	}

	static PipedOutputStream feeder(BluetoothDevice d) throws IOException {
		return shadowOf(d.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
	}

	/** Threads now reading a connection. */
	static int readers() {
		// Counts live threads whose stack holds a frame of a class whose name ends in
		// .InputReader, so a reader blocked in a read counts and one that has returned does not.
		return (int) Thread.getAllStackTraces().values().stream()
				.filter(t -> Arrays.stream(t).anyMatch(f -> f.getClassName().endsWith(".InputReader"))).count();
	}

	@Test
	public void foundDeviceConnectsAndItsInputShowsOnTheGameScreenAgainAfterANewSearch() throws Exception {
		launchSettings();
		BluetoothDevice pad = device("Pad");
		AlertDialog picker = discover(pad);
		assertEquals("Pad", shadowOf(picker).getItems()[0].toString());
		click(picker);

		waitFor(() -> OK.equals(status()));
		feeder(pad).write("A1".getBytes());
		waitFor(() -> !OK.equals(status()));
		assertEquals("A1", status());

		// Searching and picking the same pad again must reach the connected status a second time.
		search();
		click(discover(pad));
		waitFor(() -> OK.equals(status()));
	}

	@Test
	public void noDeviceFoundSaysSo() {
		launchSettings();
		AlertDialog dialog = discover();
		assertEquals("没有找到蓝牙设备", shadowOf(dialog).getTitle().toString());
		click(dialog);
	}

	/** Connects to the pad: one more thread reads its connection. */
	int connect(BluetoothDevice pad) {
		launchSettings();
		// Counted before the pick, so one more than this shows the new connection's reader has
		// started.
		int before = readers();
		click(discover(pad));
		waitFor(() -> readers() == before + 1);
		return before;
	}

	@Test
	public void readerStopsWhenThePadClosesTheConnection() throws Exception {
		BluetoothDevice pad = device("Pad");
		int before = connect(pad);
		feeder(pad).write("A1".getBytes());
		// Closing the write side ends the stream the reader reads; the count falling back shows
		// its thread ended after showing A1.
		feeder(pad).close();
		waitFor(() -> readers() == before);
		assertEquals("A1", status());
	}

	@Test
	public void readerStopsWhenTheConnectionBreaks() throws Exception {
		BluetoothDevice pad = device("Pad");
		int before = connect(pad);
		// the pad's sending side ends without closing: the next read fails
		Thread sender = new Thread(() -> {
			try {
				feeder(pad).write("B2".getBytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		sender.start();
		// Joining makes sure the writing thread is dead, which PipedInputStream checks before
		// failing a read on an empty buffer.
		sender.join();
		waitFor(() -> readers() == before);
		assertEquals("B2", status());
	}
}
