package com.games.west.ol;

import android.os.Bundle;
import android.os.Handler;

import com.melrolio.app.GameActivity;
import com.games.west.ol.news.NewsDialog;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.model.Notice;
import com.melrolio.platform.adapter.PlatformAdapter;
import com.melrolio.share.ShareHelper;

public class CardActivity extends GameActivity {

	public static CardActivity instance;
	public static GameFramework gameFramework;
	public static Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		mainHandler = new Handler();
		GameFramework.init(getApplication());
		super.onCreate(savedInstanceState);
		gameFramework = new GameFramework();
		gameFramework.attachViews(this, mFrameLayout);
		ShareHelper.context = this;
		GameFramework.setPlatformListener(createPlatformAdapter().createPlatformListener(this));
		GameFramework.onActivityCreate();
		new ActivityCountdown(this, 5000, 1000).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameFramework.onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameFramework.onActivityResume();
	}

	@Override
	protected void onPause() {
		GameFramework.onActivityPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		GameFramework.onActivityStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		GameFramework.onActivityDestroy();
		super.onDestroy();
	}

	private static PlatformAdapter createPlatformAdapter() {
		try {
			return (PlatformAdapter) LogoConfig.adapterClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void showPendingNews() {
		if (Notice.hasChanged()) {
			NewsDialog.showNotice(this, null);
		}
	}
}
