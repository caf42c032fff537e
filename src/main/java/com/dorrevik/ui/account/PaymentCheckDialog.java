/*
 * Full-screen dialog that verifies the user either by an SMS code sent to a phone number or by the
 * answer to the stored security question, showing one of the two panels at a time. Each check
 * validates input locally, shows a progress dialog, sets a busy flag and starts a DownloadTask.
 * The callback class of that task clears the flag and, on success, calls finishStep, which posts a
 * message to the caller's Handler and dismisses the dialog. Validation and server errors go to a
 * floating error layer that ErrorAutoHideThread hides after about three seconds.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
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
import com.dorrevik.widget.PasswordDigitsWatcher;
import com.dorrevik.widget.dialog.LoadingDialog;

/**
 * 支付密码修改页面中的【验证手机号】【回答问题】对话框
 */
public final class PaymentCheckDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the message posted by finishStep; the opener supplies it.
     */
    Handler handler;
    /**
     * Optional listener; the three callback classes pass network failures to it as Error objects.
     */
    CallbackListener callback;
    Activity activity;

    private LinearLayout backLayout;
    private Button questionNextButton;
    private Button phoneNextButton;
    private EditText questionEdit;
    private EditText answerEdit;
    private PasswordDigitsWatcher answerWatcher;
    private EditText phoneEdit;
    private EditText codeEdit;
    private View questionCheckView;
    private View phoneCheckView;

    /**
     * Package-private so PhoneCodeSendCallback can hand it to the SMS countdown thread.
     */
    TextView getCodeView;

    private View rootView;
    private UserInfo userInfo;
    private LoadingDialog progressDialog;
    /**
     * Step identifiers given to finishStep, 1 for the question check and 0 for the phone check;
     * they select which message code is posted.
     */
    int questionStep = 1;
    int phoneStep = 0;

    /**
     * Busy flags: each is set just before its request and cleared by the matching callback, so
     * repeated taps or editor actions send one request at a time.
     */
    boolean checkingAnswer = false;

    boolean sendingCode = false;

    boolean checkingCode = false;

    private LayoutInflater inflater;

    /**
     * Text of the question whose answer is numeric; it is compared with the question shown to
     * choose input rules and length checks.
     */
    private String question1Text;

    /**
     * Panel currently visible; showView hides it when switching.
     */
    private View currentView;

    /**
     * 构造方法
     * 
     * @param context
     *            对话框的Context
     * @param theme
     *            对话框Theme的resource id
     * @param callback
     *            回调
     * @param userInfo
     *            用户信息对象
     * @param handler
     *            异步处理的Handler
     * @param questionMode
     *            true表示默认显示【回答问题】false表示默认显示【验证手机号】
     */
    public PaymentCheckDialog(Activity context, int theme,
                              CallbackListener callback, UserInfo userInfo, Handler handler,
                              boolean questionMode) {
        super(context, theme);
        this.activity = context;

        this.handler = handler;
        this.userInfo = userInfo;
        this.callback = callback;

        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.dcn_set_payment_check_main, null);
        setContentView(rootView);

        // 以下为从界面找到对应控件步骤
        backLayout = (LinearLayout) rootView
                .findViewById(R.id.dcn_set_payment_check_back);
        backLayout.setOnClickListener(this);

        getCodeView = (TextView) rootView.findViewById(R.id.dcn_get_code);
        getCodeView.setOnClickListener(this);

        phoneCheckView = rootView.findViewById(R.id.dcn_payment_check_phone);
        questionCheckView = rootView
                .findViewById(R.id.dcn_payment_check_question);

        phoneNextButton = (Button) rootView
                .findViewById(R.id.dcn_phone_next_step);
        phoneNextButton.setOnClickListener(this);
        questionNextButton = (Button) rootView
                .findViewById(R.id.dcn_question_next_step);

        questionNextButton.setOnClickListener(this);
        question1Text = activity.getString(R.string.dcn_question_1);

        questionEdit = (EditText) rootView.findViewById(R.id.dcn_question);
        // The stored security question is displayed as is; the answer field's input rules depend
        // on it.
        questionEdit.setText(userInfo.securityQuestion);
        answerEdit = (EditText) rootView.findViewById(R.id.dcn_answer);
        Spannable hint = new SpannableString(
                activity.getString(R.string.dcn_enter_answer));
        // Characters from index 7 to the end of the hint are drawn at 80% size.
        hint.setSpan(new RelativeSizeSpan(0.8f), 7, hint.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        answerEdit.setHint(hint);
        answerEdit.addTextChangedListener(new ClearButtonWatcher(answerEdit,
                findViewById(R.id.dcn_delete_answer)));
        answerWatcher = new PasswordDigitsWatcher(answerEdit,
                activity.getString(R.string.dcn_register_password_digits));
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent event) {
                // Editor action 6 on the answer field runs the same check as the question panel's
                // next button; returning false keeps the default handling.
                if (actionId == 6) {
                    checkAnswer();
                }
                return false;
            }
        });

        phoneEdit = (EditText) rootView.findViewById(R.id.dcn_phone_number);
        phoneEdit.addTextChangedListener(new ClearButtonWatcher(phoneEdit,
                findViewById(R.id.dcn_delete_phone_number)));

        codeEdit = (EditText) rootView.findViewById(R.id.dcn_code);
        codeEdit.addTextChangedListener(new ClearButtonWatcher(codeEdit,
                findViewById(R.id.dcn_delete_code)));

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Editor action 6 on the code field runs the same check as the phone panel's next
				// button.
				if (actionId == 6) {
					checkPhoneCode();
				}
				return false;
			}
		});

        // The error views are looked up here so that showError and hideError have them from the
        // first call.
        errorLayer = rootView.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
        errorExit = rootView.findViewById(R.id.dcn_error_exit);
        errorExit.setOnClickListener(this);

        // currentView starts as the phone panel so that showView has a panel to hide; in phone
        // mode the call below finds nothing to switch, and the layout's own visibility stands.
        currentView = phoneCheckView;
        if (questionMode) {
            showView(questionCheckView);
            // The question is display-only, while the answer field takes focus.
            questionEdit.setFocusable(false);
            answerEdit.setFocusable(true);
            String current = questionEdit.getText().toString();
            answerEdit.removeTextChangedListener(answerWatcher);
            // Question 1 takes a numeric answer of at most 6 characters, and checkAnswer later
            // requires exactly 6. Any other question takes text of at most 16 characters.
            if (question1Text.equals(current)) {
                answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        6) });
            } else {
                answerEdit.removeTextChangedListener(answerWatcher);
                answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        16) });
            }

        } else {
            showView(phoneCheckView);
        }
    }

    /**
     * 检查完成后调用
     * 
     * @param step
     *            检查类型，1表示回答问题，0表示验证手机号
     */
    void finishStep(int step) {
        Message msg = null;
        // phoneStep is tested first. Step 0 posts code 100011 and step 1 posts code 100012, each
        // with the step boxed as the message object; any other step posts nothing, but the dialog
        // still closes.
        if (phoneStep == step) {
            msg = handler.obtainMessage(100011, step);
        } else if (questionStep == step) {
            msg = handler.obtainMessage(100012,
                    step);
        }
        if (null != msg) {
            msg.sendToTarget();
        }
        this.dismiss();
    }

    /**
     * 切换当前的页面部分
     */
    private void showView(View view) {
        // Asking for the panel that is already shown changes nothing.
        if (currentView != view) {
            currentView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            currentView = view;
        }
    }

    // for error layer
    private static final long ERROR_DISPLAY_MS = 3 * 1000;

    View errorLayer;
    private TextView errorMessage;
    private View errorExit;
    long lastErrorTime;
    ErrorAutoHideThread hideTimer;

    /**
     * 显示浮动的错误信息
     */
    void showError(String message) {
    	// token错误时由Util处理，不显示浮动错误信息
    	if (Util.showTokenError(activity, message)) {
			return;
		}

        errorLayer.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        // Refreshing lastErrorTime extends a running timer instead of starting a second thread.
        lastErrorTime = System.currentTimeMillis();
        if (null == hideTimer) {
            hideTimer = new ErrorAutoHideThread(this);
            hideTimer.start();
        }
    }

    /**
     * 刷新答案的输入方式
     */
    private void refreshAnswerInputMode() {
        // Applies the same input rules as the constructor: numeric with at most 6 characters for
        // question 1, otherwise text with at most 16.
        String current = questionEdit.getText().toString();
        answerEdit.removeTextChangedListener(answerWatcher);
        if (question1Text.equals(current)) {
            answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    6) });
        } else {
            answerEdit.removeTextChangedListener(answerWatcher);
            answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    16) });
        }
    }

    /**
     * 设置当前页面
     */
    private void setCurrentView(View view) {
        this.currentView = view;
    }

    /**
     * 显示正在处理的进度信息
     * 
     * @param msg
     *            显示的信息
     */
    private void showProgress(String msg) {
        // The LoadingDialog is created on first use and reused afterwards; only its message is
        // replaced on later calls.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(activity);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏错误信息
     */
    private void hideError() {
        errorLayer.setVisibility(View.GONE);
        if (null != hideTimer) {
            // cancel also clears hideTimer, so the next showError starts a new timer.
            hideTimer.cancel();
        }
    }

    /**
     * 检查问题答案是否正确
     */
    final void checkAnswer() {
        // Checks run in this order: busy flag, empty answer, length for question 1, then the
        // request. For question 1, "12345" gives the too-short warning and "123456" is sent.
        if (!checkingAnswer) {
            String answer = answerEdit.getText().toString();
            if (TextUtils.isEmpty(answer)) {
                showError(activity.getString(R.string.dcn_no_answer_warning));
            } else {
                String current = questionEdit.getText().toString();
                if (question1Text.equals(current) && answer.length() != 6) {
                    if (answer.length() > 6) {
                        showError(activity
                                .getString(R.string.dcn_answer_length_exceed));
                    } else {
                        showError(activity
                                .getString(R.string.dcn_answer_length_short));
                    }
                } else {
                    checkingAnswer = true;
                    showProgress(activity
                            .getString(R.string.dcn_checking_answer_progress));

                    // The answer is sent with a null code; checkPhoneCode calls the same builder
                    // the other way round.
                    Uri uri = ApiUrls.buildCheckSecurityUri(userInfo.token, answer, null);
                    DownloadTask task = new DownloadTask(uri,
                            new AnswerCheckCallback(PaymentCheckDialog.this));
                    task.execute();
                }
            }
        }
    }

    /**
     * 发送手机验证码的方法
     */
    private void sendPhoneCode() {
        // The phone number is checked for emptiness first, then for format with Util.isPhone,
        // before any request.
        if (!sendingCode) {
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showError(activity.getString(R.string.dcn_no_phone_num_warning));
            } else if (!Util.isPhone(phone)) {
                showError(activity
                        .getString(R.string.dcn_wrong_phone_num_warning));
            } else {
                sendingCode = true;
                showProgress(activity.getString(R.string.dcn_sending_code_progress));

                Uri uri = ApiUrls.buildSendPhoneCodeUri(userInfo.token, phone);
                DownloadTask task = new DownloadTask(uri,
                        new PhoneCodeSendCallback(PaymentCheckDialog.this));
                task.execute();
            }
        }
    }

    /**
     * 检查手机验证码的方法
     */
    final void checkPhoneCode() {
        if (!checkingCode) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showError(activity.getString(R.string.dcn_no_code_warning));
            } else if (code.length() != 6) {
                showError(activity.getString(R.string.dcn_wrong_code_warning));
            } else {
                checkingCode = true;
                showProgress(activity
                        .getString(R.string.dcn_checking_answer_progress));

                // The code is sent with a null answer, on the same URI builder as the question
                // check.
                Uri uri = ApiUrls.buildCheckSecurityUri(userInfo.token, null, code);
                DownloadTask task = new DownloadTask(uri,
                        new PhoneCodeCheckCallback(PaymentCheckDialog.this));
                task.execute();
            }
        }
    }

    /**
     * 隐藏进度显示
     */
    public final void dismissProgress() {
        // Does nothing when no progress dialog was ever created or it is already hidden, so every
        // callback path can call it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 对页面进行操作的方法
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dcn_set_payment_check_back) {
            this.dismiss();
        } else if (id == R.id.dcn_get_code) {
            // 获取短信验证码
            if (!sendingCode) {
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showError(activity
                            .getString(R.string.dcn_no_phone_num_warning));
                } else if (!Util.isPhone(phone)) {
                    showError(activity
                            .getString(R.string.dcn_wrong_phone_num_warning));
                } else {
                    sendingCode = true;
                    showProgress(activity.getString(R.string.dcn_sending_code_progress));

                    Uri uri = ApiUrls.buildSendPhoneCodeUri(userInfo.token, phone);
                    DownloadTask task = new DownloadTask(uri,
                            new PhoneCodeSendCallback(PaymentCheckDialog.this));
                    task.execute();
                }
            }
        } else if (id == R.id.dcn_phone_next_step) {
            checkPhoneCode();
        } else if (id == R.id.dcn_question_next_step) {
            checkAnswer();
        } else if (v == errorExit) {
            errorLayer.setVisibility(View.GONE);
            // Cancelling stops the pending auto-hide; a later showError starts a new timer.
            if (null != hideTimer) {
                hideTimer.cancel();
            }
        }
    }

}
