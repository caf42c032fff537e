/*
 * Builds the content view of a login dialog with four panels (login, choice of registration
 * method, registration by name, registration by phone) and handles every action on them. The
 * constructor inflates the layout, makes this object the click and switch listener for the wired
 * views, prefills the first saved user, registers an SMS-send broadcast receiver and installs the
 * dialog's back, cancel and dismiss handlers. Each action validates input, sets a busy flag, shows
 * a loading or waiting dialog and starts a DownloadTask whose callback object is given this
 * instance. Those callbacks come back through package-level members such as enterGame, showError,
 * endRegister, endSendCode and currentUser. The static flags loginSuccess, isLoggingIn and
 * isDestroyed are shared by all instances, and unregisterSmsReceiver must be called to release the
 * receiver the constructor registers.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.service.PollingService;
import com.dorrevik.storage.UserStore;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearButtonWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.dialog.LoadingDialog;
import com.dorrevik.widget.popup.WelcomeToast;

import java.util.List;

/**
 * Serves as the single click and switch listener for its panels. onClick dispatches first by view
 * id and then by view identity, and onSwitchChanged tells the two password switches apart by
 * identity.
 */
public class LoginLayout implements View.OnClickListener, SlipSwitchListener {
    /**
     * Host activity, used for inflation, strings, system services, broadcasts and receiver
     * registration.
     */
    Activity                  activity;
    /**
     * May be null; enterGame checks it before calling onLoginSuccess, and it is also handed to the
     * retrieve-password dialog.
     */
    CallbackListener          loginCallback;
    View                      rootView;
    View                      loginPanel;
    View                      registerMethodPanel;
    View                      registerByNamePanel;
    View                      registerByPhonePanel;
    /**
     * The panel now on screen. It starts as loginPanel and changes only through
     * updateCurrentPanel, so goBack's back-navigation map always reads the real position.
     */
    View                      currentPanel;
    private ImageView         logoView;
    private View              exitButton;
    private TextView          errorMessage;
    private View              errorExitButton;
    View                      errorLayer;
    private View              backButton;
    private SlipSwitch        passwordSwitch;
    private View              loginButton;
    private View              selectNameButton;
    private View              forgetPasswordButton;
    private View              nameRegisterButton;
    private View              phoneRegisterButton;
    private View              registerCompleteButton;
    private EditText          registerNameInput;
    EditText                  registerPasswordInput;
    private SlipSwitch        registerPasswordSwitch;
    private EditText          phoneNumberInput;
    private EditText          smsCodeInput;
    TextView                  getSmsCodeButton;
    private View              phoneCompleteButton;
    private View              registerByNameButton;

    /**
     * Static, so it spans instances. enterGame sets it, while the constructor and resetLogin clear
     * it, and autoLogin does nothing while it is true.
     */
    public static boolean     loginSuccess         = false;
    /**
     * Guards the registration requests against repeated taps; callbacks clear it through
     * endRegister.
     */
    boolean                   isRegistering        = false;
    /**
     * Guards the send-code request against repeated taps; callbacks clear it through endSendCode.
     */
    boolean                   isSmsSending;

    /**
     * Read by enterGame and completeLogin for nickname, display name, mid, user name and token, so
     * it must be set before either of them runs or they fail with a NullPointerException.
     */
    UserInfo                  currentUser;

    /**
     * Shortest time, 3000 ms, that hideWaitingDialog lets the waiting dialog stay visible.
     */
    private static final long MIN_PROGRESS_MS      = 3 * (1000);
    private static final long AUTO_DISMISS_MS      = 3 * (1000);

    /**
     * Host dialog; its window supplies the focused view for hiding the keyboard, and back, exit
     * and successful login all go through it.
     */
    BaseDialog                loginDialog;
    /**
     * Created lazily as a LoginProgressDialog by doLogin(true) or showWaitingDialog and reused
     * after that.
     */
    private Dialog            waitingDialog;

    /**
     * Saved users from UserStore.getGuests(). Index 0 prefills the login fields, and a non-empty
     * list shows the account selector and allows autoLogin.
     */
    List<UserInfo>            savedUsers;
    private static long       lastLoginTime;
    String                    lastNameInput        = "";
    /**
     * Static; while true, showLoading, the waiting dialog and registration by name return without
     * doing anything.
     */
    public static boolean     isDestroyed          = false;
    /**
     * Static re-entry guard for doLogin. It is set only after validation passes and is cleared at
     * the end of enterGame and in resetLogin.
     */
    public static boolean     isLoggingIn          = false;
    private boolean           isRequesting         = false;
    private LoadingDialog     loadingDialog;
    /**
     * Bound to this object's LoginMessageCallback and passed to the account-select and
     * retrieve-password dialogs, so their messages reach this layout.
     */
    private Handler           handler;
    /**
     * Latest registration DownloadTask; the login and send-code tasks are started without being
     * stored here.
     */
    private DownloadTask      pendingRequest;
    /**
     * Receiver for SMS_SEND_ACTION_NAME. It is set to null after unregistering, so a second
     * unregisterSmsReceiver call does nothing.
     */
    private SmsSendReceiver smsReceiver;
    static String             SMS_SEND_ACTION_NAME = "SMS_SEND_ACTION";
    private RetrievePasswordDialog forgetPasswordDialog;

    /**
     * Time the waiting dialog was last shown; hideWaitingDialog measures from it and resetLogin
     * zeroes it.
     */
    private long              dialogShowTime;

    /**
     * Stamped on every showError call, including when the hider thread is already running.
     */
    long                      errorShowTime;

	/**
	 * Login panel inputs; enterGame copies passwordInput's text into the user record it saves.
	 */
	EditText nameInput;
	EditText passwordInput;

