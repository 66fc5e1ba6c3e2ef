/*
 * Keeps one square Rect per on-screen button, each one eighth of the screen's shorter side, and
 * maps touches to them. Which buttons are in use depends on the button mode: count() covers the
 * first 6 + 2 × mode entries of LABELS. Places are stored per mode as a single string in the
 * settings file, so switching modes loads that mode's own layout or the defaults. The edit flag is
 * static and shared by every instance.
 */
package com.fenvonix.mame4droid.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.fenvonix.mame4droid.JMainAct;
import com.fenvonix.mame4droid.bluetooth.Preferences;

/**
 * The on-screen buttons' places. The editor moves them; save() keeps them for the button mode.
 */
public final class ControlLayout {

    /**
     * Static, so it outlives any single instance; the tests reset it before each run.
     */
    private static boolean editMode = false;

    // the editor is open
    public static boolean isActive() {
        return editMode;
    }

    public static void setEditMode(boolean edit) {
        editMode = edit;
    }

    // the stick's four ways, coin, start, then the fire buttons: 2, 4 or 6 by the button mode
    public static final String[] LABELS = {"↑", "↓", "←", "→", "投币", "开始", "A", "B", "C", "D", "E", "F"};

    protected JMainAct activity;
    public final Rect[] buttons = new Rect[LABELS.length];
    /**
     * Index of the button under the finger, or -1 when there is none; TouchController sets it and
     * InputView reads it.
     */
    public int pressed = -1;
    private int buttonMode = 0;
    private final int size;

    public ControlLayout(JMainAct activity) {
        this.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // For example, a 1280×800 screen gives 100-pixel buttons.
        size = Math.min(dm.widthPixels, dm.heightPixels) / 8;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Rect(0, 0, size, size);
        }
        // buttonMode starts at 0, so any other saved mode passes the check in setButtonMode, and
        // load() then places the buttons.
        setButtonMode(activity.getPrefs().getButtonMode());
    }

    public final int count() {
        // Mode 1 gives 8 buttons, mode 2 gives 10, and mode 3 gives all 12 labels.
        return 6 + 2 * buttonMode;
    }

    public final void setButtonMode(int mode) {
        if (mode != buttonMode) {
            buttonMode = mode;
            load();
        }
    }

    // the default places: the stick bottom left, coin and start top left, fire buttons bottom right
    public final void reset() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int[][] stick = {{1, 3}, {1, 1}, {0, 2}, {2, 2}};
        for (int i = 0; i < 4; i++) {
            // With size 100 and height 800, up lands at left 150, top 350 and down at 150, 550.
            // Left and right sit at 50 and 250, both at top 450, so the four form a cross.
            place(i, stick[i][0] * size + size / 2, h - (stick[i][1] + 1) * size - size / 2);
        }
        place(4, size / 2, size / 2);
        place(5, size * 2, size / 2);
        for (int i = 0; i < 6; i++) {
            // Fire buttons fill columns of two from the right edge, spaced 6/5 of size apart. With
            // size 100 on 1280×800, A sits at 1160, 680, B at 1160, 560 and C at 1040, 680.
            place(6 + i, w - (i / 2 + 1) * size * 6 / 5, h - (i % 2 + 1) * size * 6 / 5);
        }
    }

    // the button under x, y, or -1
    public final int find(int x, int y) {
        // Only the buttons in use are tested, and where buttons overlap the lowest index wins.
        for (int i = 0; i < count(); i++) {
            if (buttons[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    // centres button i on x, y
    public final void move(int i, int x, int y) {
        place(i, x - size / 2, y - size / 2);
    }

    private void place(int i, int left, int top) {
        // offsetTo keeps the width and height, so every button stays a square of side size.
        buttons[i].offsetTo(left, top);
    }

    private SharedPreferences store() {
        return activity.getSharedPreferences(Preferences.NAME, Context.MODE_PRIVATE);
    }

    public final void save() {
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < buttons.length; i++) {
            // All 12 places are written whatever the mode, giving a string such as
            // 150,350;150,550; and so on.
            places.append(buttons[i].left).append(',').append(buttons[i].top).append(';');
        }
        // Keyed by mode, so each mode keeps its own layout; apply writes to disk in the
        // background.
        store().edit().putString("PREF_BUTTONS_" + buttonMode, places.toString()).apply();
    }

    // the saved places of this button mode, or the default ones
    public final void load() {
        String places = store().getString("PREF_BUTTONS_" + buttonMode, null);
        if (places == null) {
            reset();
            return;
        }
        // Expects the 12 entries that save() writes, in the same order.
        String[] items = places.split(";");
        for (int i = 0; i < buttons.length; i++) {
            String[] xy = items[i].split(",");
            place(i, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        }
    }
}
