package com.dorrevik.widget.menu;

/** Handles the back key of a form: goes back one step, false when there is none. */
public interface BackHandler {
    /**
     * Returns true when a step was taken and the key is used up.
     */
    boolean handleBack();
}