    /**
     * Must run on a thread that has a Looper, because new Handler(callback) binds to the current
     * thread's Looper. After it returns, the login panel is current and the SMS receiver is
     * registered until unregisterSmsReceiver is called.
     */
    public LoginLayout(Activity activity, BaseDialog dialog, CallbackListener loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        this.loginDialog = dialog;

        // Inflated without a parent, so the caller attaches the tree obtained from getRootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_login_main, null);

        logoView = (ImageView) rootView.findViewById(R.id.dcn_title);
        exitButton = rootView.findViewById(R.id.dcn_exit);
        exitButton.setOnClickListener(this);

        errorLayer = rootView.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
        errorExitButton = rootView.findViewById(R.id.dcn_error_exit);
        errorExitButton.setOnClickListener(this);

        backButton = rootView.findViewById(R.id.dcn_back);
        backButton.setOnClickListener(this);

        // 1.登录
        loginPanel = rootView.findViewById(R.id.dcn_content_login);
        // The register link leads to the registration-method panel through onClick's id branch.
        loginPanel.findViewById(R.id.dcn_register).setOnClickListener(this);
        loginPanel.findViewById(R.id.dcn_register).setOnClickListener(this);
        // 用户名
        nameInput = (EditText) loginPanel.findViewById(R.id.dcn_name);
        // Each input is paired through ClearButtonWatcher with the delete view found in the same
        // panel.
        nameInput.addTextChangedListener(new ClearButtonWatcher(nameInput, loginPanel.findViewById(R.id.dcn_delete_name)));

        // 密码
        passwordInput = (EditText) loginPanel.findViewById(R.id.dcn_password);
        passwordInput.addTextChangedListener(new ClearButtonWatcher(passwordInput, loginPanel.findViewById(R.id.dcn_delete_password)));
        // 密码显示切换
        passwordSwitch = (SlipSwitch) loginPanel.findViewById(R.id.dcn_password_switch);
        // onSwitchChanged toggles masking of passwordInput when this switch flips.
        passwordSwitch.setOnSwitchListener(this);

        loginButton = loginPanel.findViewById(R.id.dcn_login);
        loginButton.setOnClickListener(this);

        // 选择用户
        selectNameButton = loginPanel.findViewById(R.id.dcn_select_name);
        selectNameButton.setOnClickListener(this);
        // 忘记密码
        forgetPasswordButton = loginPanel.findViewById(R.id.dcn_forget_password);
        forgetPasswordButton.setOnClickListener(this);

        // 初始化最近成功用户
        savedUsers = UserStore.getInstance(activity).getGuests();
        if (savedUsers.size() > 0) {
            nameInput.setText(savedUsers.get(0).userName);
            // Puts the cursor after the prefilled name. The saved userName must not be null, or
            // length() throws.
            nameInput.setSelection(savedUsers.get(0).userName.length());
            passwordInput.setText(savedUsers.get(0).password);
            // updateCurrentPanel makes the same size check whenever the login panel returns.
            selectNameButton.setVisibility(View.VISIBLE);
        } else {
            selectNameButton.setVisibility(View.GONE);
        }

        // 2.注册方式选择
        registerMethodPanel = rootView.findViewById(R.id.dcn_content_select_register_method);
        nameRegisterButton = registerMethodPanel.findViewById(R.id.dcn_name_register);
        nameRegisterButton.setOnClickListener(this);
        phoneRegisterButton = registerMethodPanel.findViewById(R.id.dcn_phone_register);
        phoneRegisterButton.setOnClickListener(this);

        // 3.用户名注册
        registerByNamePanel = rootView.findViewById(R.id.dcn_content_register_by_name);
        registerNameInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_name);
        registerNameInput.addTextChangedListener(new ClearButtonWatcher(registerNameInput, registerByNamePanel.findViewById(R.id.dcn_delete_name)));

