// The launcher of this build: stands in for the Android device. It starts the app under Robolectric
// from its launcher LogoActivity with the stand-in game and account servers on loopback, runs it until the
// game screen is up and shows the platform's login dialog, prints what the screens show and what the
// native game received, and writes screenshots to target/game-screen.png and target/login-dialog.png.
// Run: mvn -B test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
package com.games.west.ol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.AccountServer;
import standin.GameServer;
import standin.NativeGame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        AccountServer accounts = new AccountServer();
        System.setProperty("westol.gameServer", server.passportUrl());
        System.setProperty("westol.dorrevikServer", accounts.url());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.onWindowFocusChanged(true);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(logo).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the logo screen did not open the game screen");
        }
        print(logo, "logo screen (last frame)");
        Activity game = Robolectric.buildActivity(CardActivity.class, next).setup().get();
        NativeGame.await("registerToNative", 0);
        print(game, "game screen");
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("== dialog: " + login.getClass().getName());
        print(login.getWindow().getDecorView(), "  ");
        System.out.println("== the native game received:");
        for (NativeGame.Call call : NativeGame.calls) {
            System.out.println("  " + call);
        }
        screenshot(game.getWindow().getDecorView(), "target/game-screen.png");
        screenshot(login.getWindow().getDecorView(), "target/login-dialog.png");
        server.stop();
        accounts.stop();
    }

    static void print(Activity activity, String title) {
        System.out.println("== " + title + ": " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static void screenshot(View root, String path) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + path);
    }
}
