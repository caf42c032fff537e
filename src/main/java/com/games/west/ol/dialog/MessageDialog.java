/*
 * Shows a title, a message and a single OK button in a zoom-style dialog. Title and message are
 * kept in fields so they can be set before the layout exists and are copied into the views in
 * onCreateContent. Setters called after that also update the views directly. OK and Back both
 * dismiss the dialog and then call the optional click listener with the OK button view.
 */
package com.games.west.ol.dialog;

import android.content.Context;
import android.view.View;

import com.games.westol.R;

public class MessageDialog extends ZoomDialog {
    private View.OnClickListener clickListener;
    private String title;
    private String message;

    public MessageDialog(Context context) {
        super(context, R.layout.message_dialog);
    }

    public static MessageDialog show(Context context, String title,
                                     String message) {
        return show(context, title, message, null);
    }

    public static MessageDialog show(Context context, String title,
                                     String message, View.OnClickListener listener) {

        MessageDialog dialog = new MessageDialog(context);

        // A null title leaves the layout's default title text in place.
        if (title != null) {
            dialog.setTitleText(title);
        }
        dialog.setMessage(message);
        dialog.setClickListener(listener);
        dialog.show();

        return dialog;
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        // Cancel is hidden, so OK is the only button.
        setViewVisibility(R.id.btnCancel, View.GONE);
        bindClickListener(R.id.btnOk, this);
        // A title set before the content existed is applied now.
        if (title != null) {
            setViewText(R.id.title, title);
        }

        setViewText(R.id.message, message);
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setTitleText(String title) {
        this.title = title;

        if (isContentReady()) {
            setViewText(R.id.title, title);
        }
    }

    public final void setMessage(String message) {
        this.message = message;

        if (isContentReady()) {
            setViewText(R.id.message, message);
        }
    }

    public final void setMessageRes(int messageResId) {
        setMessage(getString(messageResId));
    }

    @Override
    public void onBackPressed() {
        // Back acts exactly like OK, so the listener still runs when the user backs out.
        onClick(findViewById(R.id.btnOk));
    }

    @Override
    public void onClick(View v) {
        // The dismissal is issued before the listener is called.
        dismiss();

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        // Goes through setTitleText so a resource title set before show is stored and applied in
        // onCreateContent.
        setTitleText(getString(titleId));
    }
}
