package com.melrolio.gameframework;

/**
 * Passes a fixed focus flag to the platform listener's onFocus when run, and does nothing without
 * a listener.
 */
class FocusTask implements Runnable {
	private final boolean enabled;
	FocusTask(boolean enabled) {
		this.enabled = enabled;
	}
	public void run() {
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onFocus(enabled);
		}
	}
}
