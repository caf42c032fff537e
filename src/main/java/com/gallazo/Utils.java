/*
 * Static helpers for the SDK. They decode a bitmap sized to a target, read a PNG header, read HTTP
 * bodies, pad strings and check external storage. They also gather the MAC address, Android ID and
 * telephony device id. The identity getters catch exceptions from the system services and log them
 * instead of passing them on.
 */
package com.gallazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Utils
{
    /**
     * Decodes in two passes. The first reads only the image size, from the PNG header when it can
     * or else from a bounds-only decode. The second decodes with inSampleSize = min(srcW/reqW,
     * srcH/reqH). For example, a 600x600 image for a 100x100 view gives 6, which the decoder
     * rounds down to 4. reqWidth and reqHeight must be non-zero.
     */
    static Bitmap decodeSampledBitmap(byte[] imageData, int reqWidth, int reqHeight)
    {   
        if (imageData == null)
            return null;
        
        BitmapFactory.Options options = new BitmapFactory.Options();        
                
        // Don't actually load the bitmap, just the header
        options.inJustDecodeBounds = true;

        // For PNG data the size comes straight from the IHDR bytes, without calling the decoder.
        if (!readPngHeader(imageData, 0, imageData.length, options))
        {
            // Determine dimensions of non-PNG bitmap
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        }
        
        Logger.logDebug("src: %1$dx%2$d", options.outWidth, options.outHeight);
        Logger.logDebug("dst: %1$dx%2$d", reqWidth, reqHeight);        
        
        // Integer division truncates. A source smaller than the target gives 0, which the decoder
        // treats as 1, meaning no downsampling.
        options.inSampleSize = Math.min(
                options.outWidth / reqWidth,
                options.outHeight / reqHeight);
        
        Logger.logDebug("inSampleSize: %d", options.inSampleSize);
        
        options.inJustDecodeBounds = false;        
        
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    } 
    
    

    static String getProtocolFlag(Context context)
    {
        // Returns the fixed flag 0 and does not read the context.
        return "0";
    }

    /**
     * Appends padChar until s reaches fixedLen, and returns longer strings unchanged. For example,
     * abc with 6 and x gives abcxxx. s must not be null.
     */
    static String padRight(String s, int fixedLen, char padChar)
    {
        if (s.length() < fixedLen)
        {
            StringBuilder sb = new StringBuilder(s);
            int intPadLen = fixedLen - sb.length();
            for (; intPadLen > 0; intPadLen--)
            {
                sb.append(padChar); // 在末尾补上字符
            }
            s = sb.toString(); // 返回结果
        }
        return s;
    }

    /**
     * get response body
     * @param conn
     * @return
     * @throws IOException
     */
    static String readResponseBody(HttpURLConnection conn) throws IOException
    {
        String type = conn.getContentType();
        // Takes everything after charset= as the encoding, for example GBK from text/html;
        // charset=GBK. A missing or empty charset falls back to UTF-8.
        String encoding = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : null;
        if (TextUtils.isEmpty(encoding))
        {
            encoding = "UTF-8";
        }
        
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return new String(Utils.readAll(conn.getInputStream()), encoding);
    }

    static boolean isSdCardMounted()
    {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state));
    }
    
    /**
     * Looks at 24 bytes starting at position for the PNG signature, followed by an IHDR chunk of
     * length 13. If both match, it copies the big-endian width and height into options and returns
     * true. Fewer than 24 bytes, or any mismatch, returns false and leaves options unchanged.
     */
    static boolean readPngHeader(
            byte[] bytes, 
            int position, 
            int dataLength, 
            BitmapFactory.Options options)
    {
        boolean result = false;
        if (dataLength >= 24)
        {            
            // wrap with an offset starts reading at position. ByteBuffer is big-endian by default,
            // so the later order call only makes that explicit.
            ByteBuffer buffer = ByteBuffer.wrap(bytes, position, 24);
            
            // PNG signature, first 8 bytes
            long signature = buffer.getLong();
            
            // IHDR chunk length
            buffer.order(ByteOrder.BIG_ENDIAN);
            int ihdrSize = buffer.getInt();               
            
            if (signature == 0x89504e470d0a1a0aL && ihdrSize == 13)
            {               
                byte[] b = new byte[4];
                buffer.get(b);
                String ihdrLabel = new String(b);
                
                if ("IHDR".equals(ihdrLabel))
                {
                    options.outWidth = buffer.getInt();
                    options.outHeight = buffer.getInt();
                    result = true;
                }
            }
        }    
        
        return result;
    }
    
    /**
     * Reads 2048-byte chunks until read returns -1. The finally block closes the stream even if a
     * read throws.
     */
    static byte[] readAll(InputStream stream) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        
        try
        {
            while (true)
            {
                int bytesRead = stream.read(buffer);
                if (bytesRead > -1)
                {
                    bos.write(buffer, 0, bytesRead);
                }
                else
                {
                    break;
                }
            }
        }
        finally
        {
            stream.close();
        }
        return bos.toByteArray();
    }    
    

    /**
     * MAC地址, 大写并去掉冒号。
     * @param context
     * @return
     */
    static String getMacAddress(Context context)
    {
        // Starts empty, so a missing Wi-Fi service or connection info gives an empty string. If
        // the system returns null, null is returned. For example, aa:bb:cc:dd:ee:ff becomes
        // AABBCCDDEEFF.
        String macAddress = "";
        try
        {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null)
            {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null)
                {
                    macAddress = info.getMacAddress();
                    if (macAddress != null && macAddress.length() > 0)
                    {
                        macAddress = macAddress.toUpperCase().replace(":", "");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logError(ex, "failed to get mac address");
        }           
        return macAddress;
    }
    
    static String getAndroidId(Context context)
    {
        String androidId = "";
        try
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch(Exception ex)
        {
            Logger.logError(ex, "failed to get android id");
        }        
        // A null id or a failed lookup becomes an empty string, which padRight turns into twelve x
        // characters. A 16-character id is returned as it is.
        return padRight(androidId == null ? "" : androidId, 12, 'x'); 
    }
    
    /**
     * DeviceID: getDeviceId()<br>
     * 需先获取READ_PHONE_STATE 权限 
     * @param context
     * @return
     */
    static String getDeviceId(Context context)
    {
        // Tries the telephony device id first. It falls back to ANDROID_ID when that id is null or
        // empty, or when the call threw, such as a SecurityException without READ_PHONE_STATE. The
        // result is padded with x to at least 12 characters.
        String deviceId = "";
        
        if (TextUtils.isEmpty(deviceId))
        {
            try
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
            catch (Exception ex)
            {
                Logger.logError(ex, "failed to get deviceID");
            }
        }
        
        if (TextUtils.isEmpty(deviceId))
        {
            try
            {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID); 
                //获取ANDROID_ID 
            }
            catch(Exception ex)
            {
                Logger.logError(ex, "failed to get android id");
            }                    
        }
         
        return padRight(deviceId, 12, 'x');        
    }       
}
