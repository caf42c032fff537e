package com.melrolio.gameframework;

/**
 * Callback that receives a numeric command and its text; each implementor decides what each code
 * means.
 */
public interface NativeCommandListener {
	void handleCommand(int command, String text);
}
