package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.westol.R;
import com.melrolio.gameframework.ResourceManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void logoScreenEndsInTheGameScreen() throws Exception {
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
        LogoActivity logo = controller.get();
        controller.windowFocusChanged(true);
        ImageView image = (ImageView) logo.findViewById(R.id.imgLogo);
        assertEquals(R.drawable.d_start, shadowOf(image.getDrawable()).getCreatedFromResId());

        TextView status = (TextView) logo.findViewById(R.id.resourceState);
        // The message is a fraction shown as a percentage: "0.5" is shown as 50%.
        logo.onStateChanged(ResourceManager.State.UNZIPING, "0.5");
        assertEquals("Preparing game resources 50%", status.getText().toString());
        // Unpacking runs on its own thread; this waits for it for at most 2 s (200 × 10 ms).
        for (int i = 0; i < 200 && !ResourceManager.getFile("app_icon.png").exists(); i++) {
            Thread.sleep(10);
        }
        // Once the pack is ready, the logo changes and the status line hides.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, status.getVisibility());
        // The second wait lets the logo screen hand over to the game screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());

        CardActivity card = Robolectric.buildActivity(CardActivity.class, next).setup().get();
        // CardActivity keeps itself and its framework in static fields.
        assertSame(card, CardActivity.instance);
        assertNotNull(CardActivity.gameFramework);
        // The engine's view is built on the new game activity.
        assertSame(card, Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getContext());
    }
}
