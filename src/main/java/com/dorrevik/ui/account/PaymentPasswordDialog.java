/*
 * Dialog for setting or removing the payment password. When userInfo says no payment password
 * exists, it shows the password entry panel; otherwise it shows verification choices, each opening
 * a PaymentCheckDialog that reports through pendingHandler to a PendingMessageHandler built with
 * this dialog. submitPassword validates the two entries and sends them with a DownloadTask. Its
 * inline callback updates userInfo.hasPayPassword, and refreshView then picks the panel again. The
 * visible panel is tracked in currentView and changed only through showView.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearButtonWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.dialog.LoadingDialog;

/**
 * 设置支付密码对话框
 *
 */
public final class PaymentPasswordDialog extends Dialog implements
        View.OnClickListener, SlipSwitchListener {
    private LoadingDialog progressDialog;

    CallbackListener callback;
    Handler handler;
    UserInfo userInfo;

    /**
     * submitting blocks a second submission until the callback answers.
     */
    boolean submitting = false;

    /**
     * removingPassword marks the current submission as a removal; the callback reads it to choose
     * its texts and the new hasPayPassword value.
     */
    boolean removingPassword = false;
    private View currentView;
    /**
     * Passed to every PaymentCheckDialog opened from here, so their finishStep messages come back
     * to this dialog's handler.
     */
    private Handler pendingHandler;
    private RelativeLayout questionCheckItem;
    private RelativeLayout phoneCheckItem;
    Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout backLayout;
    private EditText passwordEdit;
    private EditText repeatPasswordEdit;
    /** 支付设置选项界面 */
    private View conditionView;
    /** 密码输入的部分 */
    View passwordView;
    private Button okButton;
    private SlipSwitch passwordSwitch;
    /**
     * Static, so it applies to every instance: when true, showProgress shows nothing, while
     * requests still run.
     */
    public static boolean loadingDisabled = false;

    /**
     * 构造方法
     */
    public PaymentPasswordDialog(Activity context, int theme,
                                 CallbackListener callback, UserInfo userInfo, Handler handler) {
        super(context, theme);
        activity = context;
        this.handler = handler;
        this.userInfo = userInfo;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.dcn_set_payment_ps_main, null);

        setContentView(rootView);

        backLayout = (LinearLayout) rootView
                .findViewById(R.id.dcn_set_payment_ps_back);
        backLayout.setOnClickListener(this);

        passwordEdit = (EditText) rootView
                .findViewById(R.id.dcn_enter_password_et);
        Spannable hint = new SpannableString(
                activity.getString(R.string.dcn_enter_payment));
        // Characters from index 6 to the end of the first hint are drawn at 80% size.
        hint.setSpan(new RelativeSizeSpan(0.8f), 6, hint.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        passwordEdit.setHint(hint);
        passwordEdit.addTextChangedListener(new ClearButtonWatcher(
                passwordEdit, findViewById(R.id.dcn_delete_password)));

        repeatPasswordEdit = (EditText) rootView
                .findViewById(R.id.dcn_enter_repeat_password_et);
        hint = new SpannableString(
                activity.getString(R.string.dcn_enter_payment_again));
        // On the repeat hint the smaller text starts at index 8.
        hint.setSpan(new RelativeSizeSpan(0.8f), 8, hint.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        repeatPasswordEdit.setHint(hint);

        repeatPasswordEdit.addTextChangedListener(new ClearButtonWatcher(
                repeatPasswordEdit, findViewById(R.id.dcn_delete_repeat_password)));
        repeatPasswordEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v,
                                                  int actionId, KeyEvent event) {
                        // Editor action 6 on the repeat field submits, like the OK button.
                        if (actionId == 6) {
                            submitPassword();
                        }
                        return false;
                    }
                });

        conditionView = rootView.findViewById(R.id.dcn_payment_condition);

        passwordView = rootView.findViewById(R.id.dcn_payment_password);

        phoneCheckItem = (RelativeLayout) rootView
                .findViewById(R.id.dcn_use_phone_check);
        phoneCheckItem.setOnClickListener(this);

        questionCheckItem = (RelativeLayout) rootView
                .findViewById(R.id.dcn_use_question_check);
        questionCheckItem.setOnClickListener(this);

        okButton = (Button) rootView.findViewById(R.id.dcn_set_payment_ok);

        okButton.setOnClickListener(this);

        passwordSwitch = (SlipSwitch) rootView
                .findViewById(R.id.dcn_password_switch);

        passwordSwitch.setOnSwitchListener(this);

        // currentView starts as the condition panel, so showView hides it when the password panel
        // is needed and does nothing when it stays.
        currentView = conditionView;

        if (!userInfo.hasPayPassword) {
            showView(passwordView);
        } else {
            showView(conditionView);
            // Which check items show: phone bound with no question hides the question item;
            // question set with phone unbound hides the phone item; neither leaves both visible
            // and shows a toast; both present shows both.
            if (TextUtils.isEmpty(userInfo.securityQuestion) || !userInfo.phoneBound) {
                if (userInfo.phoneBound) {
                    questionCheckItem.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(userInfo.securityQuestion)) {
                        phoneCheckItem.setVisibility(View.GONE);
                    }else{
                        Util.showToast(activity, activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
                    }
                }

            }
        }

        // The Handler is built with a Handler.Callback, so messages posted to it are handled by
        // PendingMessageHandler on the Looper of the constructing thread.
        pendingHandler = new Handler(new PendingMessageHandler(this));
    }

    /**
     * Repeats the constructor's panel choice and is called after a successful submit; the check
     * items are only ever set to GONE here, never shown again.
     */
    private void refreshView() {

        if (!userInfo.hasPayPassword) {
            showView(passwordView);
        } else {
            showView(conditionView);
            if (TextUtils.isEmpty(userInfo.securityQuestion) || !userInfo.phoneBound) {
                if (userInfo.phoneBound) {
                    questionCheckItem.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(userInfo.securityQuestion)) {
                        phoneCheckItem.setVisibility(View.GONE);
                    }else{
                        Util.showToast(activity, activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
                    }
                }

            }
        }

    }

    private void showProgress(String message) {
        // The progress dialog is created once and reused, unless loadingDisabled suppresses it.
        if (!loadingDisabled) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void recreateHandler() {
        pendingHandler = new Handler(new PendingMessageHandler(this));
    }

    private void setCurrentView(View view) {
        currentView = view;
    }

    private void close() {
        this.dismiss();
    }

    /**
     * 提交要设置的密码，发起网络访问
     */
    final void submitPassword() {
        if (!submitting) {
            // Nothing is sent while a request is pending or when Util.checkNet returns false.
            if (Util.checkNet(activity)) {
                String p1 = passwordEdit.getText().toString();
                String p2 = repeatPasswordEdit.getText().toString();

                // Two empty fields mean a removal, and the empty first entry is sent as the
                // password.
                if (TextUtils.isEmpty(p1) && TextUtils.isEmpty(p2)) {
                    // 密码都为空表示是取消密码
                    removingPassword = true;
                } else {
                    // Both entries must be 6 to 16 characters, so "abc12" is rejected; an empty
                    // first entry with a filled second one fails this first check.
                    if (p1.length() < 6 || p1.length() > 16) {
                        Util.showToast(activity,
                                activity.getString(R.string.dcn_password_length_warning));
                        return;
                    }
                    if (p2.length() < 6 || p2.length() > 16) {
                        Util.showToast(activity,
                                activity.getString(R.string.dcn_password_length_warning));
                        return;
                    }

                    // The two entries must match exactly, so "abc123" and "abc124" are rejected.
                    if (!p1.equals(p2)) {
                        Util.showToast(activity,
                                activity.getString(R.string.dcn_wrong_repeat_pay_password));
                        return;
                    }

                }

                // submitting is set only after validation passes, so a rejected entry never blocks
                // the next try.
                submitting = true;
                if (removingPassword) {
                    showProgress(activity.getString(R.string.dcn_cancel_pay_password_progress));
                } else {
                    showProgress(activity.getString(R.string.dcn_set_pay_password_progress));
                }

                // Setting and removing use the same URI builder; only the password value differs.
                Uri uri = ApiUrls.buildSetPayPasswordUri(userInfo.token, userInfo.userId, p1);
                DownloadTask task = new DownloadTask(uri,
                        new ResponseCallback() {

                            @Override
                            public void onFailure(Throwable t) {
                                dismissProgress();
                                Util.showToast(
                                        activity,
                                        removingPassword ? activity
                                                .getString(R.string.dcn_cancel_pay_password_failed)
                                                : activity
                                                .getString(R.string.dcn_set_pay_password_failed));

                                // Both flags are reset so the user can submit again after a
                                // failure.
                                removingPassword = false;
                                submitting = false;
                            }

                            @Override
                            public void onSuccess(Object entity) {
                                Util.showToast(
                                        activity,
                                        removingPassword ? activity
                                                .getString(R.string.dcn_cancel_pay_password_success)
                                                : activity
                                                .getString(R.string.dcn_set_pay_password_success));
                                dismissProgress();
                                submitting = false;

                                Util.showToast(
                                        activity,
                                        removingPassword ? activity
                                                .getString(R.string.dcn_you_not_have_pay_password)
                                                : activity
                                                .getString(R.string.dcn_already_have_pay_password));
                                // hasPayPassword must be computed before removingPassword is
                                // reset; done the other way round, a removal would mark the
                                // password as still set.
                                userInfo.hasPayPassword = !removingPassword;
                                removingPassword = false;
                                // The panel is picked again from the updated flag: the condition
                                // panel once a password exists, the entry panel after a removal.
                                refreshView();

                            }
                        });
                task.execute();
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 切换到指定的View显示
     */
    public final void showView(View changeView) {
        if (currentView != changeView) {
            currentView.setVisibility(View.GONE);
            changeView.setVisibility(View.VISIBLE);
            currentView = changeView;
        }
    }

    @Override
    public final void onSwitchChanged(SlipSwitch switchbutton, boolean isSwitchOn) {
        // Switched on, both fields show plain text; switched off, they are masked again.
        if (switchbutton == passwordSwitch) {
            if (isSwitchOn) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                repeatPasswordEdit
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                repeatPasswordEdit
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }

            // After the transformation is swapped, the caret of the focused field is placed after
            // its last character.
            if (passwordEdit.isFocused()) {
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }

            if (repeatPasswordEdit.isFocused()) {
                CharSequence text = repeatPasswordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dcn_set_payment_ps_back) {
            close();
        } else if (id == R.id.dcn_use_phone_check) {
            // questionMode false opens the phone panel; the question item below passes true, with
            // the same listener, user info and pendingHandler.
            new PaymentCheckDialog(activity, R.style.dcn_full_screen_dialog,
                    callback, userInfo, pendingHandler, false).show();
        } else if (id == R.id.dcn_use_question_check) {
            new PaymentCheckDialog(activity, R.style.dcn_full_screen_dialog,
                    callback, userInfo, pendingHandler, true).show();
        } else if (id == R.id.dcn_set_payment_ok) {
            submitPassword();
        }
    }
}
