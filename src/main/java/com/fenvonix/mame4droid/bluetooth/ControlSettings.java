/*
 * Bridges the stored preferences and the running game screen. apply pushes the screen size to the
 * EmulatorView and the button mode to the touch layout, then redraws the input overlay. The other
 * methods answer setup questions: the control mode from the touch screen feature, the native
 * library folder, and the folders under the roms directory.
 */
package com.fenvonix.mame4droid.bluetooth;

import android.content.pm.PackageManager;

import com.fenvonix.mame4droid.JMainAct;
import com.fenvonix.mame4droid.views.EmulatorView;

import java.io.File;

/**
 * Puts the saved settings to work on the game screen, and knows where the game folders go.
 */
public final class ControlSettings {

    protected JMainAct activity;

    public ControlSettings(JMainAct activity) {
        this.activity = activity;
    }

    // screen size on the picture, button mode on the on-screen buttons
    public final void apply() {
        Preferences prefs = activity.getPrefs();
        ((EmulatorView) activity.getEmulatorView()).setScalingMode(prefs.getScalingMode());
        activity.getTouchController().getControlLayout().setButtonMode(prefs.getButtonMode());
        // The overlay draws count() buttons, and that number changes with the button mode, so the
        // overlay is redrawn.
        activity.getInputView().invalidate();
    }

    // 2: touch, the game frame takes touches; 1: keys only (a TV without touch screen)
    public final int getControlMode() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? 2 : 1;
    }

    public final String getLibDir() {
        return activity.getApplicationInfo().nativeLibraryDir;
    }

    // makes dir with roms/, mext/, snap/ and saves/; false when it can't
    public final boolean initRomsDir(String dir) {
        if (dir == null) {
            return false;
        }
        String[] folders = {"roms", "mext", "snap", "saves"};
        for (int i = 0; i < folders.length; i++) {
            File folder = new File(dir, folders[i]);
            // An existing folder counts as success, and mkdirs also makes dir itself when needed.
            // The loop stops at the first failure and keeps any folders made before it.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    // the app's folder on the external storage, null without one
    public final String getDefaultRomsDir() {
        File dir = activity.getExternalFilesDir(null);
        // The trailing '/' lets callers append names such as roms/ straight after the path.
        return dir == null ? null : dir.getPath() + "/";
    }
}
