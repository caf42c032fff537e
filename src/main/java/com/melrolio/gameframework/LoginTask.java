package com.melrolio.gameframework;

class LoginTask implements Runnable {
	private final boolean fakeMode;
	LoginTask(boolean fakeMode) {
		this.fakeMode = fakeMode;
	}
	public void run() {
		// Expects GameFramework.platformListener to be set; a null listener throws here.
		GameFramework.platformListener.login(fakeMode);
	}
}
