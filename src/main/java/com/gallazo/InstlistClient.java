/*
 * Keeps the device and app identity in static fields and makes the SDK's HTTP requests. init fills
 * the fields once, from Locale, Build, the package manager and Utils. If a host app id is set,
 * init then starts the once-only notify through NotifyThread. buildInstlistUrl and
 * replacePlaceholders put these fields into URLs, so AdSdk.init has to run before either is
 * called. fetchJson and pingUrl make blocking requests, and NotifyThread calls them on its own
 * thread.
 */
package com.gallazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class InstlistClient
{    
    static String appId;
    static String deviceId;    
    static String deviceType = "Android";
    static String countryCode;
    static String languageCode;
    static String protocolFlag;
    static String appVersion;
    static String osVersion;
    static String deviceName;
    static String macAddress;     
    static String ludid;  //android_id    
    static String secretKey;
    static String hostAppId;
    
    // 机型分辨率
    static String screenSize = "320x480";
    
    static String env = "";    
    
    /**
     * In debug mode, startNotifyOnce skips its once-only check. If randomIdEnabled is also set,
     * init replaces the device id with a random one.
     */
    static boolean debugMode;
    static boolean randomIdEnabled; 
    
    /**
     * Set at the start of init, so any later call returns at once.
     */
    static boolean initialized;
    
    /**
     * adsDomain must end with a slash, as the domains in NotifyThread do. Values are appended
     * unescaped; only deviceName was URL-encoded by init. The secret key is sent in the query.
     */
    static String buildInstlistUrl(String adsDomain)
    {
        StringBuilder query = new StringBuilder(adsDomain);
        
        query.append("instlist.php");            
        query.append("?ludid=").append(ludid);
        query.append("&country_code=").append(countryCode);
        query.append("&device_type=").append(deviceType);
        query.append("&app_id=").append(appId);
        query.append("&os_version=").append(osVersion);
        query.append("&library_version=").append("1.0.1");
        query.append("&language_code=").append(languageCode);
        query.append("&host_app_id=").append(hostAppId);
        query.append("&device_id=").append(deviceId); 
        query.append("&mac_address=").append(macAddress);
        query.append("&secret_key=").append(secretKey);
        query.append("&device_name=").append(deviceName);
        query.append("&app_version=").append(appVersion);
        query.append("&protoso=").append(protocolFlag);
        query.append("&env=").append(env);
        return query.toString();        
    }
        
    enum FetchState {NONE, DOING, SUCCESS};    
    static FetchState fetchState;
    
    /**
     * The secret key shows as *** when it is set, so its value never reaches the log. screenSize
     * is logged but is not sent by buildInstlistUrl.
     */
    static void logConfig()
    {
        Logger.logDebug("ludid: %s", ludid);
        Logger.logDebug("country_code: %s", countryCode);
        Logger.logDebug("device_type: %s", deviceType);
        Logger.logDebug("app_id: %s", appId);
        Logger.logDebug("os_version: %s", osVersion);
        Logger.logDebug("language_code: %s", languageCode);
        Logger.logDebug("host_app_id: %s", hostAppId);
        Logger.logDebug("device_id: %s", deviceId); 
        Logger.logDebug("mac_address: %s", macAddress);
        Logger.logDebug("secret_key: %s", secretKey == null ? null : "***");
        Logger.logDebug("device_name: %s", deviceName);
        Logger.logDebug("app_version: %s", appVersion);
        Logger.logDebug("protoso: %s", protocolFlag);
        Logger.logDebug("env: %s", env);
        Logger.logDebug("size: %s", screenSize);  
    }
    
    static void init(Context context)
    {
        if (initialized)
            return;
        
        initialized = true;
        fetchState = FetchState.NONE;        
        
        // getCountry returns the region code of the default locale, for example US, or an empty
        // string when the locale has no region.
        countryCode = Locale.getDefault().getCountry();
        
        osVersion = Build.VERSION.RELEASE;
        languageCode = Locale.getDefault().getLanguage();
        
        // Encoded because the name contains a space and goes into URLs. For example, manufacturer
        // Foo and model Bar give Foo%20Bar.
        deviceName = Uri.encode(Build.MANUFACTURER + " " + Build.MODEL);
        
        try
        {
            // If this lookup throws, appVersion stays null and the error is only logged.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            appVersion = pi.versionName;
        }
        catch (Exception ex)
        {
            Logger.logError(ex, "cant get app_version");
        }
        
        macAddress = Utils.getMacAddress(context);
        
        protocolFlag = Utils.getProtocolFlag(context);

        
        deviceId = Utils.getDeviceId(context);
        
        if (debugMode && randomIdEnabled)
        {
            // Debug-only random id: the digits of nextLong without the minus sign, padded with x
            // to 12 characters, then cut to the last 15. For example, -1234567 gives 1234567xxxxx,
            // and a 19-digit value keeps its last 15 digits.
            deviceId = String.valueOf(new Random().nextLong()).replace("-", "");
            deviceId = Utils.padRight(deviceId, 12, 'x');
            if (deviceId.length() > 15)
            {
                deviceId = deviceId.substring(deviceId.length() - 15);
            }
        }
        
        ludid = Utils.getAndroidId(context); //位数不足12位时,末尾用字母x补充    
        
        logConfig();        
       
        // TextUtils.isEmpty treats null and an empty string the same, so either one skips the
        // notify.
        if (!TextUtils.isEmpty(hostAppId))
        {
            startNotifyOnce(context);
        }
    }

    /**
     * Created when the class is initialized, so it is bound to the looper of the thread that first
     * uses InstlistClient.
     */
    static Handler mainHandler = new Handler();
    
    /**
     * Replaces every ##NAME## token in a URL from the server with the current field value. A token
     * that appears twice is replaced each time. The library-version token always becomes 1.0.1.
     * Each field used here must be non-null, because String.replace throws on a null replacement.
     */
    static String replacePlaceholders(String url)
    {
        return url
                .replace("##APP_ID##", appId)
                .replace("##DEVICE_ID##", deviceId)
                .replace("##DEVICE_TYPE##", deviceType)
                .replace("##COUNTRY_CODE##", countryCode)
                .replace("##LANGUAGE_CODE##", languageCode)
                .replace("##PROTOSO##", protocolFlag)         
                .replace("##APP_VERSION##", appVersion)
                .replace("##OS_VERSION##", osVersion)
                .replace("##DEVICE_NAME##", deviceName)
                .replace("##LIBRARY_VERSIOIN##", "1.0.1")
                .replace("##LUDID##", ludid);
    }
    
    static void startNotifyOnce(Context context)
    {
        // Outside debug mode, the Notified flag in the OUInstlist preferences stops a second run.
        // NotifyThread sets that flag only after every ping succeeds.
        if (!debugMode)
        {
            SharedPreferences prefs = context.getSharedPreferences("OUInstlist", Context.MODE_PRIVATE);
            if (prefs.getBoolean("Notified", false))
            {
                Logger.logDebug("has notified~");
                return;
            }
        }
        
        new NotifyThread(context).start();
    }
    
    /**
     * Returns true only for HTTP 200. The body is never read. Any exception, including a timeout
     * after 15 s to connect or 30 s to read, is logged and gives false.
     */
    static boolean pingUrl(String url)
    {   
        boolean success = false;
        HttpURLConnection connection = null;
        
        Logger.logDebug("Connect to %s", url);
        
        try
        {
            URL urlToFetch = new URL(url);
            connection = (HttpURLConnection) urlToFetch.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Logger.logDebug("Http Response: %1$d %2$s", responseCode, responseMessage);            
            success = (responseCode == HttpURLConnection.HTTP_OK);
        }
        catch (Exception ex)
        {
            Logger.logError(ex, "Failed connect to %s", url);
        }
        finally
        {
            // connection is still null if the URL cannot be parsed or opened. The empty catch
            // absorbs the resulting exception from disconnect.
            try
            {
                connection.disconnect();
            }
            catch (Exception ex)
            {                
            }
        }
        
        return success;        
    }
    
    /**
     * Any status other than 200 throws a RuntimeException whose text is the code and message, for
     * example 404 Not Found. Otherwise the body is decoded in the charset from Content-Type and
     * parsed as one JSON object, so a JSON array or a malformed body throws JSONException.
     */
    static JSONObject fetchJson(String url) throws IOException, JSONException 
    {
        Logger.logDebug("Connect to %s", url);
        
        HttpURLConnection connection = null;
        try 
        {
            URL urlToFetch = new URL(url);             
            connection = (HttpURLConnection) urlToFetch.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            // Locale.ENGLISH keeps the status digits ASCII whatever the device locale is.
            String response = String.format(Locale.ENGLISH, "%1$d %2$s", responseCode, responseMessage);            
            Logger.logDebug("Http Response: %s", response);            
            
            if (responseCode != HttpURLConnection.HTTP_OK) 
            {
                throw new RuntimeException(response);
            }
            
            String body = Utils.readResponseBody(connection);          
            Logger.logDebug("Http Content : %s", body);         
            return new JSONObject(body);
        } 
        finally 
        {
            try
            {
                connection.disconnect();
            }
            catch (Exception ex)
            {                
            }
        }
    }
    
    
    
    
}
