/*
 * Lists the share targets; each request code is ShareHelper.requestCodeOffset plus the constant's
 * ordinal.
 */
package com.melrolio.share;

public enum ShareType {
    SinaWeibo,
    Facebook,
    Twitter,
    SMS,
    Mail;

    public int getRequestCode() {
        return ShareHelper.requestCodeOffset + ordinal();
    }
}
