package com.melrolio.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// calls onTick every countDownInterval ms on the UI thread and onFinish once millisInFuture
// ms have passed; a millisInFuture of 0 or less ticks until cancel()
public class TickTimer implements Runnable {

	private final long millisInFuture;
	private final long countDownInterval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long stopTime;

	public TickTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public TickTimer start() {
		cancel();
		stopTime = SystemClock.uptimeMillis() + millisInFuture;
		schedule();
		return this;
	}

	private void schedule() {
		long left = stopTime - SystemClock.uptimeMillis();
		handler.postDelayed(this, millisInFuture > 0 ? Math.min(countDownInterval, left) : countDownInterval);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	protected void onTick() {
	}

	public void onFinish() {
	}

	@Override
	public void run() {
		if (millisInFuture > 0 && stopTime <= SystemClock.uptimeMillis()) {
			onFinish();
		} else {
			onTick();
			schedule();
		}
	}
}
