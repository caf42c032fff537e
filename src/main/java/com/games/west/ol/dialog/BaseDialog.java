/*
 * Provides the shared base for the game's dialogs. It sets the layout passed to its constructor
 * and offers helpers that find views by id to set text, visibility, click listeners and
 * screen-scaled margins, and it opens MessageDialog popups. When a subclass calls enableTimer, a
 * timer is created in onStart and cancelled in onStop, and DialogTimer forwards each of its ticks
 * to onTick. contentReady turns true once onCreateContent has set the layout, so subclass setters
 * can tell whether to touch views or only store values.
 */
package com.games.west.ol.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.westol.R;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.util.IoUtil;
import com.melrolio.util.TickTimer;

public class BaseDialog extends com.melrolio.app.BaseDialog implements View.OnClickListener {
    private int layoutId;
    /**
     * Set only in onCreateContent; setters called before the layout exists check it and store
     * their values instead of updating views.
     */
    private boolean contentReady;
    private TickTimer timer;
    /**
     * Read only when onStart calls startTimer, so it must be set before the dialog starts.
     */
    private boolean timerEnabled;

    public BaseDialog(Context context, int dialogId, int layoutId) {
        super(context, dialogId);

        this.layoutId = layoutId;
    }

    private void startTimer() {
        if (timerEnabled) {
            // Passes 0 and 1000 to the timer and keeps the instance so stopTimer can cancel it;
            // DialogTimer sends each tick to this dialog's onTick.
            timer = new DialogTimer(this, 0, 1000).start();
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared so a repeated onStop does nothing and the next onStart builds a fresh timer.
            timer = null;
        }
    }

    // Scales a size laid out for a 480-pixel-wide screen to the actual screen width.
    protected final int scale(int value) {
        // Multiplies before dividing so integer truncation happens once at the end; on a 720-pixel
        // screen, 22 becomes 22 * 720 / 480 = 33.
        return value * IoUtil.getScreenWidth() / 480;
    }

    public final MessageDialog showDialogByRes(int titleResId, int messageResId) {
        return showDialogByRes(titleResId, messageResId, null);
    }

    public final MessageDialog showDialogByRes(int titleResId, int messageResId,
                                               View.OnClickListener clickListener) {
        MessageDialog dialog = new MessageDialog(getContext());

        // MessageDialog overrides setTitle(int) to resolve and store the string, so the title
        // survives being set before show.
        dialog.setTitle(titleResId);
        dialog.setMessageRes(messageResId);
        dialog.setClickListener(clickListener);

        dialog.show();

        return dialog;
    }

    public final MessageDialog showDialog(String message) {
        // The generic message string resource serves as the title.
        return showDialog(getString(R.string.Message), message);
    }

    public final MessageDialog showDialog(String title, String message) {
        return showDialog(title, message, null);
    }

    public final MessageDialog showDialog(String title, String message,
                                          View.OnClickListener clickListener) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setClickListener(clickListener);
        dialog.show();

        return dialog;
    }

    public final String formatString(int stringResId, Object... args) {
        return GameFramework.getFormattedString(stringResId, args);
    }

    @Override
    protected void onCreateContent() {
        setContentView(layoutId);
        contentReady = true;
    }

    protected final void setMargins(int theViewId, int left, int width,
                                    int right) {
        // Returns silently when the layout lacks this view, so margins can be applied to optional
        // views.
        View theView = findViewById(theViewId);
        if (theView == null) {
            return;
        }

        // The cast assumes the view's parent supplies margin-aware layout params; any other kind
        // throws here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) theView
                .getLayoutParams();
        params.leftMargin = scale(left);
        params.rightMargin = scale(right);
        // A width of zero or less keeps the layout's own width and scales only the margins.
        if (width > 0) {
            params.width = scale(width);
        }
        // Assigning the params again makes the view request a new layout with the changed values.
        theView.setLayoutParams(params);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onTick() {

    }

    public final void bindClickListener(int resourceId, View.OnClickListener listener) {
        // Unlike setMargins, a missing id is not checked, so an absent view throws.
        findViewById(resourceId).setOnClickListener(listener);
    }

    public final void setViewText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
    }

    public final void setViewFormattedText(int viewId, String formatString, Object... args) {
        TextView view = (TextView) findViewById(viewId);
        // Formats with String.format and the default locale, unlike formatString, which formats a
        // string resource through GameFramework.
        view.setText(String.format(formatString, args));
    }

    public final MessageDialog showMessageRes(int messageResId) {
        return showDialogByRes(R.string.Message, messageResId);
    }

    public final void setViewVisibility(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
    }

    public final String getString(int resourceId) {
        return GameFramework.getString(resourceId);
    }

    public final int getResInt(int resourceId) {
        // Returns the framework's colour value for the resource.
        return GameFramework.getColor(resourceId);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    protected final void enableTimer() {
        // Call it from a constructor, because onStart reads the flag once to decide whether to
        // create the timer.
        timerEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The timer starts only after the superclass start handling has run.
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopTimer();
    }
}
