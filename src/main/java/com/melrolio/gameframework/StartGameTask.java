package com.melrolio.gameframework;

/**
 * Tells native code to start the game through startGameToNative.
 */
class StartGameTask implements Runnable {
	final GameFramework framework;
	StartGameTask(GameFramework framework) {
		this.framework = framework;
	}
	public void run() {
		GameFramework.startGameToNative();
	}
}
