package com.melrolio.gameframework;

class ShowLoginTask implements Runnable {
	private final boolean fakeMode;
	ShowLoginTask(boolean fakeMode) {
		this.fakeMode = fakeMode;
	}
	public void run() {
		GameFramework.platformListener.showLogin(fakeMode);
	}
}
