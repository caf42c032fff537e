/*
 * Receives the outcome of a share as an integer status plus a message that may be null.
 */
package com.melrolio.share;

public interface ShareCallback {
	void onResult(int status, String message);
}
