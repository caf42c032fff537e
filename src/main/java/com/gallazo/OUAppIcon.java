/*
 * ImageView that draws its content clipped to a rounded rectangle the size of the view. On the
 * first draw, updateRoundedClip builds the clip path from the current width and height. If an
 * ImageData is attached, it also decodes the raw bytes down to the view size, gives the bitmap to
 * BitmapDiskCache and displays it. onDraw then clips each draw to that path.
 */
package com.gallazo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OUAppIcon extends ImageView
{
    /**
     * Built once on the first draw and reused after that, so it keeps the size the view had at
     * that moment.
     */
    private Path clipPath;
    private ImageData imageHolder; 
    
    public OUAppIcon(Context context)
    {
        super(context);
    }

    public OUAppIcon(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public OUAppIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void updateRoundedClip()
    {
        if (clipPath == null)
        {
            clipPath = new Path();
            float right = getWidth();
            float bottom = getHeight();
            // Each corner radius is 15/182 of the side, computed in integer math before conversion
            // to float. For example, width 182 gives 15 and width 100 gives 1500/182 = 8.
            float rx = getWidth() * 15 / 182;
            float ry = getHeight() * 15 / 182;
            
            clipPath.addRoundRect(new RectF(0, 0, right, bottom), rx, ry, Path.Direction.CW);
            
            if (imageHolder != null)
            {
                if (imageHolder.bitmap == null)
                {
                    // Decoding waits for the first draw, when the view has a size the sample size
                    // can match. rawBytes is then cleared so the encoded bytes are not kept
                    // alongside the bitmap.
                    imageHolder.bitmap = Utils.decodeSampledBitmap(imageHolder.rawBytes, getWidth(), getHeight());
                    BitmapDiskCache.putBitmap(imageHolder.sourceUrl, imageHolder.cacheName, imageHolder.bitmap);
                    imageHolder.rawBytes = null;
                }
                setImageBitmap(imageHolder.bitmap);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {   
        updateRoundedClip();             
        
        // Saving and restoring to the count keeps the clip from applying to anything drawn later
        // on the same canvas.
        int restoreCount = canvas.save();
        
        canvas.clipPath(clipPath);
        
        super.onDraw(canvas);
        
        canvas.restoreToCount(restoreCount);
    }
}
