/*
 * Passes a fixed active flag to the platform listener's onActiveState when run, and is skipped
 * when no listener is set.
 */
package com.melrolio.gameframework;

class ActiveStateTask implements Runnable {
	private final boolean enabled;
	ActiveStateTask(boolean enabled) {
		this.enabled = enabled;
	}
	public void run() {
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onActiveState(enabled);
		}
	}
}
