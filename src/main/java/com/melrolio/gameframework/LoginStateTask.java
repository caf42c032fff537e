/*
 * Logs a login-state event and forwards its code and value to native code through
 * notifyForLoginToNative. It handles codes -1 to -10, -12, -14 and -15; any other code does
 * nothing. For every handled code except -14, the value is cast to String, so a value of another
 * type throws ClassCastException when the task runs.
 */
package com.melrolio.gameframework;

import com.melrolio.framework.util.Logger;

class LoginStateTask implements Runnable {
	final GameFramework framework;
	private final int command;
	private final Object value;

	LoginStateTask(GameFramework framework, int command, Object value) {
		this.framework = framework;
		this.command = command;
		this.value = value;
	}

	public void run() {
		switch (command) {
		case -15:
			// For -15 and -12, a null value throws NullPointerException here, before anything is
			// forwarded.
			Logger.logInfo("set registered: " + value.toString());
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -12:
			Logger.logInfo("sns login complete: " + value.toString());
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -14:
			Logger.logInfo("need relogin");
			// The -14 event always sends null and never reads value.
			GameFramework.notifyForLoginToNative(command, null);
			break;
		case -3:
			Logger.logInfo("show progress");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -5:
			Logger.logInfo("login to socket");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -7:
			Logger.logInfo("login to socket failed");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -10:
			Logger.logInfo("login to gamecenter: need relogin.");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -8:
			Logger.logInfo("login to gamecenter failed");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -6:
			Logger.logInfo("login success");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -9:
			Logger.logInfo("login to socket: need relogin.");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -4:
			Logger.logInfo("login failed");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -1:
			Logger.logInfo("login with new account");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		case -2:
			Logger.logInfo("need account");
			GameFramework.notifyForLoginToNative(command, (String) value);
			break;
		}
	}
}
