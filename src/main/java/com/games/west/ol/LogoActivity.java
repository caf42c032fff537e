package com.games.west.ol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.westol.R;
import com.melrolio.app.LifecycleActivity;
import com.melrolio.app.RootActivityMarker;
import com.melrolio.framework.util.Logger;
import com.melrolio.gameframework.ResourceManager;
import com.melrolio.util.IoUtil;

/**
 * Splash screen that cycles through the logos while ResourceManager prepares resources, then hands
 * over to CardActivity.
 */
public class LogoActivity extends LifecycleActivity implements RootActivityMarker, ResourceManager.Listener {
    static {
        Logger.logMask = 0;
    }

    public LogoActivity(){
        super();
        // Both fades last 200 ms. FillAfter keeps the final alpha after each animation ends.
        fadeInAnim = createAlphaAnimation(0.0f, 1.0f, 200);
        fadeOutAnim = createAlphaAnimation(1.0f, 0f, 200);
        fadeInAnim.setAnimationListener(new FadeInListener(this));
        fadeOutAnim.setAnimationListener(new FadeOutListener(this));
        logoView = null;
        delayDone = false;
        handler = new LogoHandler(this);
    }

    private final int[] backgroundColors = {Color.WHITE, Color.WHITE};
    private final int[] logoResIds = {R.drawable.d_start, R.drawable.logo};
    /**
     * Holds the hold time in ms for each logo. It must be as long as logoResIds, as must
     * backgroundColors.
     */
    final long[] durations = {2000, 2000};
    /**
     * Starts at -1 so the first showNextLogo shows index 0. It also marks that the sequence has
     * not started.
     */
    int logoIndex = -1;
    private final int logoCount = logoResIds.length;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private ImageView logoView;
    private Animation createAlphaAnimation(float a, float b, long duration) {
        Animation anim = new AlphaAnimation(a, b);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Called once per fade-out. Going past the last index ends the splash.
     */
    final void showNextLogo() {
        logoIndex++;
        if (logoIndex < logoCount) {
            logoView.setImageResource(logoResIds[logoIndex]);
            ((View) logoView.getParent()).setBackgroundColor(backgroundColors[logoIndex]);
            logoView.startAnimation(fadeInAnim);
        } else {
            startCardActivity();
        }
    }

    /**
     * Earlier logos fade out straight away. The last one waits until resources are ready
     * (delayDone) and checks again every 1000 ms.
     */
    final void onFadeInDone() {
        if (logoIndex != logoCount -1 || delayDone) {
            logoView.startAnimation(fadeOutAnim);
        } else {
            handler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    private void startCardActivity() {
        // Finishing first and overriding the transition fades the splash out instead of using the
        // default animation.
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
        startActivity(new Intent(this, CardActivity.class));
    }

    @Override
    public void onStateChanged(ResourceManager.State status, String message) {
        // States without their own text, including READY, clear the status line.
        String msg = "";
        switch (status) {
            case SDCARD_UNMOUNTED:
                msg = getString(R.string.rm_SDCARD_UNMOUNTED);
                break;
            case UNZIP_ERROR:
                msg = getString(R.string.rm_UNZIP_ERROR);
                break;
            case DOWNLOAD_FAILED:
                msg = getString(R.string.rm_DOWNLOAD_FAILED);
                break;
            case UNZIPING:
                if (!TextUtils.isEmpty(message)) {
                    // message is a fraction, so "0.375" shows as 37%. A non-numeric message throws
                    // NumberFormatException.
                    double progress = Double.parseDouble(message);
                    int percent = (int) (progress * 100);
                    msg = getString(R.string.rm_UNZIPING, String.format("%d%%", percent));
                }
                break;
            case READY:
                handler.postDelayed(new HideTextTask(this), 1000);
                break;
            case REQUEST_DOWNLOAD:
                msg = getString(R.string.rm_NEED_DOWNLOAD);
                break;
        }
        statusText.setText(msg);
    }

    Handler handler;
    boolean delayDone;

    TextView statusText;

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        IoUtil.init(this, LogoConfig.emptyValue);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        logoView = (ImageView) findViewById(R.id.imgLogo);
        // Starts blank with the first logo's background, so the first fade-in is not preceded by a
        // stale image.
        logoView.setImageBitmap(null);
        ((View) logoView.getParent()).setBackgroundColor(backgroundColors[0]);
        statusText = (TextView) findViewById(R.id.resourceState);
        statusText.setText("");
        ResourceManager.init();
        ResourceManager.addListener(this);
        ResourceManager.start(this, AssetSourceConfig.assetSource, 0, 0);
    }

    @Override
    protected void onDestroy() {
        ResourceManager.removeListener(this);
        // Pending onFadeInDone checks are dropped so they do not run on a destroyed activity.
        handler.removeMessages(1000);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IoUtil.onFocus(this);
        // Only the first focus gain starts the sequence. Later focus changes leave it alone.
        if (logoIndex < 0) {
            showNextLogo();
        }
    }
}
