/*
 * Lets code outside the input package create a TouchController, whose constructor is
 * package-private.
 */
package com.fenvonix.mame4droid.input;

import com.fenvonix.mame4droid.JMainAct;

public final class TouchFactory {

    public static TouchController create(JMainAct activity) {
        return new TouchController(activity);
    }
}
