/*
 * Wraps one ShareCallback call with a fixed status code and message, so that it can be run later
 * as a Runnable.
 */
package com.melrolio.share;

class CallbackRunnable implements Runnable {

    private final ShareCallback callback;
    private final int code;
    private final String message;

    CallbackRunnable(ShareCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override public void run() {
        callback.onResult(code, message);
    }
}
