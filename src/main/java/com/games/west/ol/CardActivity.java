/*
 * The game's activity wires the game framework to the build's platform. onCreate makes the
 * framework, the adapter's platform listener and billing, and each lifecycle callback is forwarded
 * to the framework. Billing results come back through onActivityResult and onResult, and the game
 * drives purchases with startPurchase, stopPurchase and doPurchase.
 */
package com.games.west.ol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melrolio.app.GameActivity;
import com.games.west.ol.dialog.MessageDialog;
import com.games.west.ol.iap.IapManager;
import com.games.west.ol.news.NewsDialog;
import com.melrolio.billing.BillingService;
import com.melrolio.billing.IapProduct;
import com.melrolio.billing.PurchaseCallback;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.model.Notice;
import com.melrolio.platform.adapter.PlatformAdapter;
import com.melrolio.share.ShareHelper;

import org.json.JSONObject;

public class CardActivity extends GameActivity implements PurchaseCallback {

    /**
     * Static handles set in onCreate for code that has no reference to the activity; each new
     * onCreate replaces them.
     */
    public static CardActivity instance;
    public static GameFramework gameFramework;
    public static Handler mainHandler;
    private BillingService billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        mainHandler = new Handler();
        // The framework is initialised with the application before super.onCreate runs.
        GameFramework.init(getApplication());
        super.onCreate(savedInstanceState);
        gameFramework = new GameFramework() {
            // the passport login (-13) starts the game and fetches the notices: pending news opens 5 s later
            @Override
            public void onNotify(int notification, Object data) {
                super.onNotify(notification, data);
                if (notification == -13) {
                    new ActivityCountdown(CardActivity.this, 5000, 1000).start();
                }
            }
        };
        gameFramework.attachViews(this, mFrameLayout);
        ShareHelper.context = this;
        PlatformAdapter platform = createPlatformAdapter();
        GameFramework.setPlatformListener(platform.createPlatformListener(this));
        billing = platform.createBillingService();
        billing.start(this);
        GameFramework.onActivityCreate();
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
        // The framework hears of pause, stop and destroy before the superclass does, and of start
        // and resume after it.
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
            // The adapter class comes from LogoConfig; any failure to create it stops the activity
            // with an IllegalStateException.
            return (PlatformAdapter) LogoConfig.adapterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees each result first; only results it does not claim reach the superclass.
        if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** the products come from the game server once, then go to the game; purchases may go on */
    public void startPurchase() {
        // The first call queries the products; later calls send the known list to the game and
        // resume purchases.
        if (IapProduct.getItems().isEmpty()) {
            IapManager.queryProducts();
        } else {
            IapManager.sendProductList(false);
            billing.setPaused(false);
        }
    }

    void stopPurchase() {
        billing.setPaused(true);
    }

    /** the game buys the product of the ItemKey it names */
    void doPurchase(JSONObject params) {
        String key = params.optString("ItemKey");
        // Every product whose SKU equals ItemKey is bought; with no match nothing happens.
        for (IapProduct item : IapProduct.getItems()) {
            if (item.getSku().equals(key)) {
                billing.purchase(this, item, this);
            }
        }
    }

    @Override
    public void onResult(int result, IapProduct item) {
        // Every result, success or not, is shown as a message with the billing service's title and
        // its text for that code.
        MessageDialog.show(this, billing.getTitle(this), billing.getResultMessage(result));
    }

    void showPendingNews() {
        // Opens the notice dialog only when Notice saw new unread notices.
        if (Notice.hasChanged()) {
            NewsDialog.showNotice(this, null);
        }
    }
}
