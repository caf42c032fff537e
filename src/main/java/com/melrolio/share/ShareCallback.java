package com.melrolio.share;

public interface ShareCallback {
	void onResult(int linkId, String message);
}
