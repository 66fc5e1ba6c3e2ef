/*
 * Wraps the private SharedPreferences file named by NAME, which ControlLayout also opens to store
 * the button places. Getters read the file on each call and supply a default for a missing key, so
 * a value written through a put method is seen at once. The put methods use apply, which updates
 * memory now and writes to disk later.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvonix.mame4droid.JMainAct;

/**
 * The saved settings. Every value is read from SharedPreferences when asked for, and written at once.
 */
public final class Preferences {

    /**
     * ControlLayout and the tests open this same file name; a different name would read a
     * different file.
     */
    public static final String NAME = "settings";

    protected JMainAct activity;
    private SharedPreferences prefs;

    public Preferences(JMainAct activity) {
        this.activity = activity;
        // prefs is set here, so every getter works right after construction.
        load();
    }

    /**
     * The folder that holds roms/, mext/, snap/ and saves/, ending with '/'; null until the first
     * start has made it.
     */
    public final String getRomsDir() {
        return prefs.getString("PREF_ROMsDIR", null);
    }

    // 1-6, the items of pref_scaleMode_options
    public final int getScalingMode() {
        // The default of 5 gives a 4:3 picture the full screen height in EmulatorView.
        return prefs.getInt("PREF_LANDSCAPE_SCALING_MODE_2", 5);
    }

    // 1-3: two, four or six fire buttons
    public final int getButtonMode() {
        // The default of 2 gives ten on-screen buttons, four of them fire buttons.
        return prefs.getInt("PREF_LANDSCAPE_BUTTON", 2);
    }

    public final boolean isVibrate() {
        return prefs.getBoolean("PREF_VIBRATE", true);
    }

    public final boolean isEnVolume() {
        return prefs.getBoolean("PREF_EN_VOL", true);
    }

    public final boolean isGoodImg() {
        return prefs.getBoolean("PREF_GOODIMG", false);
    }

    public final boolean shouldShowNotice() {
        // Inverted because MzDialogListener stores the check box as PREF_NO_NOTICE, so a missing
        // key means the notice is shown.
        return !prefs.getBoolean("PREF_NO_NOTICE", false);
    }

    public final String getDeviceId() {
        return prefs.getString("PREF_DEVICE_ID", "");
    }

    // the game server's address
    public final String getServerUrl() {
        return prefs.getString("PREF_SERVER_URL", "http://games.example/");
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // paused in a game: what apply() still holds reaches storage now
    public final void save() {
        prefs.edit().commit();
    }

    public final void load() {
        // MODE_PRIVATE keeps the file to this app.
        prefs = activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
