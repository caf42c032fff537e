package com.melrolio.gameframework;

class ResumeTask implements Runnable {

	public void run() {		
		if (GameFramework.platformListener != null) {
			GameFramework.platformListener.logout();
		}
	}
}
