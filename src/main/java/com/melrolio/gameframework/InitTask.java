package com.melrolio.gameframework;

class InitTask implements Runnable {
	private final boolean enabled;
	InitTask(boolean enabled) {
		this.enabled = enabled;
	}
	public void run() {
		GameFramework.platformListener.showLogin(enabled);
	}
}
