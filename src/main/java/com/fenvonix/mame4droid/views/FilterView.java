package com.fenvonix.mame4droid.views;

/**
 * A picture filter drawn over the game; the app makes none (JMainAct.getFilter() is null).
 */
public interface FilterView {
}
