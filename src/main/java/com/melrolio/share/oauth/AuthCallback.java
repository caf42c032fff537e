/*
 * Receives the OAuth dialog's result: either the redirect URL or an AuthException.
 */
package com.melrolio.share.oauth;

interface AuthCallback {
    void onAuthSuccess(final String url);
    void onAuthError(final AuthException error);
}
