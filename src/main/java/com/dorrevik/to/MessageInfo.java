/*
 * Holds one inbox message; its field names match the JSON keys UserStore writes and reads.
 */
package com.dorrevik.to;

public class MessageInfo extends ResTO {
    public long id;
    public String iconUrl;
    public String title;
    public String date;
    public String content;
    public boolean read;
}
