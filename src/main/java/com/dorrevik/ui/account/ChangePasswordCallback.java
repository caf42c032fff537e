/*
 * Handles the server reply to a password-change request started by ChangePasswordDialog.submit,
 * and writes results back into that dialog's package-visible fields. A reply counts as failed when
 * its message is non-null or its code is above zero. A failed reply shows an error and passes it
 * to the dialog's listener. A successful one stores the new password locally and closes the
 * dialog. Each path ends by clearing dialog.submitting, so the dialog accepts another submit.
 */
package com.dorrevik.ui.account;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.storage.UserStore;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class ChangePasswordCallback implements ResponseCallback {
    final ChangePasswordDialog dialog;
    /**
     * The new password as it was submitted; it is written to UserStore only after the server
     * accepts it.
     */
    private final String password;

    ChangePasswordCallback(ChangePasswordDialog dialog, String password) {
        this.dialog = dialog;
        this.password = password;
    }

    private void handleResult(ResTO data) {
        dialog.dismissProgress();
        if (data.message != null || data.code > 0) {
            if (!TextUtils.isEmpty(data.message)) {
                dialog.showError(data.message);
            } else {
                dialog.showError(dialog.activity.getString(R.string.dcn_change_password_fail_warning));
            }
            if (dialog.callback != null) {
                DorrevikError error = new DorrevikError(data.code, data.message);
                dialog.callback.onMemberCenterError(error);
            }
        } else {
            Util.showToast(dialog.activity, dialog.activity.getString(R.string.dcn_change_password_success));
            UserStore db = UserStore.getInstance(dialog.activity);
            db.updatePassword(dialog.userTO.userId, this.password);
            dialog.passwordChanged = true;
            dialog.dismiss();
        }
        dialog.submitting = false;
    }

    /**
     * On a transport failure the listener gets a plain Error carrying the throwable's message, or
     * an empty string when no throwable is given.
     */
    @Override
    public final void onFailure(Throwable t) {
        dialog.dismissProgress();
        dialog.showError(dialog.activity.getString(R.string.dcn_change_password_fail_warning));
        if (dialog.callback != null) {
            String msg = "";
            if (t != null) {
                msg = t.getMessage();
            }
            Error error = new Error(msg);
            dialog.callback.onError(error);
        }
        dialog.submitting = false;
    }

    @Override
    public final void onSuccess(Object item) {
        ResTO data = (ResTO) item;
        dialog.dismissProgress();
        // Example: code 0 with a null message is a success. Code 0 with message "" still takes
        // this branch and shows the generic fail warning, because only a non-empty message is
        // shown as it stands.
        if (data.message != null || data.code > 0) {
            if (!TextUtils.isEmpty(data.message)) {
                dialog.showError(data.message);
            } else {
                dialog.showError(dialog.activity.getString(R.string.dcn_change_password_fail_warning));
            }
            if (dialog.callback != null) {
                DorrevikError error = new DorrevikError(data.code, data.message);
                dialog.callback.onMemberCenterError(error);
            }
        } else {
            Util.showToast(dialog.activity, dialog.activity.getString(R.string.dcn_change_password_success));
            UserStore db = UserStore.getInstance(dialog.activity);
            // Keeps the locally stored password for this user in step with the server.
            db.updatePassword(dialog.userTO.userId, this.password);
            dialog.passwordChanged = true;
            dialog.dismiss();
        }
        // Cleared whichever branch ran, so ChangePasswordDialog.submit no longer returns early on
        // its guard.
        dialog.submitting = false;
    }
}
