/*
 * Stand-in for the native emulator core, which is not rebuilt here. It keeps the core's calls and
 * state so that the app runs: lkyStartMain opens the game named in the parameters from roms/ and
 * keeps it running (paused or not) until GameEnd; it draws no picture.
 */
package com.fenvonix.mame4droid;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public final class Emulator {

	public static int argc = 0;
	public static String[] argv = new String[8];

	private static JMainAct activity = null;
	private static String romsDir = null;
	private static final ArrayList<String> params = new ArrayList<String>();
	private static volatile boolean emulating = false;
	private static volatile boolean paused = false;
	private static volatile String game = null;

	public static void setMAME4droid(JMainAct act) {
		activity = act;
	}

	public static void InitPlayer() {
		paused = false;
	}

	public static void emulate(String libDir, String roms) {
		if (!emulating) {
			emulating = true;
			new Thread(new EmulatorStarter(libDir, roms)).start();
		}
	}

	public static void prepare() {
		params.clear();
	}

	public static void init(String libDir, String roms) {
		romsDir = roms;
	}

	public static void lkyClrPara() {
		params.clear();
	}

	public static void lkySetGamePara(String param) {
		params.add(param);
	}

	// runs the game named by the second parameter until GameEnd
	public static void lkyStartMain() {
		File rom = new File(romsDir + "roms/" + params.get(1) + ".zip");
		if (!rom.isFile()) {
			Log.e("Emulator", "no game " + rom);
			emulating = false;
			return;
		}
		game = params.get(1);
		Message msg = Message.obtain();
		msg.arg1 = 222;
		msg.obj = "start;" + game;
		activity.getHandler().sendMessage(msg);
		while (emulating) {
			try {
				Thread.sleep(paused ? 100 : 16);
			} catch (InterruptedException e) {
				break;
			}
		}
		game = null;
	}

	public static boolean isEmulating() {
		return emulating;
	}

	// the game the core runs now, null when none
	public static String getGame() {
		return game;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}

	public static void GameEnd() {
		emulating = false;
	}

	// this machine's first IPv4 address that is not a loopback one
	public static String GetMyIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("Emulator", e.toString());
		}
		return "127.0.0.1";
	}

	// a message from the core to the app (222)
	public static void Procmsg(String msg) {
		Log.d("Emulator", msg + " (" + activity.getState() + ")");
	}
}
