/*
 * Carries a WebView load failure: a message, the numeric error code and a description, which
 * OAuthDialog fills with the failing URL.
 */
package com.melrolio.share.oauth;

public class AuthException extends Throwable {
    private int errorCode;
    private String errorDescription;

    public AuthException(String detailMessage, int errorCode, String errorDescription) {
        super(detailMessage);

        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
