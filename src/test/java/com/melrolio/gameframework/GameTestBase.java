package com.melrolio.gameframework;

import org.junit.Before;

import java.lang.reflect.Field;

import standin.NativeGame;

/** GameFramework.init takes the process's Application once; Robolectric makes a new one for each test */
public abstract class GameTestBase {

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field application = GameFramework.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        NativeGame.calls.clear();
    }
}
