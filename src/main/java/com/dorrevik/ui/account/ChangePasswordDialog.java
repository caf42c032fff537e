/*
 * Presents a dialog for changing the signed-in user's password, with three masked fields, a switch
 * that reveals them, a submit button and an inline error banner. submit checks the input locally
 * and, when it passes, shows a loading dialog and starts a DownloadTask. Its
 * ChangePasswordCallback reads and writes this dialog's package-visible fields (activity, userTO,
 * callback, submitting, passwordChanged). Errors go through showError, which stamps lastErrorTime
 * and starts at most one ErrorHideThread to hide the banner after the error has stood for three
 * seconds. The submitting flag is set here and cleared by the callback, so only one request is in
 * flight at a time.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearButtonWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.dialog.LoadingDialog;

public final class ChangePasswordDialog extends Dialog implements View.OnClickListener, SlipSwitchListener {
    private static final long ERROR_DISPLAY_MILLIS = 3000L;
    /**
     * Created on the first showProgress and reused after that; it stays null until then, and
     * dismissProgress allows for that.
     */
    private LoadingDialog progressDialog;
    /** The UserInfo TO. */
    UserInfo userTO;
    /** The activity used to show toasts and dialogs. */
    Activity activity;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatPassword;
    private Button submitButton;
    private LinearLayout backLayout;
    private SlipSwitch passwordSwitch;
    /**
     * Listener for failures; it may be null, and the callback checks for that before using it.
     */
    CallbackListener callback;
    /**
     * True from the moment a request is sent until ChangePasswordCallback finishes, so repeat
     * submits do nothing in the meantime.
     */
    boolean submitting = false;
    boolean passwordChanged = false;
    private LayoutInflater inflater;
    private View rootView;
    private TextView errorMessage;
    View errorLayer;
    private View errorExit;
    /**
     * The running hide thread, or null. showError starts a new one only when this is null, and
     * ErrorHideThread sets it back to null on cancel or after hiding.
     */
    ErrorHideThread hideTimer;
    /**
     * Time of the latest showError call. The hide thread measures its three-second wait from here,
     * so a new error restarts the countdown.
     */
    long lastErrorTime;

    public ChangePasswordDialog(Activity activity, int theme, CallbackListener callback, UserInfo userTO) {
        super(activity, theme);
        this.activity = activity;
        this.userTO = userTO;
        this.callback = callback;
        passwordChanged = false;

        inflater = LayoutInflater.from(this.activity);
        rootView = inflater.inflate(R.layout.dcn_change_password, null);
        // Must come before the findViewById calls below that go through the dialog itself rather
        // than rootView, since those search the content view set here.
        setContentView(rootView);
        backLayout = (LinearLayout) rootView.findViewById(R.id.dcn_change_ps_back);
        backLayout.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.dcn_real_change_bt);
        submitButton.setOnClickListener(this);

        oldPassword = (EditText) rootView.findViewById(R.id.dcn_old_password);
        oldPassword.addTextChangedListener(new ClearButtonWatcher(oldPassword, findViewById(R.id.dcn_delete_old_password)));
        oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Shrink the hint text after its first six characters
        Spannable oldPasswordHint = new SpannableString(this.activity.getString(R.string.dcn_enter_old_password));
        // RelativeSizeSpan 0.8 draws the rest of the hint at 80% of the normal text size.
        oldPasswordHint.setSpan(new RelativeSizeSpan(0.8F), 6, oldPasswordHint.length(), 18);
        oldPassword.setHint(oldPasswordHint);

        newPassword = (EditText) rootView.findViewById(R.id.dcn_new_password);
        newPassword.addTextChangedListener(new ClearButtonWatcher(newPassword, findViewById(R.id.dcn_delete_new_password)));
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Spannable newPasswordHint = new SpannableString(this.activity.getString(R.string.dcn_enter_new_password));
        newPasswordHint.setSpan(new RelativeSizeSpan(0.8F), 6, newPasswordHint.length(), 18);
        newPassword.setHint(newPasswordHint);

        repeatPassword = (EditText) rootView.findViewById(R.id.dcn_enter_password_again);
        repeatPassword.addTextChangedListener(new ClearButtonWatcher(repeatPassword, findViewById(R.id.dcn_delete_password_again)));
        repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordSwitch = (SlipSwitch) rootView.findViewById(R.id.dcn_password_switch);
        passwordSwitch.setOnSwitchListener(this);
        errorLayer = rootView.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
        errorExit = rootView.findViewById(R.id.dcn_error_exit);
        errorExit.setOnClickListener(this);

        // Hands keyboard actions on the confirmation field to a PasswordEditorListener that is
        // given this dialog.
        repeatPassword.setOnEditorActionListener(new PasswordEditorListener(this));
    }

    /**
     * When Util.showTokenError reports that it handled the text, nothing else happens here.
     * Otherwise the banner shows the text and the timestamp is refreshed. A hide thread that is
     * already running is reused and simply waits longer because of the new timestamp.
     */
    final void showError(String text) {
        if (!Util.showTokenError(this.activity, text)) {
            errorLayer.setVisibility(View.VISIBLE);
            errorMessage.setText(text);
            lastErrorTime = System.currentTimeMillis();
            if (hideTimer == null) {
                hideTimer = new ErrorHideThread(this, (byte) 0);
                hideTimer.start();
            }
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.dcn_change_ps_back);
        backLayout.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.dcn_real_change_bt);
        submitButton.setOnClickListener(this);

        oldPassword = (EditText) rootView.findViewById(R.id.dcn_old_password);
        oldPassword.addTextChangedListener(new ClearButtonWatcher(oldPassword, findViewById(R.id.dcn_delete_old_password)));
        oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Spannable oldPasswordHint = new SpannableString(this.activity.getString(R.string.dcn_enter_old_password));
        oldPasswordHint.setSpan(new RelativeSizeSpan(0.8F), 6, oldPasswordHint.length(), 18);
        oldPassword.setHint(oldPasswordHint);

        newPassword = (EditText) rootView.findViewById(R.id.dcn_new_password);
        newPassword.addTextChangedListener(new ClearButtonWatcher(newPassword, findViewById(R.id.dcn_delete_new_password)));
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Spannable newPasswordHint = new SpannableString(this.activity.getString(R.string.dcn_enter_new_password));
        newPasswordHint.setSpan(new RelativeSizeSpan(0.8F), 6, newPasswordHint.length(), 18);
        newPassword.setHint(newPasswordHint);

        repeatPassword = (EditText) rootView.findViewById(R.id.dcn_enter_password_again);
        repeatPassword.addTextChangedListener(new ClearButtonWatcher(repeatPassword, findViewById(R.id.dcn_delete_password_again)));
        repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordSwitch = (SlipSwitch) rootView.findViewById(R.id.dcn_password_switch);
        passwordSwitch.setOnSwitchListener(this);
        errorLayer = rootView.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
        errorExit = rootView.findViewById(R.id.dcn_error_exit);
        errorExit.setOnClickListener(this);
    }

    /**
     * Show the progress dialog, you just need to call it before send request.
     * there is some message to instruct the user in the dialog.
     *
     * @param tip the message.
     */
    private void showProgress(final String tip) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this.activity);
        }
        progressDialog.setMessage(tip);
        // When the dialog is already up only its message changes, so repeated calls never stack a
        // second show.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void bindEditorAction() {
        repeatPassword.setOnEditorActionListener(new PasswordEditorListener(this));
    }

    private void hideError() {
        errorLayer.setVisibility(View.GONE);

        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    private void close() {
        dismiss();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single warning. The order
     * is: the guard flags; old password present and 6 to 16 characters; new password and
     * confirmation present and equal; new password 6 to 16 characters, letters and digits only,
     * and different from the old one.
     */
    final void submit() {
        if (submitting) {
            return;
        }
        // With no network the method returns without setting submitting and without showing a
        // banner.
        if (!Util.checkNet(this.activity)) {
            return;
        }
        String oldPass = oldPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String passConfirm = repeatPassword.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            showError(this.activity.getString(R.string.dcn_no_old_password_warning));
            return;
        }
        int length = oldPass.length();
        // The bounds are inclusive: "abcde" (5 characters) is rejected, while "abcdef" (6) and a
        // 16-character entry pass.
        if (length < 6 || length > 16) {
            showError(this.activity.getString(R.string.dcn_wrong_old_password_warning));
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            showError(this.activity.getString(R.string.dcn_no_new_password_warning));
            return;
        }
        if (TextUtils.isEmpty(passConfirm)) {
            showError(this.activity.getString(R.string.dcn_no_repeat_new_password_warning));
            return;
        }
        // The confirmation is compared before the length and character rules, so a mismatch is
        // reported even when both values are too short.
        if (!passConfirm.equals(newPass)) {
            showError(this.activity.getString(R.string.dcn_repeat_new_password_warning));
            return;
        }
        int count = newPass.length();
        if (count < 6 || count > 16) {
            showError(this.activity.getString(R.string.dcn_password_length_warning));
            return;
        }
        // matches requires the whole string to fit the pattern, so "abc_123" fails on the
        // underscore; only ASCII letters and digits pass.
        if (!newPass.matches("[A-Za-z0-9]+")) {
            showError(this.activity.getString(R.string.dcn_password_wrong_char_warning));
            return;
        }
        if (newPass.equals(oldPass)) {
            showError(this.activity.getString(R.string.dcn_old_new_same_password_warning));
            return;
        }
        // Set before the request starts, so taps made while it runs return at the top of submit;
        // ChangePasswordCallback clears it.
        submitting = true;
        showProgress(this.activity.getString(R.string.dcn_change_password_progress));
        // Both passwords go into the request URI together with the user's id and token.
        Uri uri = ApiUrls.changePasswordUri(this.userTO.userId, this.userTO.token, oldPass, newPass);
        // The callback receives newPass so it can store it locally once the server accepts the
        // change.
        new DownloadTask(uri, new ChangePasswordCallback(this, newPass)).execute();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public final void onSwitchChanged(SlipSwitch slipSwitch, boolean isOpen) {
        EditText[] input = {oldPassword, newPassword, repeatPassword};
        if (slipSwitch == passwordSwitch) {
            for (int i = 0; i < input.length; i++) {
                // Open shows the text as typed and closed masks it again; all three fields follow
                // the same switch.
                if (isOpen) {
                    input[i].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    input[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // For the field that has focus, the caret is put back at the end of its text after
                // the transformation method changes.
                if (input[i].isFocused()) {
                    CharSequence text = input[i].getText();
                    if (text instanceof Spannable) {
                        Selection.setSelection((Spannable) text, text.length());
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dcn_change_ps_back) {
            close();
        } else if (id == R.id.dcn_real_change_bt) {
            submit();
        } else {
            // The error close view is matched by reference rather than by id. Tapping it hides the
            // banner and stops the hide thread, so the thread does not later post a hide for a
            // banner that is already gone.
            if (v == errorExit) {
                errorLayer.setVisibility(View.GONE);
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
            }
        }
    }
}
