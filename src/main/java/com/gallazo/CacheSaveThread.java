package com.gallazo;

import android.graphics.Bitmap;

final class CacheSaveThread extends Thread
{
    final String key;
    final Bitmap bitmap;
    
    CacheSaveThread(String key, Bitmap bitmap)
    {
        super();
        this.key = key;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run()
    {
        BitmapDiskCache.saveToDisk(key, bitmap);
    }    
}
