/*
 * Calls registerToNative with two flags: one says whether a last user is stored, the other whether
 * a fake last user is stored. Each flag is true only for a non-null, non-empty name.
 */
package com.melrolio.gameframework;

class RegisterTask implements Runnable {

	RegisterTask() {
	}

	public void run() {
		final GameFramework framework = GameFramework.instance;
		final boolean lastAccount = GameFramework.sessionManager.lastUser != null && GameFramework.sessionManager.lastUser.length() > 0;
		final boolean lastFakeAccount = GameFramework.sessionManager.fakeLastUser != null && GameFramework.sessionManager.fakeLastUser.length() > 0;
		GameFramework.registerToNative(framework, lastAccount, lastFakeAccount);
	}
}
