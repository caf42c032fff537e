package com.melrolio.gameframework;

import android.app.Activity;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.model.Notice;

public abstract class PlatformListener {

	public enum PlatformState {
		Canceled(1), Registered(2);

		final int code;
		final int value;

		PlatformState(int code) {
			this.code = code;
			this.value = code;
		}
	}

	protected Activity activity;

	protected PlatformListener(int gcType, Activity activity) {
		this.activity = activity;
		LoginManager.setGcType(gcType);
	}

	// null state: the platform login succeeded and the game login goes on
	public void notifyLoginResult(PlatformState state, String message) {
		if (state != null) {
			GameFramework.sendErrorState(state, message);
		} else if (GameFramework.sessionManager.fakeMode) {
			GameFramework.sessionManager.loginFake();
		} else {
			GameFramework.sessionManager.loginReal();
		}
	}

	// the platform session ended (its token expired): the game closes its dialogs and logs in again
	public void notifyRelogin() {
		GameFramework.instance.onNotify(-14, null);
	}

	protected abstract void login(boolean needChangeAccount);

	protected abstract void showLogin(boolean needChangeAccount);

	protected abstract void logout();

	protected boolean onQuitConfirm() {
		return false;
	}

	protected void onCreate() {
	}

	protected void onStart() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onStop() {
	}

	protected void onDestroy() {
	}

	protected void onActiveState(boolean enabled) {
	}

	protected void onExit() {
	}

	protected void onFocus(boolean enabled) {
	}

	// the game's start, once the passport login went through: the notices are fetched
	protected void onUpdate() {
		Notice.update(activity);
	}

	protected void onVisibility(boolean visible) {
	}
}
