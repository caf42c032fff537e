package com.melrolio.gameframework;

/**
 * Calls the platform listener's onStop when run, if a listener is set.
 */
class StopTask implements Runnable {
	public void run() {
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onStop();
		}
	}
}
