package com.melrolio.platform.adapter;

import android.app.Activity;

import com.melrolio.billing.BillingService;
import com.melrolio.billing.dorrevik.DorrevikBilling;
import com.melrolio.dorrevik.DorrevikLogin;
import com.melrolio.gameframework.PlatformListener;

// the build's platform: through it the game screen gets the platform's listener and billing
public class PlatformAdapter {

	public PlatformListener createPlatformListener(Activity activity) {
		return new DorrevikLogin(activity);
	}

	public BillingService createBillingService() {
		return new DorrevikBilling();
	}
}
