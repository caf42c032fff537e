/*
 * Holds a game listing in public String fields, which DownloadTask.fill can set by field name.
 */
package com.dorrevik.to;

public class GameInfo extends ResTO {
    public String iconUrl;
    public String name;
    public String desc;
    public String version;
    public String size;
    public String downloadUrl;
}
