/*
 * Thread that carries one bitmap with its URL and key, and runs BitmapDiskCache.saveToDisk so the
 * PNG encoding and file write happen off the caller's thread.
 */
package com.gallazo;

import android.graphics.Bitmap;

final class CacheSaveThread extends Thread
{
    final String url;
    final String key;
    final Bitmap bitmap;
    
    CacheSaveThread(String url, String key, Bitmap bitmap)
    {
        super();
        this.url = url;
        this.key = key;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run()
    {
        BitmapDiskCache.saveToDisk(url, key, bitmap);
    }    
}
