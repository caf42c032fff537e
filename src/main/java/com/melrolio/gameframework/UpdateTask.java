package com.melrolio.gameframework;

/**
 * Calls the platform listener's onUpdate when run, and does nothing if no listener is set.
 */
class UpdateTask implements Runnable {
	final GameFramework framework;
	UpdateTask(GameFramework framework) {
		this.framework = framework;
	}
	public void run() {	
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onUpdate();
		}
	}
}