        Spannable nameHintSpan = new SpannableString(activity.getString(R.string.dcn_register_input_name_hint));
        // Text from index 3 to the end is drawn at 80% size and the first three characters at full
        // size; for a 10-character hint, characters 3 to 9 shrink. The hint string must be at
        // least 3 characters long, or setSpan throws.
        nameHintSpan.setSpan(new RelativeSizeSpan(0.8f), 3, nameHintSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerNameInput.setHint(nameHintSpan);

        registerPasswordInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_password);
        Spannable passwordHintSpan = new SpannableString(activity.getString(R.string.dcn_register_input_password_hint));
        // Same scheme as the name hint, but shrinking from index 2, so this hint needs at least 2
        // characters.
        passwordHintSpan.setSpan(new RelativeSizeSpan(0.8f), 2, passwordHintSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerPasswordInput.setHint(passwordHintSpan);
        registerPasswordInput.addTextChangedListener(new ClearButtonWatcher(registerPasswordInput, registerByNamePanel.findViewById(R.id.dcn_delete_password)));

        registerPasswordSwitch = (SlipSwitch) registerByNamePanel.findViewById(R.id.dcn_password_switch);
        registerPasswordSwitch.setOnSwitchListener(this);

        registerCompleteButton = registerByNamePanel.findViewById(R.id.dcn_complete);
        registerCompleteButton.setOnClickListener(this);

        // 4.手机快速注册
        registerByPhonePanel = rootView.findViewById(R.id.dcn_content_register_by_phone);
        phoneNumberInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_phone_number);
        phoneNumberInput.addTextChangedListener(new ClearButtonWatcher(phoneNumberInput, registerByPhonePanel.findViewById(R.id.dcn_delete_phone_number)));
        // findViewById on registerByPhonePanel searches only that subtree, so this dcn_password
        // view is the SMS-code box and not the login password field.
        smsCodeInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_password);
        smsCodeInput.addTextChangedListener(new ClearButtonWatcher(smsCodeInput, registerByPhonePanel.findViewById(R.id.dcn_delete_code)));

        getSmsCodeButton = (TextView) registerByPhonePanel.findViewById(R.id.dcn_get_password);
        getSmsCodeButton.setOnClickListener(this);
        phoneCompleteButton = registerByPhonePanel.findViewById(R.id.dcn_complete);
        phoneCompleteButton.setOnClickListener(this);

        registerByNameButton = registerByPhonePanel.findViewById(R.id.dcn_register_by_name);
        registerByNameButton.setOnClickListener(this);

        // Posts to the constructing thread's Looper.
        handler = new Handler(new LoginMessageCallback(this));

        IntentFilter sendIntentFilter = new IntentFilter(SMS_SEND_ACTION_NAME);
        smsReceiver = new SmsSendReceiver(this);
        // Remains registered on the activity until unregisterSmsReceiver unregisters it.
        activity.registerReceiver(this.smsReceiver, sendIntentFilter);

        // The back, cancel and dismiss handlers each receive this instance so they can act on its
        // panels and state.
        this.loginDialog.setCallback(new LoginBackHandler(this));
        this.loginDialog.setOnCancelListener(new DialogCancelListener(this, activity));

        this.loginDialog.setOnDismissListener(new DialogDismissListener(this));
        // 密码填写完按回车键，可直接进行登陆操作
        this.passwordInput.setOnEditorActionListener(new ImeActionListener(this));

        this.currentPanel = loginPanel;
        // Clears the static flag so a newly built layout can auto-login even after an earlier
        // instance succeeded.
        loginSuccess = false;
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the keyboard, slides the
     * old panel out to the left and the new one in from the right, and then updates the header.
     */
    private void switchPanel(View targetPanel) {
        if (currentPanel != targetPanel) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Checks for a focused view first, because hideSoftInputFromWindow needs its window
            // token.
            if (imm.isActive() && loginDialog.getWindow().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(loginDialog.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            currentPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dcn_to_left));
            currentPanel.setVisibility(View.GONE);
            targetPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dcn_from_right));
            targetPanel.setVisibility(View.VISIBLE);
            updateCurrentPanel(targetPanel);
        }
    }

    /**
     * Finishes a successful server login for userTO. It saves the user, broadcasts success, writes
     * the user store, dismisses the dialog, greets the user, notifies loginCallback, seeds the
     * unread count, schedules polling and clears isLoggingIn. currentUser must already be set,
     * because the later steps read it rather than userTO.
     */
    final void enterGame(UserInfo userTO) {
        loginSuccess = true;
        // The stored password is whatever the login panel's field holds at this moment, not a
        // value from the server response.
        userTO.password = passwordInput.getText().toString();
        userTO.loginTime = System.currentTimeMillis();
        Util.saveUser(activity, userTO);

        Intent successIntent = new Intent();
        successIntent.setAction("ACTION_LOGIN_SUCCESS");
        successIntent.putExtra("USERNAME", userTO.userName);
        successIntent.putExtra("PACKAGE_NAME", activity.getPackageName());
        // Receivers get the user name and this app's package name as extras, so they can tell
        // which app logged in.
        activity.sendBroadcast(successIntent);

        UserStore userStore = UserStore.getInstance(activity);
        // When addUser returns false the record goes through updateUser, so the store receives it
        // one way or the other.
        if ((userTO != null) && (!userStore.addUser(userTO))) {
            userStore.updateUser(userTO);
        }

        String nickname = currentUser.nickname;
        // An empty or null nickname falls back to displayName for the greeting.
        if (TextUtils.isEmpty(nickname)) {
            nickname = currentUser.displayName;
        }
        Util.saveUser(activity, currentUser);
        // 隐藏登陆页面
        loginDialog.dismiss();

        // The welcome toast and floating button appear only while Dorrevik.isPaused is false. The
        // toast is pinned to the top with a vertical offset from Util.getInt(activity, 24).
        if (!Dorrevik.isPaused) {
            int yOffset = Util.getInt(activity, 24);
            Toast t = new Toast(activity);
            WelcomeToast v = new WelcomeToast(activity, activity.getString(R.string.dcn_login_welcom, nickname));
            t.setView(v);
            t.setDuration(Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, yOffset);
            t.show();
            Dorrevik.getInstance().showFloatingButton();
        }

        if (loginCallback != null) {
            Bundle values = new Bundle();
            // mid is turned into text, so a mid of 1234 arrives as "1234" under dj_mid.
            values.putString("dj_mid", Long.toString(currentUser.mid));
            values.putString("dj_username", currentUser.userName);
            values.putString("dj_nickname", currentUser.nickname);
            values.putString("dj_token", currentUser.token);
            loginCallback.onLoginSuccess(values);
        }

        String unreadCountStr = UserStore.getInstance(activity).getUnreadCount();
        // A null or empty count leaves the local counter alone, and "-1" maps to 0. Any other text
        // goes through Integer.valueOf, so "5" gives 5 and non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(unreadCountStr)) {
            if (unreadCountStr.equals("-1"))
                Dorrevik.getInstance().initLocalUnReadMsgNum(0);
            else
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(unreadCountStr));
        }

        // 每 30 分钟轮询一次
        Context context = activity;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent pollingIntent = new Intent(context, PollingService.class);
        pollingIntent.setAction("action.dorrevik.polling.service");
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every login, so
        // setRepeating replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device. The first trigger is now and the interval is
        // 30 × 60 × 1000 = 1,800,000 ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 30 * 60 * 1000L, pendingIntent);
        // Clearing the guard lets doLogin accept another attempt.
        isLoggingIn = false;
        Dorrevik.getInstance().clearGuestMemberId();
    }

    /**
     * Creates the loading dialog on first use. Later calls only swap its message and call show()
     * again only if it was closed.
     */
    final void showLoading(String message) {
        if (isDestroyed) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Validates the login fields and starts the request. needLogo true shows the full-height
     * waiting dialog (the autoLogin path); false shows the plain loading dialog. The result goes
     * to AuthResultCallback, which is given needLogo and the name.
     */
    private void doLogin(boolean needLogo) {
        if (isLoggingIn) {
            return;
        }
        isRequesting = false;
        
        final String nameString = nameInput.getText().toString();
        final String passwordString = passwordInput.getText().toString();

        if (TextUtils.isEmpty(nameString)) {
            showError(activity.getString(R.string.dcn_no_name_warning));
            return;
        }
        if (TextUtils.isEmpty(passwordString)) {
            showError(activity.getString(R.string.dcn_no_password_warning));
            return;
        }
        // Accepts 6 to 16 characters inclusive, so a 5-character password is rejected and a
        // 16-character one passes.
        if ((passwordString.length() < 6) || (passwordString.length() > 16)) {
            showError(activity.getString(R.string.dcn_password_length_warning));
            return;
        }
        // Set only after all checks pass, so a validation error never blocks the next attempt.
        isLoggingIn = true;
        if (needLogo) {
            if (!isDestroyed) {
                if (waitingDialog == null) {
                    waitingDialog = new LoginProgressDialog(activity, R.style.dcn_dialog_waiting, this);
                }

                dialogShowTime = System.currentTimeMillis();
                if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
                WindowManager.LayoutParams wl = waitingDialog.getWindow().getAttributes();
                // Width comes from Util.getInt(activity, 460) and height from Util.SCREEN_HEIGHT,
                // and both are applied after show() through the window's attributes.
                wl.width = Util.getInt(activity, 460);
                wl.height = Util.SCREEN_HEIGHT;
                waitingDialog.getWindow().setAttributes(wl);
            }
        } else {
            showLoading(activity.getString(R.string.dcn_loading_progress));
        }

        Uri nameUri = ApiUrls.getLoginUri(nameString, passwordString);
        // The password travels inside the URI that ApiUrls builds.
        new DownloadTask(nameUri, new AuthResultCallback(this, needLogo, nameString)).execute();
    }

    /**
     * Records the new panel and sets the header. The login panel gets the exit button, the main
     * logo and the account selector if savedUsers is not empty; every other panel gets the back
     * button and the second logo.
     */
    private void updateCurrentPanel(View targetPanel) {

        currentPanel = targetPanel;
        if (currentPanel == loginPanel) {
            backButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
            logoView.setImageResource(R.drawable.dcn_login_box_logo);
            if (savedUsers.size() > 0) {
                selectNameButton.setVisibility(View.VISIBLE);
            } else {
                selectNameButton.setVisibility(View.GONE);
            }
        } else {
            exitButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            logoView.setImageResource(R.drawable.dcn_login_box_logo_02);
        }
    }

    /**
     * Sends the same ACTION_LOGIN_SUCCESS broadcast, with the same extras, that enterGame sends.
     */
    private void broadcastLoginSuccess(UserInfo lastLoginUser) {
        Intent successIntent = new Intent();
        successIntent.setAction("ACTION_LOGIN_SUCCESS");
        successIntent.putExtra("USERNAME", lastLoginUser.userName);
        successIntent.putExtra("PACKAGE_NAME", activity.getPackageName());
        activity.sendBroadcast(successIntent);
    }

    /**
     * Util.showTokenError sees the message first, and if it returns true the error layer is not
     * shown. Otherwise the message goes on the layer and errorShowTime is stamped.
     */
    final void showError(String message) {
        if (Util.showTokenError(activity, message)) {
            return;
        }

        errorLayer.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        errorShowTime = System.currentTimeMillis();
        // A LoginWaitThread is started only while errorHider is null; later calls only change the
        // text and the timestamp.
        if (errorHider == null) {
            errorHider = new LoginWaitThread(this, (byte) 0);
            errorHider.start();
        }
    }

    /**
     * Starts a login that uses the plain loading dialog rather than the waiting dialog.
     */
    final void loginAction() {
        doLogin(false);
    }

    /**
     * Called back after a registration request ends, so the registration buttons accept taps
     * again.
     */
    final void endRegister() {
        isRegistering = false;
    }

    /**
     * Called back after a send-code request ends, so the get-code button accepts taps again.
     */
    final void endSendCode() {
        isSmsSending = false;
    }

    /**
     * Moves to the phone panel first so the error appears over it, even when the request started
     * from the method panel.
     */
    final void showPhoneError(String message) {
        switchPanel(registerByPhonePanel);
        showError(message);
    }

    /**
     * Thread started by showError; hideError and the error exit button cancel it.
     */
    LoginWaitThread errorHider;

    /**
     * Inflates a new layout, rebinds every view field and the click, switch and clear-button
     * listeners the constructor sets, and reloads savedUsers. The handler, SMS receiver, dialog
     * handlers, IME listener and currentPanel are left as they were.
     */
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_login_main, null);

        logoView = (ImageView) rootView.findViewById(R.id.dcn_title);
        exitButton = rootView.findViewById(R.id.dcn_exit);
        exitButton.setOnClickListener(this);

        errorLayer = rootView.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
        errorExitButton = rootView.findViewById(R.id.dcn_error_exit);
        errorExitButton.setOnClickListener(this);

        backButton = rootView.findViewById(R.id.dcn_back);
        backButton.setOnClickListener(this);

        // 1.登录
        loginPanel = rootView.findViewById(R.id.dcn_content_login);
        loginPanel.findViewById(R.id.dcn_register).setOnClickListener(this);
        loginPanel.findViewById(R.id.dcn_register).setOnClickListener(this);
        nameInput = (EditText) loginPanel.findViewById(R.id.dcn_name);
        nameInput.addTextChangedListener(new ClearButtonWatcher(nameInput, loginPanel.findViewById(R.id.dcn_delete_name)));

        passwordInput = (EditText) loginPanel.findViewById(R.id.dcn_password);
        passwordInput.addTextChangedListener(new ClearButtonWatcher(passwordInput, loginPanel.findViewById(R.id.dcn_delete_password)));
        passwordSwitch = (SlipSwitch) loginPanel.findViewById(R.id.dcn_password_switch);
        passwordSwitch.setOnSwitchListener(this);

        loginButton = loginPanel.findViewById(R.id.dcn_login);
        loginButton.setOnClickListener(this);

        selectNameButton = loginPanel.findViewById(R.id.dcn_select_name);
        selectNameButton.setOnClickListener(this);
        forgetPasswordButton = loginPanel.findViewById(R.id.dcn_forget_password);
        forgetPasswordButton.setOnClickListener(this);

        savedUsers = UserStore.getInstance(activity).getGuests();
        if (savedUsers.size() > 0) {
            nameInput.setText(savedUsers.get(0).userName);
            nameInput.setSelection(savedUsers.get(0).userName.length());
            passwordInput.setText(savedUsers.get(0).password);
            selectNameButton.setVisibility(View.VISIBLE);
        } else {
            selectNameButton.setVisibility(View.GONE);
        }

        // 2.注册方式选择
        registerMethodPanel = rootView.findViewById(R.id.dcn_content_select_register_method);
        nameRegisterButton = registerMethodPanel.findViewById(R.id.dcn_name_register);
        nameRegisterButton.setOnClickListener(this);
        phoneRegisterButton = registerMethodPanel.findViewById(R.id.dcn_phone_register);
        phoneRegisterButton.setOnClickListener(this);

        // 3.用户名注册
        registerByNamePanel = rootView.findViewById(R.id.dcn_content_register_by_name);
        registerNameInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_name);
        registerNameInput.addTextChangedListener(new ClearButtonWatcher(registerNameInput, registerByNamePanel.findViewById(R.id.dcn_delete_name)));

        Spannable nameHintSpan = new SpannableString(activity.getString(R.string.dcn_register_input_name_hint));
        nameHintSpan.setSpan(new RelativeSizeSpan(0.8f), 3, nameHintSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerNameInput.setHint(nameHintSpan);

        registerPasswordInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_password);
        Spannable passwordHintSpan = new SpannableString(activity.getString(R.string.dcn_register_input_password_hint));
        passwordHintSpan.setSpan(new RelativeSizeSpan(0.8f), 2, passwordHintSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerPasswordInput.setHint(passwordHintSpan);
        registerPasswordInput.addTextChangedListener(new ClearButtonWatcher(registerPasswordInput, registerByNamePanel.findViewById(R.id.dcn_delete_password)));

        registerPasswordSwitch = (SlipSwitch) registerByNamePanel.findViewById(R.id.dcn_password_switch);
        registerPasswordSwitch.setOnSwitchListener(this);

        registerCompleteButton = registerByNamePanel.findViewById(R.id.dcn_complete);
        registerCompleteButton.setOnClickListener(this);

        // 4.手机快速注册
        registerByPhonePanel = rootView.findViewById(R.id.dcn_content_register_by_phone);
        phoneNumberInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_phone_number);
        phoneNumberInput.addTextChangedListener(new ClearButtonWatcher(phoneNumberInput, registerByPhonePanel.findViewById(R.id.dcn_delete_phone_number)));
        smsCodeInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_password);
        smsCodeInput.addTextChangedListener(new ClearButtonWatcher(smsCodeInput, registerByPhonePanel.findViewById(R.id.dcn_delete_code)));

        getSmsCodeButton = (TextView) registerByPhonePanel.findViewById(R.id.dcn_get_password);
        getSmsCodeButton.setOnClickListener(this);
        phoneCompleteButton = registerByPhonePanel.findViewById(R.id.dcn_complete);
        phoneCompleteButton.setOnClickListener(this);

        registerByNameButton = registerByPhonePanel.findViewById(R.id.dcn_register_by_name);
        registerByNameButton.setOnClickListener(this);
    }

    /**
     * Replaces the handler with one bound to the calling thread's Looper.
     */
    private void initHandler() {
        handler = new Handler(new LoginMessageCallback(this));
    }

    // 返回上一级页面，没有上一级时返回 false
    final boolean goBack() {
        // The keyboard is hidden even when the method returns false.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && loginDialog.getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(loginDialog.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Back map: method panel goes to the login panel, and the name and phone panels go to the
        // method panel. The login panel has no entry, which yields false.
        View previousPanel = null;
        if (currentPanel == registerMethodPanel) {
            previousPanel = loginPanel;
        } else if (currentPanel == registerByNamePanel) {
            previousPanel = registerMethodPanel;
        } else if (currentPanel == registerByPhonePanel) {
            previousPanel = registerMethodPanel;
        }
        if (previousPanel == null) {
            return false;
        }
        // Animations run opposite to switchPanel: out to the right and in from the left.
        currentPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dcn_to_right));
        currentPanel.setVisibility(View.GONE);
        previousPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dcn_from_left));
        previousPanel.setVisibility(View.VISIBLE);
        updateCurrentPanel(previousPanel);
        return true;
    }

    /**
     * Shows the same full-height waiting dialog as doLogin's needLogo branch and stamps
     * dialogShowTime for hideWaitingDialog.
     */
    private void showWaitingDialog() {
        if (isDestroyed) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new LoginProgressDialog(activity, R.style.dcn_dialog_waiting, this);
        }

        dialogShowTime = System.currentTimeMillis();
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
        WindowManager.LayoutParams wl = waitingDialog.getWindow().getAttributes();
        wl.width = Util.getInt(activity, 460);
        wl.height = Util.SCREEN_HEIGHT;
        waitingDialog.getWindow().setAttributes(wl);
    }

    /**
     * Hides the error layer and cancels the hider thread if one exists.
     */
    private void hideError() {
        errorLayer.setVisibility(View.GONE);
        if (errorHider != null) {
            errorHider.cancel();
        }
    }

    /**
     * Runs the same tail as enterGame (greeting, callback, unread count, polling alarm) but
     * without saving the typed password, broadcasting, touching the user store, clearing
     * isLoggingIn or clearing the guest member id.
     */
    private void completeLogin() {
        String nickname = currentUser.nickname;
        if (TextUtils.isEmpty(nickname)) {
            nickname = currentUser.displayName;
        }
        Util.saveUser(activity, currentUser);
        loginDialog.dismiss();

        if (!Dorrevik.isPaused) {
            int yOffset = Util.getInt(activity, 24);
            Toast t = new Toast(activity);
            WelcomeToast v = new WelcomeToast(activity, activity.getString(R.string.dcn_login_welcom, nickname));
            t.setView(v);
            t.setDuration(Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, yOffset);
            t.show();
            Dorrevik.getInstance().showFloatingButton();
        }

        if (loginCallback != null) {
            Bundle values = new Bundle();
            values.putString("dj_mid", Long.toString(currentUser.mid));
            values.putString("dj_username", currentUser.userName);
            values.putString("dj_nickname", currentUser.nickname);
            values.putString("dj_token", currentUser.token);
            loginCallback.onLoginSuccess(values);
        }

        String unreadCountStr = UserStore.getInstance(activity).getUnreadCount();
        if (!TextUtils.isEmpty(unreadCountStr)) {
            if (unreadCountStr.equals("-1"))
                Dorrevik.getInstance().initLocalUnReadMsgNum(0);
            else
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(unreadCountStr));
        }

        Context context = activity;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent pollingIntent = new Intent(context, PollingService.class);
        pollingIntent.setAction("action.dorrevik.polling.service");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 30 * 60 * 1000L, pendingIntent);
    }

    /**
     * Validates the name-registration fields in a fixed order and stops at the first failure. It
     * does nothing while destroyed, while already registering or when Util.checkNet fails.
     */
    private void registerByName() {
        if (isDestroyed || isRegistering || !Util.checkNet(activity)) {
            return;
        }
        final String nameString = registerNameInput.getText().toString();
        final String passwordString = registerPasswordInput.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            showError(activity.getString(R.string.dcn_no_name_warning));
            return;
        }
        // Names: "a" fails the length check, "1abc" fails the first-letter check, and "ab-c" or an
        // 11-character name fails the pattern, which allows 2 to 10 letters, digits or
        // underscores.
        if (nameString.length() < 2) {
            showError(activity.getString(R.string.dcn_name_too_short_warning));
            return;
        }
        if (!nameString.substring(0, 1).matches("[a-zA-Z]")) {
            showError(activity.getString(R.string.dcn_name_start_with_char_warning));
            return;
        }
        if (!nameString.matches("^[A-Za-z0-9_]{2,10}$")) {
            showError(activity.getString(R.string.dcn_name_char_num_warning));
            return;
        }
        if (TextUtils.isEmpty(passwordString)) {
            showError(activity.getString(R.string.dcn_no_password_warning));
            return;
        }
        if ((passwordString.length() < 6) || (passwordString.length() > 16)) {
            showError(activity.getString(R.string.dcn_password_length_warning));
            return;
        }
        // Unlike names, passwords allow no underscore, so "abc_123" fails here while "abc123"
        // passes.
        if (!passwordString.matches("[A-Za-z0-9]+")) {
            showError(activity.getString(R.string.dcn_password_wrong_char_warning));
            return;
        }

        final String opMobile = null;

        if (TextUtils.isEmpty(opMobile) || Util.isPhone(opMobile)) {
            // The network is checked again just before the request; if that check fails, no flag
            // is set and no request starts.
            if (Util.checkNet(activity)) {
                isRegistering = true;
                showLoading(activity.getString(R.string.dcn_registering_progress));
                Uri regNameUri = ApiUrls.getRegisterByNameUri(nameString, passwordString);
                pendingRequest = new DownloadTask(regNameUri, new RegisterUsernameCallback(this));
                pendingRequest.execute();
            }
        } else {
            showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
        }
    }

    /**
     * Prefers the SIM's line number with a leading "+86" removed and sends a quick registration
     * through RegisterDialogCallback, setting isRegistering. Without a number it falls back to the
     * subscriber id and SmsSendCallback without setting isRegistering. With neither, it shows the
     * no-SIM error on the phone panel.
     */
    private void quickRegisterByPhone() {
        String phoneNumber = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if ((phoneNumber != null) && phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        if ((phoneNumber != null) && !phoneNumber.equals("")) {
            isRegistering = true;
            showLoading(activity.getString(R.string.dcn_registering_progress));
            Uri regMobileUrl = ApiUrls.getQuickRegisterUri(phoneNumber);
            pendingRequest = new DownloadTask(regMobileUrl, new RegisterDialogCallback(this, phoneNumber));
            pendingRequest.execute();
        } else {
            String IMSI = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if ((IMSI != null) && !IMSI.equals("")) {
                showLoading(activity.getString(R.string.dcn_registering_progress));
                Uri regMobileUrl = ApiUrls.getImsiRegisterUri(IMSI);
                pendingRequest = new DownloadTask(regMobileUrl, new SmsSendCallback(this, IMSI));
                pendingRequest.execute();
            } else {
                showPhoneError(activity.getString(R.string.dcn_quick_register_no_sim_warning));
            }
        }
    }

    /**
     * Registers by subscriber id alone, using the same IMSI branch and no-SIM error as
     * quickRegisterByPhone.
     */
    private void quickRegisterByImsi() {
        String IMSI = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        if ((IMSI != null) && !IMSI.equals("")) {
            showLoading(activity.getString(R.string.dcn_registering_progress));
            Uri regMobileUrl = ApiUrls.getImsiRegisterUri(IMSI);
            pendingRequest = new DownloadTask(regMobileUrl, new SmsSendCallback(this, IMSI));
            pendingRequest.execute();
        } else {
            showPhoneError(activity.getString(R.string.dcn_quick_register_no_sim_warning));
        }
    }

    /**
     * Registers a new SmsSendReceiver and keeps it in smsReceiver, the field that
     * unregisterSmsReceiver releases.
     */
    private void registerSmsReceiver() {
        IntentFilter sendIntentFilter = new IntentFilter(SMS_SEND_ACTION_NAME);
        smsReceiver = new SmsSendReceiver(this);
        activity.registerReceiver(this.smsReceiver, sendIntentFilter);
    }

    /**
     * Returns the SIM line number without a leading "+86", or null when the telephony service has
     * none.
     */
    private String getPhoneNumber() {
        String phoneNumber = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        return (phoneNumber != null) && phoneNumber.startsWith("+86") ? phoneNumber.substring(3, phoneNumber.length())
                : phoneNumber;
    }

    private String getSubscriberId() {
        return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    /**
     * Validates the phone field with Util.isPhone, sets isSmsSending and requests a code through
     * SendCodeLoginCallback; the task is not kept in pendingRequest.
     */
    private void sendSmsCode() {
        if (isSmsSending || !Util.checkNet(activity)) {
            return;
        }

        final String phoneString = phoneNumberInput.getText().toString();

        if (TextUtils.isEmpty(phoneString)) {
            showError(activity.getString(R.string.dcn_no_phone_num_warning));
            return;
        }
        if (!Util.isPhone(phoneString)) {
            showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
            return;
        }
        isSmsSending = true;
        showLoading(activity.getString(R.string.dcn_sending_code_progress));
        Uri regMobileUrl = ApiUrls.getSendCodeUri(phoneString);
        new DownloadTask(regMobileUrl, new SendCodeLoginCallback(this)).execute();
    }

    /**
     * The code must be exactly six digits: "123456" passes, while "12345" and "12a456" are
     * rejected. The phone field is sent without being checked again here.
     */
    private void registerByPhoneCode() {
        if (isRegistering || !Util.checkNet(activity)) {
            return;
        }

        final String phoneString = phoneNumberInput.getText().toString();
        final String codeString = smsCodeInput.getText().toString();

        if (TextUtils.isEmpty(codeString)) {
            showError(activity.getString(R.string.dcn_no_code_warning));
            return;
        }
        if (!codeString.matches("^[0-9]{6}$")) {
            showError(activity.getString(R.string.dcn_wrong_code_warning));
            return;
        }
        isRegistering = true;
        showLoading(activity.getString(R.string.dcn_registering_progress));
        Uri regMobileUrl = ApiUrls.getRegisterByCodeUri(phoneString, codeString);
        pendingRequest = new DownloadTask(regMobileUrl, new RegisterCallback(this, phoneString));
        pendingRequest.execute();
    }

    /**
     * The caller places this view in the dialog; initViews replaces it with a new tree.
     */
    public final View getRootView() {
        return rootView;
    }

    @Override
    public final void onSwitchChanged(SlipSwitch view, boolean on) {
        if (view == passwordSwitch) {
            if (on) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (passwordInput.isFocused()) {
                CharSequence text = passwordInput.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        } else if (view == registerPasswordSwitch) {
            if (on) {
                registerPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (registerPasswordInput.isFocused()) {
                CharSequence lowerPwd = registerPasswordInput.getText();
                if (lowerPwd instanceof Spannable) {
                    Spannable spannable = (Spannable) lowerPwd;
                    Selection.setSelection(spannable, lowerPwd.length());
                }
            }
        }
    }

    /**
     * Runs only when both fields are filled, the password is at most 16 characters, saved users
     * exist and no login has succeeded; a 17-character saved password skips it. It hides the root
     * view so only the waiting dialog shows, and doLogin then enforces the 6-character minimum.
     */
    public final void autoLogin() {
        if (!TextUtils.isEmpty(nameInput.getText().toString())
                && !TextUtils.isEmpty(passwordInput.getText().toString())
                && (passwordInput.getText().toString().length() <= 16)
                && (savedUsers.size() > 0) && !loginSuccess) {
            rootView.setVisibility(View.GONE);
            doLogin(true);
        }
    }

    /**
     * Safe to call when the loading dialog was never created or is already closed.
     */
    public final void dismissLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Holds the waiting dialog until MIN_PROGRESS_MS has passed since dialogShowTime, sleeping on
     * the calling thread. Shown 1200 ms ago, it sleeps 1800 ms; after resetLogin zeroes the time,
     * it does not sleep at all. It returns true only when it closed a dialog that was showing.
     */
    public final boolean hideWaitingDialog() {
        boolean needLogin = false;
        try {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - dialogShowTime;

            if (interval < MIN_PROGRESS_MS)
                Thread.sleep(MIN_PROGRESS_MS - interval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if ((waitingDialog != null) && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            needLogin = true;
        }
        return needLogin;
    }

    /**
     * Requires waitingDialog to exist, since it is dismissed without a null check. It clears both
     * static login flags, clears the stored user through Util.cleanUserTO and shows the root view
     * that autoLogin hid.
     */
    public final void resetLogin() {
        dialogShowTime = 0L;
        waitingDialog.dismiss();
        isLoggingIn = false;
        loginSuccess = false;
        Util.cleanUserTO(activity);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the constructor's receiver registration; call it before the activity goes away.
     */
    public final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that Util.isFastDoubleClick reports are dropped before any dispatch.
        if (Util.isFastDoubleClick()) {
            return;
        }

        final int id = v.getId();
        // The id checks handle the register link, back and exit. Back and exit both go through
        // loginDialog.onBackPressed, which reaches the handler installed in the constructor. The
        // identity chain below handles the remaining buttons.
        if (id == R.id.dcn_register) {
            switchPanel(registerMethodPanel);
        } else if ((id == R.id.dcn_back) || (id == R.id.dcn_exit))
            loginDialog.onBackPressed();
        if (v == loginButton) {
            doLogin(false);
        } else if (v == selectNameButton) {
            // The account selector gets the handler so its choice reaches this layout as a
            // message; its width is set after show().
            AccountSelectDialog dialog = new AccountSelectDialog(activity, R.style.dcn_dialog_login, handler);
            dialog.show();
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = Util.getInt(activity, 460);
            dialog.getWindow().setAttributes(wl);
        } else if (v == registerCompleteButton) {
            // Applies the same name and password rules as registerByName, in the same order,
            // before starting the same RegisterUsernameCallback request.
            if (isDestroyed || isRegistering)
                return;
            if (!Util.checkNet(activity)) {
                return;
            }
            final String nameString = registerNameInput.getText().toString();
            final String passwordString = registerPasswordInput.getText().toString();
            if (TextUtils.isEmpty(nameString)) {
                showError(activity.getString(R.string.dcn_no_name_warning));
                return;
            }

            if (nameString.length() < 2) {
                showError(activity.getString(R.string.dcn_name_too_short_warning));
                return;
            }

            if (!nameString.substring(0, 1).matches("[a-zA-Z]")) {
                showError(activity.getString(R.string.dcn_name_start_with_char_warning));
                return;
            }

            String regex = "^[A-Za-z0-9_]{2,10}$";
            if (!nameString.matches(regex)) {
                showError(activity.getString(R.string.dcn_name_char_num_warning));
                return;
            }

            if (TextUtils.isEmpty(passwordString)) {
                showError(activity.getString(R.string.dcn_no_password_warning));
                return;
            }
            if ((passwordString.length() < 6) || (passwordString.length() > 16)) {
                showError(activity.getString(R.string.dcn_password_length_warning));
                return;
            }
            if (!passwordString.matches("[A-Za-z0-9]+")) {
                showError(activity.getString(R.string.dcn_password_wrong_char_warning));
                return;
            }

            final String opMobile = null;

            if (TextUtils.isEmpty(opMobile) || Util.isPhone(opMobile)) {
                if (Util.checkNet(activity)) {
                    isRegistering = true;
                    showLoading(activity.getString(R.string.dcn_registering_progress));
                    Uri regNameUri = ApiUrls.getRegisterByNameUri(nameString, passwordString);
                    pendingRequest = new DownloadTask(regNameUri, new RegisterUsernameCallback(this));
                    pendingRequest.execute();
                }
            } else {
                showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
            }
        } else if ((v == nameRegisterButton) || (v == registerByNameButton)) {
            switchPanel(registerByNamePanel);
        } else if (v == phoneRegisterButton) {
            // This button does not open the phone panel directly. It tries quick registration by
            // line number and then by subscriber id, and only the no-SIM case reaches the phone
            // panel through showPhoneError.
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = tm.getLine1Number();

            if ((phoneNumber != null) && phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.substring(3, phoneNumber.length());
            }

            if ((phoneNumber == null) || phoneNumber.equals("")) {

                String IMSI = tm.getSubscriberId();
                if ((IMSI == null) || IMSI.equals("")) {
                    showPhoneError(activity.getString(R.string.dcn_quick_register_no_sim_warning));
                    return;
                }

                showLoading(activity.getString(R.string.dcn_registering_progress));

                Uri regMobileUrl = ApiUrls.getImsiRegisterUri(IMSI);
                pendingRequest = new DownloadTask(regMobileUrl, new SmsSendCallback(this, IMSI));
                pendingRequest.execute();

            } else {
                isRegistering = true;
                showLoading(activity.getString(R.string.dcn_registering_progress));
                Uri regMobileUrl = ApiUrls.getQuickRegisterUri(phoneNumber);
                pendingRequest = new DownloadTask(regMobileUrl, new RegisterDialogCallback(this, phoneNumber));
                pendingRequest.execute();

            }
        } else if (v == getSmsCodeButton) {
            // Same checks and request as sendSmsCode.
            if (isSmsSending || !Util.checkNet(activity)) {
                return;
            }

            final String phoneString = phoneNumberInput.getText().toString();

            if (TextUtils.isEmpty(phoneString)) {
                showError(activity.getString(R.string.dcn_no_phone_num_warning));
                return;
            }
            if (!Util.isPhone(phoneString)) {
                showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
                return;
            }
            isSmsSending = true;
            showLoading(activity.getString(R.string.dcn_sending_code_progress));
            Uri regMobileUrl = ApiUrls.getSendCodeUri(phoneString);
            new DownloadTask(regMobileUrl, new SendCodeLoginCallback(this)).execute();
        } else if (v == phoneCompleteButton) {
            // Same checks and request as registerByPhoneCode, including the six-digit code rule.
            if (isRegistering || !Util.checkNet(activity)) {
                return;
            }

            final String phoneString = phoneNumberInput.getText().toString();
            final String codeString = smsCodeInput.getText().toString();

            if (TextUtils.isEmpty(codeString)) {
                showError(activity.getString(R.string.dcn_no_code_warning));
                return;
            }
            if (!codeString.matches("^[0-9]{6}$")) {
                showError(activity.getString(R.string.dcn_wrong_code_warning));
                return;
            }
            isRegistering = true;
            showLoading(activity.getString(R.string.dcn_registering_progress));
            Uri regMobileUrl = ApiUrls.getRegisterByCodeUri(phoneString, codeString);
            pendingRequest = new DownloadTask(regMobileUrl, new RegisterCallback(this, phoneString));
            pendingRequest.execute();

        } else if (v == forgetPasswordButton) {
            // The retrieve-password dialog gets the login callback, the handler and the text
            // currently in the login name field.
            forgetPasswordDialog = new RetrievePasswordDialog(activity, R.style.dcn_full_screen_dialog, 
            		loginCallback, handler, nameInput.getText().toString());
            forgetPasswordDialog.show();
        } else if (v == errorExitButton) {
            // Hides the error at once and cancels the hider thread, the same as hideError.
            errorLayer.setVisibility(View.GONE);
            if (errorHider != null) {
                errorHider.cancel();
            }
        }

    }
}
