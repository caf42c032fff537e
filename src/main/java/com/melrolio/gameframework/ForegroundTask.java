package com.melrolio.gameframework;

class ForegroundTask implements Runnable {
	private final boolean enabled;
	ForegroundTask(boolean enabled) {
		this.enabled = enabled;
	}
	public void run() {
		GameFramework.platformListener.login(enabled);
	}
}
