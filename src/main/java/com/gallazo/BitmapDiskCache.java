/*
 * Writes bitmaps to one file per URL on external storage, off the calling thread. putBitmap stores
 * the latest bitmap in a volatile static field and starts a CacheSaveThread, which calls
 * saveToDisk. saveToDisk asks getCacheFile for the path, writes an int 0, then the key, then PNG
 * data. It deletes the file when compress reports failure or when writing or closing throws.
 */
package com.gallazo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class BitmapDiskCache
{    
    private static String cacheDir = "com.gallazo/cache";

    private static volatile Bitmap currentBitmap;
    
    /**
     * Returns null when external storage is not mounted. Otherwise Uri.encode turns the whole URL
     * into a single file name, so its slashes do not create subfolders, and the parent folder is
     * created.
     */
    private static File getCacheFile(String url)
    {
        if (!Utils.isSdCardMounted())
        {
            return null;
        }
        
        File file = new File(
                Environment.getExternalStorageDirectory(),
                cacheDir + File.separator + Uri.encode(url) + ".cache");
        
        file.getParentFile().mkdirs();
        
        return file;
    }
    
    @SuppressWarnings("resource")
    static void saveToDisk(String url, String key, Bitmap bitmap)
    {
        File file = getCacheFile(url);
        
        if (file == null)
            return;
        
        Logger.logDebug("saveToDisk");        
        DataOutputStream stream = null;
        
        boolean bSuccess = false;
        
        try
        {
            stream = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file)));
            
            // File layout: a four-byte int 0, the key in modified UTF-8 from writeUTF, then the
            // PNG bytes. PNG is lossless, so the quality value 100 has no effect.
            stream.writeInt(0);
            stream.writeUTF(key);
            bSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        catch(Exception ex)
        {
            Logger.logError(ex, "failed to save to disk");
        }        
        finally
        {
            try
            {
                stream.flush();
                stream.close();
            }
            catch(Exception ex)
            {
                bSuccess = false;
            }
        }
        
        // bSuccess is true only if compress succeeded and the flush and close did not throw.
        if (!bSuccess)
        {
            file.delete();
        }
    }
    
    static void putBitmap(String url, String key, Bitmap bitmap)
    {
        currentBitmap = bitmap;
        
        new CacheSaveThread(url, key, bitmap).start();
        
    }
    
    
    
}
