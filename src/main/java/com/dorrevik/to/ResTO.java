package com.dorrevik.to;

/** A reply of the account server: code > 0 or a message is an error. */
public class ResTO {
    public int code;
    public String message;
}
