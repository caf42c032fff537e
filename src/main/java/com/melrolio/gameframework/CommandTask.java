/*
 * Sends a command type and its text to native code through commandToNative, and turns a null text
 * into an empty string.
 */
package com.melrolio.gameframework;

class CommandTask implements Runnable {
	final GameFramework framework;
	private final int type;
	private final String text;
	CommandTask(GameFramework framework, int type, String text) {
		this.framework = framework;
		this.type = type;
		this.text = text;
	}
	public void run() {
		GameFramework.commandToNative(type, text != null ? text : "");
	}
}
