/*
 * Notifies the platform listener of exit if one is set, and then kills the process in either case.
 */
package com.melrolio.gameframework;

import com.melrolio.app.Application;

class ExitTask implements Runnable {
	public void run() {
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.onExit();
		}
		Application.killProcess();
	}
}
