package com.gallazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Native graphics mode makes the Canvas really rasterize, so the pixels read back are the ones
 * drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppIconTest {

    @Test
    public void theIconIsDrawnWithRoundedCorners() {
        OUAppIcon icon = new OUAppIcon(RuntimeEnvironment.getApplication());
        icon.setScaleType(OUAppIcon.ScaleType.FIT_XY);
        icon.setImageDrawable(new ColorDrawable(Color.RED));
        icon.measure(View.MeasureSpec.makeMeasureSpec(182, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(182, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 182, 182);
        Bitmap screen = Bitmap.createBitmap(182, 182, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(91, 91));
        assertEquals(Color.RED, screen.getPixel(91, 0));
        // The centre and the middle of the top edge are red and the corners are transparent. So
        // only the corners are clipped and the edges are not inset.
        assertEquals(Color.TRANSPARENT, screen.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, screen.getPixel(180, 180));
    }

    @Test
    public void bitmapsPutOneAfterTheOtherAreCachedOnTheSdCardUnderTheirUrls() throws Exception {
        // The disk cache writes only while external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int icon = 1; icon <= 5; icon++) {
            BitmapDiskCache.putBitmap("http://www.adnetwork.example/icons/" + icon + ".png", "icon" + icon, bitmap);
        }
        for (int icon = 1; icon <= 5; icon++) {
            String url = "http://www.adnetwork.example/icons/" + icon + ".png";
            // The file name is the URL passed through Uri.encode, plus ".cache", under
            // com.gallazo/cache.
            File file = new File(Environment.getExternalStorageDirectory(), "com.gallazo/cache/" + Uri.encode(url) + ".cache");
            // Writes happen in the background. Wait up to 250 × 20 ms = 5 s for the file to get
            // data. The extra 100 ms lets a write that has started finish before reading.
            for (int i = 0; i < 250 && file.length() == 0; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // The file layout is an int (0 here), the name as UTF, then the encoded bitmap.
                assertEquals(0, in.readInt());
                assertEquals("icon" + icon, in.readUTF());
                Bitmap saved = BitmapFactory.decodeStream(in);
                assertEquals(4, saved.getWidth());
                assertEquals(Color.BLUE, saved.getPixel(2, 1));
            } finally {
                in.close();
            }
            // Deleted so a later run cannot pass on a file left from this one.
            assertTrue(file.delete());
        }
    }
}
