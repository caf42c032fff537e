/*
 * Data for one icon: its source URL, its cache key, and its image in either decoded or raw form.
 */
package com.gallazo;

import android.graphics.Bitmap;

class ImageData
{
    static int version = 3;
    public String sourceUrl;
    public Bitmap bitmap;       // 当有它时,说明是准备好的
    public byte[] rawBytes;     // 当有它时,需要将它解析了,创建bitmap, 缓存到磁盘, 并置为null
    public String cacheName;
}
