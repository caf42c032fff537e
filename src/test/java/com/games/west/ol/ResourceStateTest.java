package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.games.westol.R;
import com.melrolio.gameframework.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This test class is the listener; it records every reported state and message in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceStateTest implements ResourceManager.Listener {

    private final List<ResourceManager.State> states = new ArrayList<ResourceManager.State>();
    private final List<String> messages = new ArrayList<String>();

    @Override
    public void onStateChanged(ResourceManager.State status, String message) {
        states.add(status);
        messages.add(message);
    }

    /**
     * The listener is added before the activity starts so the first report is caught. It is
     * removed afterwards so later tests get no reports.
     */
    private LogoActivity startUntilReported(int count) throws InterruptedException {
        ResourceManager.addListener(this);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // This polls for at most 3 s (300 × 10 ms); unpacking runs off the main thread.
        for (int i = 0; i < 300 && states.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ResourceManager.removeListener(this);
        return logo;
    }

    @Test
    public void packIsUnpackedWithProgressThenReady() throws Exception {
        // The first progress message is "0" and the last one before READY is "1"; progress is a
        // fraction.
        startUntilReported(4);
        assertEquals(ResourceManager.State.UNZIPING, states.get(0));
        assertEquals("0", messages.get(0));
        assertEquals(ResourceManager.State.UNZIPING, states.get(states.size() - 2));
        assertEquals("1", messages.get(states.size() - 2));
        assertEquals(ResourceManager.State.READY, states.get(states.size() - 1));
        assertTrue(ResourceManager.getFile("app_icon.png").length() > 0);
    }

    @Test
    public void failedUnpackIsShown() throws Exception {
        // A folder at the path of a file in the pack makes unpacking fail.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "res/app_icon.png").mkdirs());
        LogoActivity logo = startUntilReported(2);
        assertEquals(ResourceManager.State.UNZIP_ERROR, states.get(states.size() - 1));
        TextView status = (TextView) logo.findViewById(R.id.resourceState);
        assertEquals(logo.getString(R.string.rm_UNZIP_ERROR), status.getText().toString());
    }

    @Test
    public void unwritableFolderIsReportedAsUnmounted() throws Exception {
        // A plain file named "res" in place of the folder is reported as SDCARD_UNMOUNTED, as the
        // first state.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "res").createNewFile());
        LogoActivity logo = startUntilReported(1);
        assertEquals(ResourceManager.State.SDCARD_UNMOUNTED, states.get(0));
        TextView status = (TextView) logo.findViewById(R.id.resourceState);
        assertEquals(logo.getString(R.string.rm_SDCARD_UNMOUNTED), status.getText().toString());
    }
}
