package com.melrolio.util;

// the same timer under the name the activities use
public class Countdown extends TickTimer {

	public Countdown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
