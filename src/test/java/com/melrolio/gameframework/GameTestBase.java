package com.melrolio.gameframework;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.NativeGame;

/** GameFramework.init takes the process's Application once; Robolectric makes a new one for each test */
public abstract class GameTestBase {

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field application = GameFramework.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        // Calls left over from the last test would satisfy this test's awaits.
        NativeGame.calls.clear();
    }

    /** runs the UI thread until done, for at most 5 s, while the servers and background tasks answer */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 × 10 ms gives 5 s. It returns without failing when time runs out, and the caller's
        // assertions report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
