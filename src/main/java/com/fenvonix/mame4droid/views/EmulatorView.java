/*
 * A SurfaceView whose size comes from the scaling mode; its activity reference is set after
 * inflation through setActivity.
 */
package com.fenvonix.mame4droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fenvonix.mame4droid.JMainAct;

/**
 * The surface the emulator core draws the game's picture on, sized by the screen size setting.
 */
public class EmulatorView extends SurfaceView {

    protected JMainAct activity = null;

    public EmulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setActivity(JMainAct activity) {
        this.activity = activity;
    }

    // 1-5: a 4:3 picture 60% to 100% of the screen's height; 6: the whole screen
    public final void setScalingMode(int mode) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer math that multiplies before dividing: a 1080-pixel-high screen at mode 3 gives
        // 1080 × 80 / 100 = 864 high and 864 × 4 / 3 = 1152 wide.
        int height = mode == 6 ? dm.heightPixels : dm.heightPixels * (50 + mode * 10) / 100;
        int width = mode == 6 ? dm.widthPixels : height * 4 / 3;
        // Gravity.CENTER centres the picture in its FrameLayout parent, leaving bars around it.
        setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }
}
