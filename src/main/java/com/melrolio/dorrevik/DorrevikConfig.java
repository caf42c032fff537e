/*
 * Holds mutable static settings that DorrevikLogin reads in its constructor to create and
 * configure the SDK instance, so they must be set beforehand.
 */
package com.melrolio.dorrevik;

public class DorrevikConfig {
    public static boolean debugMode = false;
    public static boolean showIconAfterLogin = true;
    public static int initLocation = 4;



    public static String merchantId = "";
    public static String appId = "";
    public static String appKey = "";
    public static String serverSeqNum = "";
    public static String serverId = "";
    public static String productName = "";

}
