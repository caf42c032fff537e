package com.melrolio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment channel of the game. Its worker runs the initialization, the data loading and each purchase in
 * turn on the UI thread; a purchase holds the worker until its result comes (finishPurchase), and a paused
 * service holds it until it is resumed.
 */
public abstract class BillingService {

	/**
	 * The application context, so no activity is held past its life.
	 */
	static Context appContext;

	BillingWorker worker;
	boolean paused;
	/**
	 * Runs on the main looper: tasks, results and pause changes all run on the UI thread, one
	 * after another.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	static void log(String format, Object... args) {
		Logger.logDebugFormat("billing", format, args);
	}

	public void start(Context context) {
		appContext = context.getApplicationContext();
		worker = new BillingWorker(this);
		// Initialization, then data loading, then each purchase in the order purchase() was
		// called.
		worker.enqueue(new InitTask(this));
		worker.enqueue(new LoadDataTask(this));
		worker.start();
	}

	public abstract boolean isResultSuccess(int result);

	public abstract String getResultMessage(int result);

	/** the title of the purchase result: the app's name */
	public String getTitle(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	protected void initialize(Context context) {
	}

	void loadData(Context context) {
	}

	protected abstract void startPurchase(Activity activity, IapProduct item, PurchaseCallback callback);

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** what the payment server hands back to the game server with the payment: the game account and the item */
	protected String buildExtInfo(IapProduct item) {
		try {
			return new JSONObject().put("AUTH_KEY", LoginManager.getInstance().getGameId())
					.put("ItemKey", item.getSku()).toString();
		} catch (JSONException e) {
			// The JSONException is rethrown unchecked, so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}

	public void purchase(Activity activity, IapProduct item, PurchaseCallback callback) {
		// The purchase is queued, not run now: it waits for the tasks before it and for any pause.
		worker.enqueue(new PurchaseTask(this, item, activity, callback));
	}

	public void finishPurchase(IapProduct item, PurchaseCallback callback, int result) {
		// Posted to the UI thread; it is the finish task that lets the worker go past the
		// purchase.
		handler.post(new FinishTask(this, item, result, callback));
	}

	public void setPaused(boolean paused) {
		// Applied on the UI thread, in order with the tasks already posted there.
		handler.post(new SetPausedTask(this, paused));
	}

	void onResumeWork() {
		// Wakes the worker that the pause was holding.
		worker.signal();
	}

	void onPauseWork() {
	}

	/** runs a task on the UI thread; the worker goes on after it, or after the purchase's result */
	void runTask(final Runnable task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				task.run();
				// A purchase does not release the worker when its start returns; the worker waits
				// for finishPurchase.
				if (!(task instanceof PurchaseTask)) {
					worker.signal();
				}
			}
		});
	}
}
