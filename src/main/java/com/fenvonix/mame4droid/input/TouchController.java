/*
 * Receives the game screen's key and touch events and turns them into dialogs, menu calls and
 * button state. Both handlers branch on the static ControlLayout edit flag. In the editor, touches
 * drag buttons; otherwise they set ControlLayout.pressed, and BACK pauses the emulator before
 * asking whether to leave. After every touch the input overlay is redrawn to show the change.
 */
package com.fenvonix.mame4droid.input;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvonix.mame4droid.Emulator;
import com.fenvonix.mame4droid.JMainAct;

/**
 * Keys and touches of the game screen. BACK asks to leave the game (dialog 1) or, in the editor,
 * whether to keep the buttons' new places (dialog 10); MENU opens the in-game menu. Touches press
 * the on-screen buttons, or move them in the editor.
 */
public class TouchController implements View.OnKeyListener, View.OnTouchListener {

    protected JMainAct activity;
    /**
     * Set on the first BACK press, so further presses do nothing until it is set back to false.
     */
    public boolean dialogShowing = false;
    private final ControlLayout layout;
    /**
     * The button being dragged in the editor, or -1 when the last press hit no button.
     */
    private int moving = -1;

    TouchController(JMainAct activity) {
        this.activity = activity;
        layout = new ControlLayout(activity);
    }

    public final ControlLayout getControlLayout() {
        return layout;
    }

    /**
     * From the buttons dialog: true opens the editor (the game stays paused until it is left),
     * false puts the buttons back at their default places.
     */
    public final void editButtons(boolean edit) {
        if (edit) {
            ControlLayout.setEditMode(true);
            activity.getInputView().editing = true;
        } else {
            // reset() does not save; only save() makes these default places last.
            layout.reset();
        }
        activity.getInputView().invalidate();
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only key down acts, but key up is returned as handled too, so the system never sees
            // BACK.
            if (down && ControlLayout.isActive()) {
                activity.showDialog(10);
            } else if (down && !dialogShowing) {
                dialogShowing = true;
                // The emulator is paused before the dialog shows, so the game does not keep
                // running behind it.
                Emulator.pause();
                activity.showDialog(1);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (down) {
                activity.showMenu();
            }
            return true;
        }
        // Other keys are not consumed and go on to the view's own handling.
        return false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getActionMasked();
        if (ControlLayout.isActive()) {
            if (action == MotionEvent.ACTION_DOWN) {
                // A press outside every button gives -1, so the moves that follow drag nothing.
                moving = layout.find(x, y);
            } else if (action == MotionEvent.ACTION_MOVE && moving >= 0) {
                layout.move(moving, x, y);
            }
        } else {
            boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            // Only the first pointer's position is read, so only one button is pressed at a time;
            // sliding the finger moves the press to the button beneath it.
            layout.pressed = up ? -1 : layout.find(x, y);
        }
        activity.getInputView().invalidate();
        return true;
    }
}
