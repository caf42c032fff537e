/*
 * Holds an immutable pair of a numeric error code and its message text, which the SDK hands to the
 * game's error callbacks.
 */
package com.dorrevik;

public class DorrevikError {
    private final int code;
    private final String message;

    public DorrevikError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getMErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
