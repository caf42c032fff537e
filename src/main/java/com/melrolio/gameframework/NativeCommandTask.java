/*
 * Dispatches a command that arrives from native code. Any failure, including a missing helper, is
 * logged rather than thrown.
 */
package com.melrolio.gameframework;

import com.melrolio.framework.util.Logger;

class NativeCommandTask implements Runnable {
	private final int code;
	private final String data;
	NativeCommandTask(int code, String data) {
		this.code = code;
		this.data = data;
	}
	public void run() {
		try {
			// Codes from cmdUnknown through cmdSetServer, inclusive, update the game view; all
			// other codes go to nativeHelper.
			if (code >= GameFramework.cmdUnknown && code <= GameFramework.cmdSetServer) {
				GameFramework.instance.updateGameView(code, data);
			} else {
				if (GameFramework.instance.nativeHelper == null) {
					// This is thrown only so that the catch below logs it.
					throw new RuntimeException("mNativeCommandListener == null");
				}
				GameFramework.instance.nativeHelper.handleCommand(code, data);
			}
		} catch (Exception err) {
			Logger.logError(err);
		}
	}
}
