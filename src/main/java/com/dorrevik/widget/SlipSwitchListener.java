/*
 * Receives a SlipSwitch's new on state after each flip.
 */
package com.dorrevik.widget;

public interface SlipSwitchListener {
    void onSwitchChanged(SlipSwitch view, boolean on);
}
