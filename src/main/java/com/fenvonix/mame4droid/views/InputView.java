/*
 * On every invalidate, draws over the game the buttons that ControlLayout counts for the current
 * mode, plus a status line. The activity must be set through setActivity before the first draw,
 * because onDraw reads it without a null check.
 */
package com.fenvonix.mame4droid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvonix.mame4droid.JMainAct;
import com.fenvonix.mame4droid.input.ControlLayout;

/**
 * Lies over the game's picture: draws the on-screen buttons (pressed, or all of them while being
 * moved in the editor) and the status text.
 */
public class InputView extends View {

    public String statusText = "";
    public boolean editing = false;
    protected JMainAct activity = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setActivity(JMainAct activity) {
        this.activity = activity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ControlLayout layout = activity.getTouchController().getControlLayout();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < layout.count(); i++) {
            Rect r = layout.buttons[i];
            // There are three fill colours: one for every button while editing, one for the
            // pressed button, and one for the rest.
            paint.setColor(editing ? 0xC0FFC107 : i == layout.pressed ? 0xC0E53935 : 0x80FFFFFF);
            canvas.drawOval(new RectF(r), paint);
            paint.setColor(Color.BLACK);
            // The label size is a third of the button height, and the baseline sits a ninth below
            // the centre so the glyphs look centred. For a 100-pixel button that gives 33.3 and
            // 11.1.
            paint.setTextSize(r.height() / 3f);
            canvas.drawText(ControlLayout.LABELS[i], r.exactCenterX(), r.exactCenterY() + r.height() / 9f, paint);
        }
        // Alignment and colour are reset because the loop left them centred and black.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        canvas.drawText(statusText, 10, 30, paint);
    }
}
