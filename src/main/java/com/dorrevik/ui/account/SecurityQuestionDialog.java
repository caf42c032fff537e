/*
 * Shows a dialog for setting, changing or proving a security question and answer, in one of three
 * modes chosen from the account at construction. With no bound phone and no stored question, it
 * first asks for the local guest password. When a question is stored and no phone is bound, or
 * when binding a new phone, it asks for the current answer; otherwise it goes straight to choosing
 * a question and answer. Network requests run through DownloadTask with CheckAnswerCallback or
 * BindAnswerCallback, which read and change this dialog's package-visible fields and clear the
 * verifyingAnswer or bindingAnswer guard when done.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
import com.dorrevik.storage.UserStore;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearButtonWatcher;
import com.dorrevik.widget.PasswordDigitsWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.dialog.LoadingDialog;

import java.util.List;

public final class SecurityQuestionDialog extends Dialog implements View.OnClickListener, SlipSwitchListener {
    CallbackListener listener;
    Activity activity;
    /**
     * Caller's handler. The callbacks send what 100006 with the updated account after a bind, and
     * what 100008 after a successful check while binding a new phone.
     */
    Handler resultHandler;
    /**
     * securityQuestion on this account is replaced by BindAnswerCallback after a successful bind,
     * and it decides bind versus change wording.
     */
    UserInfo account;
    private List<UserInfo> accountList;

    /** 是否正在绑定安全问题答案 */
    boolean bindingAnswer = false;

    /** 是否正在验证答案 */
    boolean verifyingAnswer = false;

    /** 是否需要先验证原有密保答案 */
    boolean usePhoneVerify = false;

    /** 是否绑定新手机号 */
    boolean bindingNewPhone;

    /** 是否处于密码验证模式 */
    private boolean passwordMode = false;

    /**
     * Built from SecurityHandlerCallback and handed to QuestionPickerDialog when the question
     * picker opens.
     */
    private Handler handler;
    EditText answerInput;
    EditText questionInput;
    private Button okButton;
    private TextView titleView;
    private TextView questionLabel;
    private TextView answerLabel;
    private TextView noticeView;
    private TextView errorMessage;
    private LinearLayout backLayout;
    private View errorExit;
    private View deletePasswordButton;
    private View deleteAnswerButton;
    View errorLayer;
    private View contentView;
    private LinearLayout passwordGroup;
    private LinearLayout checkQuestionGroup;
    private LinearLayout questionLayout;
    private String dialogTitle;
    private String answerHint;
    private String questionPrompt;
    private String answerPrompt;
    private LayoutInflater inflater;
    private EditText passwordInput;
    /**
     * Shared with SecurityErrorTimer, which reads lastErrorTime from its own thread and clears
     * errorTimer when it ends.
     */
    SecurityErrorTimer errorTimer;
    long lastErrorTime;
    private SlipSwitch passwordSwitch;
    private LoadingDialog loadingDialog;
    private static final long HIDE_DELAY_MS = 3000;
    private PasswordDigitsWatcher digitsWatcher;
    /**
     * Text of the first stock question. When it is the selected question, the answer must be
     * exactly six characters, entered through a numeric field.
     */
    private String defaultQuestion;
    /**
     * The int argument is passed to Dialog as its theme. binding is stored as bindingNewPhone,
     * which forces answer verification and changes the title and notice.
     */
    public SecurityQuestionDialog(Activity activity, int i, CallbackListener listener, UserInfo account, Handler handler, boolean binding) {
        super(activity, i);
        this.activity = activity;
        this.resultHandler = handler;
        this.listener = listener;
        this.account = account;
        this.bindingNewPhone = binding;
        this.inflater = LayoutInflater.from(this.activity);
        this.contentView = this.inflater.inflate(R.layout.dcn_set_security_question, null);
        setContentView(this.contentView);
        this.backLayout = (LinearLayout) this.contentView.findViewById(R.id.dcn_set_question_back);
        this.backLayout.setOnClickListener(this);
        this.questionLayout = (LinearLayout) this.contentView.findViewById(R.id.select_question);
        this.questionLayout.setOnClickListener(this);
        this.deleteAnswerButton = findViewById(R.id.dcn_delete_answer);
        this.checkQuestionGroup = (LinearLayout) this.contentView.findViewById(R.id.dcn_check_question_grop);
        this.passwordGroup = (LinearLayout) this.contentView.findViewById(R.id.dcn_password_grop);
        this.passwordSwitch = (SlipSwitch) this.contentView.findViewById(R.id.dcn_password_switch);
        this.passwordSwitch.setOnSwitchListener(this);
        this.deletePasswordButton = findViewById(R.id.dcn_delete_password);
        this.questionInput = (EditText) this.contentView.findViewById(R.id.dcn_question_edittext);
        this.answerInput = (EditText) this.contentView.findViewById(R.id.dcn_answer);
        this.answerInput.addTextChangedListener(new ClearButtonWatcher(this.answerInput, this.deleteAnswerButton));
        this.digitsWatcher = new PasswordDigitsWatcher(this.answerInput, this.activity.getString(R.string.dcn_register_password_digits));
        this.defaultQuestion = this.activity.getString(R.string.dcn_question_1);
        this.okButton = (Button) this.contentView.findViewById(R.id.dcn_set_ok);
        this.okButton.setOnClickListener(this);
        this.titleView = (TextView) this.contentView.findViewById(R.id.dcn_check_question_title);
        this.questionLabel = (TextView) this.contentView.findViewById(R.id.dcn_question_label);
        this.answerLabel = (TextView) this.contentView.findViewById(R.id.dcn_answer_label);
        this.noticeView = (TextView) this.contentView.findViewById(R.id.dcn_security_notice_text);
        this.passwordInput = (EditText) this.contentView.findViewById(R.id.dcn_password_et);
        this.passwordInput.addTextChangedListener(new ClearButtonWatcher(this.passwordInput, this.deletePasswordButton));
        this.errorLayer = this.contentView.findViewById(R.id.dcn_error_layer);
        this.errorMessage = (TextView) this.contentView.findViewById(R.id.dcn_error_message);
        this.errorExit = this.contentView.findViewById(R.id.dcn_error_exit);
        this.errorExit.setOnClickListener(this);
        // Password mode: with no phone and no stored question, ownership is checked against the
        // saved guest password before anything else.
        if (!this.account.phoneBound && TextUtils.isEmpty(this.account.securityQuestion)) {
            this.checkQuestionGroup.setVisibility(View.GONE);
            this.passwordGroup.setVisibility(View.VISIBLE);
            this.noticeView.setVisibility(View.GONE);
            this.okButton.setText(this.activity.getString(R.string.dcn_check_password));
            this.passwordMode = true;
        } else {
            // Java precedence reads this as (no phone and a stored question) or bindingNewPhone,
            // so binding a new phone always verifies the current answer first.
            if (!this.account.phoneBound && !TextUtils.isEmpty(this.account.securityQuestion) || this.bindingNewPhone) {
                this.usePhoneVerify = true;
                applyPhoneMode(this.usePhoneVerify);
                // Sets the answer's input type, hint and length for the stored question now in the
                // question field.
                updateAnswerFilter();
            } else {
                // A bound phone, when no new phone is being bound, skips verification.
                showQuestionMode();
            }
            if (this.bindingNewPhone) {
                this.titleView.setText(this.activity.getString(R.string.dcn_binding_phone_num));
                this.noticeView.setText(this.activity.getString(R.string.dcn_check_security_notice_label));
            }
        }
        this.answerInput.setOnEditorActionListener(new SecurityAnswerActionListener(this));
        this.passwordInput.setOnEditorActionListener(new PasswordActionListener(this));
        this.handler = new Handler(new SecurityHandlerCallback(this));
    }
    /**
     * If Util.showTokenError returns true, nothing else is shown. Otherwise each call refreshes
     * lastErrorTime, which extends a running timer, and a timer thread starts only if none is
     * running.
     */
    void showError(String str) {
        if (!Util.showTokenError(this.activity, str)) {
            this.errorLayer.setVisibility(View.VISIBLE);
            this.errorMessage.setText(str);
            this.lastErrorTime = System.currentTimeMillis();
            if (this.errorTimer == null) {
                this.errorTimer = new SecurityErrorTimer(this, (byte) 0);
                this.errorTimer.start();
            }
        }
    }
    /**
     * true locks the question field to the account's stored question and hides the picker; false
     * shows the picker and resets the question to the default.
     */
    void applyPhoneMode(boolean z) {
        if (z) {
            this.questionLayout.setVisibility(View.GONE);
            this.questionInput.setText(this.account.securityQuestion);
            this.questionInput.setFocusable(false);
            this.answerInput.setFocusable(true);
            return;
        }
        this.questionLayout.setVisibility(View.VISIBLE);
        this.questionInput.setText(this.defaultQuestion);
        this.answerInput.setFocusable(true);
    }
    /**
     * Repeats the constructor's view lookups and listener wiring. Because addTextChangedListener
     * appends, each call adds another ClearButtonWatcher to both inputs.
     */
    private void bindViews() {
        this.backLayout = (LinearLayout) this.contentView.findViewById(R.id.dcn_set_question_back);
        this.backLayout.setOnClickListener(this);
        this.questionLayout = (LinearLayout) this.contentView.findViewById(R.id.select_question);
        this.questionLayout.setOnClickListener(this);
        this.deleteAnswerButton = findViewById(R.id.dcn_delete_answer);
        this.checkQuestionGroup = (LinearLayout) this.contentView.findViewById(R.id.dcn_check_question_grop);
        this.passwordGroup = (LinearLayout) this.contentView.findViewById(R.id.dcn_password_grop);
        this.passwordSwitch = (SlipSwitch) this.contentView.findViewById(R.id.dcn_password_switch);
        this.passwordSwitch.setOnSwitchListener(this);
        this.deletePasswordButton = findViewById(R.id.dcn_delete_password);
        this.questionInput = (EditText) this.contentView.findViewById(R.id.dcn_question_edittext);
        this.answerInput = (EditText) this.contentView.findViewById(R.id.dcn_answer);
        this.answerInput.addTextChangedListener(new ClearButtonWatcher(this.answerInput, this.deleteAnswerButton));
        this.digitsWatcher = new PasswordDigitsWatcher(this.answerInput, this.activity.getString(R.string.dcn_register_password_digits));
        this.defaultQuestion = this.activity.getString(R.string.dcn_question_1);
        this.okButton = (Button) this.contentView.findViewById(R.id.dcn_set_ok);
        this.okButton.setOnClickListener(this);
        this.titleView = (TextView) this.contentView.findViewById(R.id.dcn_check_question_title);
        this.questionLabel = (TextView) this.contentView.findViewById(R.id.dcn_question_label);
        this.answerLabel = (TextView) this.contentView.findViewById(R.id.dcn_answer_label);
        this.noticeView = (TextView) this.contentView.findViewById(R.id.dcn_security_notice_text);
        this.passwordInput = (EditText) this.contentView.findViewById(R.id.dcn_password_et);
        this.passwordInput.addTextChangedListener(new ClearButtonWatcher(this.passwordInput, this.deletePasswordButton));
        this.errorLayer = this.contentView.findViewById(R.id.dcn_error_layer);
        this.errorMessage = (TextView) this.contentView.findViewById(R.id.dcn_error_message);
        this.errorExit = this.contentView.findViewById(R.id.dcn_error_exit);
        this.errorExit.setOnClickListener(this);
    }
    /**
     * Reuses one LoadingDialog and updates its message even when it is already visible.
     */
    private void showLoading(String str) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }
        this.loadingDialog.setMessage(str);
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }
    /**
     * true uses the six-length hint. false shrinks the general hint from its eighth character to
     * the end to 80% size, so that string must be at least seven characters long; 18 is
     * Spanned.SPAN_INCLUSIVE_INCLUSIVE.
     */
    private void setAnswerHint(boolean isPhoneVerify) {
        if (isPhoneVerify) {
            this.answerInput.setHint(this.activity.getString(R.string.dcn_enter_answer_six_length));
            return;
        }
        SpannableString spannableString = new SpannableString(this.activity.getString(R.string.dcn_enter_answer));
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 7, spannableString.length(), 18);
        this.answerInput.setHint(spannableString);
    }
    final void checkPassword() {
        // Compares only against the first stored guest account; an empty list always shows the
        // wrong-password error.
        this.accountList = UserStore.getInstance(this.activity).getGuests();
        String password = this.passwordInput.getText().toString();
        if (this.accountList.size() <= 0 || !this.accountList.get(0).password.equals(password)) {
            showError(this.activity.getString(R.string.dcn_wrong_password_warning));
        } else {
            // A match leaves usePhoneVerify false, so the next OK press binds a question.
            showQuestionMode();
        }
    }
    /**
     * Picks the answer's keyboard and maximum length from the current question text. The default
     * question gives a numeric field of at most 6 characters; any other question gives a text
     * field of at most 16. These limits match the checks in verifyAnswer and bindSecurityAnswer.
     */
    final void updateAnswerFilter() {
        String questionText = this.questionInput.getText().toString();
        this.answerInput.removeTextChangedListener(this.digitsWatcher);
        if (this.defaultQuestion.equals(questionText)) {
            setAnswerHint(true);
            this.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.answerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            return;
        }
        setAnswerHint(false);
        this.answerInput.removeTextChangedListener(this.digitsWatcher);
        this.answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        this.answerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }
    private void createHandler() {
        this.handler = new Handler(new SecurityHandlerCallback(this));
    }
    private void showBindingTexts() {
        this.titleView.setText(this.activity.getString(R.string.dcn_binding_phone_num));
        this.noticeView.setText(this.activity.getString(R.string.dcn_check_security_notice_label));
    }
    /**
     * Switches the layout to choosing a question and answer, and clears the typed answer.
     */
    final void showQuestionMode() {
        this.checkQuestionGroup.setVisibility(View.VISIBLE);
        this.passwordGroup.setVisibility(View.GONE);
        this.dialogTitle = this.activity.getString(R.string.dcn_set_security_question_title);
        this.questionPrompt = this.activity.getString(R.string.dcn_select_security_question);
        this.answerPrompt = this.activity.getString(R.string.dcn_enter_question_answer);
        this.answerHint = this.activity.getString(R.string.dcn_enter_answer);
        this.titleView.setText(this.dialogTitle);
        this.questionLabel.setText(this.questionPrompt);
        this.answerLabel.setText(this.answerPrompt);
        this.okButton.setText(this.dialogTitle);
        this.answerInput.setText("");
        // This plain hint is replaced by updateAnswerFilter below, which sets the hint for the
        // current question.
        this.answerInput.setHint(this.answerHint);
        this.noticeView.setVisibility(View.GONE);
        updateAnswerFilter();
        // Leaving password mode makes OK go to verifyAnswer or bindSecurityAnswer.
        this.passwordMode = false;
    }
    private void dismissDialog() {
        dismiss();
    }
    /**
     * Same as the overlay's close button: hides the layer and stops the timer.
     */
    private void hideErrorLayer() {
        this.errorLayer.setVisibility(View.GONE);
        if (this.errorTimer != null) {
            this.errorTimer.cancel();
        }
    }
    final void verifyAnswer() {
        String enteredAnswer;
        // A press while a check is in flight returns silently; otherwise an empty answer shows the
        // no-answer warning.
        if (this.verifyingAnswer || (enteredAnswer = this.answerInput.getText().toString()) == null || enteredAnswer.isEmpty()) {
            if (this.verifyingAnswer) {
                return;
            }
            showError(this.activity.getString(R.string.dcn_no_answer_warning));
        } else if (this.defaultQuestion.equals(this.questionInput.getText().toString()) && enteredAnswer.length() != 6) {
            if (enteredAnswer.length() > 6) {
                showError(this.activity.getString(R.string.dcn_answer_length_exceed));
            } else {
                showError(this.activity.getString(R.string.dcn_answer_length_short));
            }
        } else {
            showLoading(this.activity.getString(R.string.dcn_check_answer_progress));
            // Set before the request and cleared by CheckAnswerCallback on every outcome, so
            // repeat presses are ignored in the meantime.
            this.verifyingAnswer = true;
            // Sends the account token and the typed answer; the third argument is null here.
            Uri checkAnswerUri = ApiUrls.buildCheckSecurityUri(this.account.token, enteredAnswer, null);
            new DownloadTask(checkAnswerUri, new CheckAnswerCallback(this)).execute();
        }
    }
    final void bindSecurityAnswer() {
        // Returns without any message while a bind is pending or when Util.checkNet returns false.
        if (this.bindingAnswer || !Util.checkNet(this.activity)) {
            return;
        }
        String selectedQuestion = this.questionInput.getText().toString();
        String enteredAnswer = this.answerInput.getText().toString();
        if (TextUtils.isEmpty(selectedQuestion)) {
            showError(this.activity.getString(R.string.dcn_no_question_warning));
        } else if (TextUtils.isEmpty(enteredAnswer)) {
            showError(this.activity.getString(R.string.dcn_no_answer_warning));
        } else if (enteredAnswer.length() < 2 || enteredAnswer.length() > 16) {
            showError(this.activity.getString(R.string.dcn_wrong_answer_length_warning));
        } else if (this.defaultQuestion.equals(this.questionInput.getText().toString()) && enteredAnswer.length() != 6) {
            if (enteredAnswer.length() > 6) {
                showError(this.activity.getString(R.string.dcn_answer_length_exceed));
            } else {
                showError(this.activity.getString(R.string.dcn_answer_length_short));
            }
        } else {
            // Guard set before the request. BindAnswerCallback clears it and, on success, stores
            // selectedQuestion on the account.
            this.bindingAnswer = true;
            showLoading(this.activity.getString(R.string.dcn_binding_answer_progress));
            Uri bindAnswerUri = ApiUrls.bindSecurityQuestion(this.account.token, this.account.userId, selectedQuestion, enteredAnswer);
            new DownloadTask(bindAnswerUri, new BindAnswerCallback(this, selectedQuestion)).execute();
        }
    }
    /**
     * 隐藏加载中Loading对话框。
     */
    public final void hideLoading() {
        // Does nothing when no loading dialog was created or it is already hidden; both callbacks
        // call it first.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
    /**
     * 密码切换开关状态变化时的回调，切换密码输入框的明文/密文显示。
     *
     * @param slipSwitch 开关视图
     * @param z          开关状态（true = 显示密码，false = 隐藏密码）
     */
    @Override
    public final void onSwitchChanged(SlipSwitch slipSwitch, boolean z) {
        if (z) {
            this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the password after the display changes, but only when the
        // field has focus.
        if (this.passwordInput.isFocused()) {
            CharSequence text = this.passwordInput.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        }
    }
    /**
     * 视图点击事件统一分发。处理返回、选择问题、确认、关闭错误面板等操作。
     *
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dcn_set_question_back) {
            dismiss();
        } else if (id == R.id.select_question) {
            // The picker's window size is set after show(), from Util.getInt applied to 460 and
            // 480.
            QuestionPickerDialog questionPickerDialog = new QuestionPickerDialog(this.activity, R.style.dcn_dialog_login, this.handler);
            questionPickerDialog.show();
            android.view.WindowManager.LayoutParams attributes = questionPickerDialog.getWindow().getAttributes();
            attributes.width = Util.getInt(this.activity, 460);
            attributes.height = Util.getInt(this.activity, 480);
            questionPickerDialog.getWindow().setAttributes(attributes);
        } else if (id == R.id.dcn_set_ok) {
            // Checked in this order: password mode first, then answer verification, otherwise
            // binding.
            if (this.passwordMode) {
                checkPassword();
            } else if (this.usePhoneVerify) {
                verifyAnswer();
            } else {
                bindSecurityAnswer();
            }
        } else if (view == this.errorExit) {
            this.errorLayer.setVisibility(View.GONE);
            if (this.errorTimer != null) {
                this.errorTimer.cancel();
            }
        }
    }
}
