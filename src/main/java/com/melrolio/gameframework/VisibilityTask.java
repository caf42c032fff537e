package com.melrolio.gameframework;

/**
 * Passes a fixed visibility flag to the platform listener's onVisibility when run, and is skipped
 * when no listener is set.
 */
class VisibilityTask implements Runnable {
	private final boolean enabled;
	VisibilityTask(boolean enabled) {
		this.enabled = enabled;
	}
	public void run() {
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onVisibility(enabled);
		}
	}
}
