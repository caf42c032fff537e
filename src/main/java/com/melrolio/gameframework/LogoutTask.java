/*
 * Asks the platform listener to log out when run, if a listener is set.
 */
package com.melrolio.gameframework;

class LogoutTask implements Runnable {

	public void run() {		
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.logout();
		}
	}
}
