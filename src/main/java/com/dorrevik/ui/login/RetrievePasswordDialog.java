/*
 * Runs a password recovery wizard inside one dialog. The user enters an account, answers a
 * security question or a phone code, sets a new password and sees a completion page. Each page is
 * a child of one inflated layout; navigateTo and goBack swap visibility with slide animations, and
 * setCurrentView keeps five step indicators in step. Each server call runs through a DownloadTask
 * whose callback object reads and writes this dialog's package-private fields, and a busy flag per
 * request kind blocks repeats while one is in flight.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearButtonWatcher;
import com.dorrevik.widget.PasswordDigitsWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.dialog.LoadingDialog;
import com.dorrevik.widget.menu.BaseDialog;

/**
 * 找回密码对话框
 */
public final class RetrievePasswordDialog extends BaseDialog implements
		View.OnClickListener, SlipSwitchListener {

	/**
	 * Package-private because CodeCheckCallback reads it directly to load error strings.
	 */
	Activity activity;

	/**
	 * Target of the messages posted by the finish button and by back on the complete page, each
	 * carrying request as its object.
	 */
	private Handler messageHandler;

	/**
	 * Built in initHandler around a MessageCallback for this dialog and handed to
	 * AccountSelectDialog, so messages sent to it are processed by that callback.
	 */
	private Handler uiHandler;

	private View rootView;

	private LayoutInflater inflater;

	private View backButton;

	private LoadingDialog progressDialog;

	/**
	 * Guard checked before each request and before showing progress; when true, those calls do
	 * nothing.
	 */
	private boolean destroyed;

	/**
	 * Indicator views, with index 0 for step 1; filled in the constructor and repainted by
	 * showStep.
	 */
	private View[] stepIndicators;

	/**
	 * The page now visible; navigateTo and goBack read it to pick the outgoing view and the
	 * previous page, and it starts as the account page.
	 */
	View currentView;

	View errorLayer;

	private TextView errorMessage;

	private View errorExit;

	/**
	 * The one running error countdown, or null; showError starts a new one only while this is
	 * null, and cancelDelayCountDown clears it.
	 */
	CountdownThread errorTimer;

	/**
	 * Time in milliseconds of the latest showError that displayed the inline layer, updated even
	 * while a countdown is already running.
	 */
	long errorShownAt;

	View inputAccountLayer;

	EditText accountInput;

	private View deleteAccountButton;

	private View selectNameButton;

	private View nextAccountButton;

	View noVerifyLayer;

	TextView noVerifyMessage;

	private View backToLoginButton;

	View selectMethodLayer;

	private View byQuestionButton;

	private View byPhoneButton;

	View phoneLayer;

	/** 输入手机号的编辑框 */
	private EditText phoneInput;

	/** 输入验证码的编辑框 */
	private EditText codeInput;

	/** 获取验证码按钮 */
	TextView getCodeButton;

	private View phoneNextButton;

	View questionLayer;

	TextView questionText;

	EditText answerInput;

	private View questionNextButton;

	View newPasswordLayer;

	private SlipSwitch passwordSwitch;

	private EditText passwordInput;

	private EditText passwordAgainInput;

	private View passwordNextButton;

	View completeLayer;

	TextView completeName;

	TextView completePassword;

	TextView completePhone;

	private View finishButton;

	private static final long RESEND_DELAY_MS = 3 * 1000;

	CallbackListener callback;

	/** 备用密保问题 */
	String defaultQuestion;

	/**
	 * State shared by the whole wizard: userName is preset by the constructor, and userId goes
	 * into the answer, code, send-code and reset requests.
	 */
	UserInfo request = new UserInfo();

	/**
	 * Chooses where goBack leads from the phone or question page: true returns to the method
	 * choice page, false to the account page.
	 */
	boolean useSelectMethod;

	/**
	 * Watcher tied to answerInput; updateAnswerInputType detaches it before setting a new input
	 * type.
	 */
	PasswordDigitsWatcher passwordDigitsFilter;

	/**
	 * Busy flags, one per request kind; each is set just before its DownloadTask starts and makes
	 * repeat clicks do nothing until the matching callback or end method clears it.
	 */
	boolean checkingAccount;

	boolean checkingAnswer = false;

	boolean sendingCode = false;

	boolean checkingCode = false;

	boolean resetting;

	/**
	 * Builds every wizard page from one inflated layout and wires its listeners. It must run on a
	 * thread with a Looper, because initHandler creates a Handler for the current thread.
	 */
	public RetrievePasswordDialog(Activity activity, int theme,
			CallbackListener callback, Handler uiHandler, String username) {
		super(activity, theme);
		// Five entries, one per step number that setCurrentView can show.
		stepIndicators = new View[5];
		this.activity = activity;
		this.callback = callback;
		// The constructor argument named uiHandler becomes messageHandler; the field uiHandler is
		// a separate handler created later in initHandler.
		this.messageHandler = uiHandler;
		this.request.userName = username;

		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.dcn_retrieve_password_main, null);
		setContentView(rootView);

		backButton = rootView.findViewById(R.id.dcn_back);
		backButton.setOnClickListener(this);

		// 初始化步骤指示器
		for (int i = 0; i < stepIndicators.length; i++) {
			// Relies on the five step ids being consecutive integers from dcn_step_1, so
			// dcn_step_1 + 4 names the fifth indicator.
			stepIndicators[i] = rootView.findViewById(R.id.dcn_step_1 + i);
		}

		// 初始化错误信息框
		errorLayer = rootView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
		errorExit = rootView.findViewById(R.id.dcn_error_exit);
		errorExit.setOnClickListener(this);

		// 初始化“输入用户名”步骤
		inputAccountLayer = rootView.findViewById(R.id.dcn_input_account);
		// The wizard opens on the account page, so the first navigateTo slides away from it.
		currentView = inputAccountLayer;
		accountInput = (EditText) inputAccountLayer.findViewById(R.id.dcn_name);
		deleteAccountButton = inputAccountLayer.findViewById(R.id.dcn_delete);
		deleteAccountButton.setOnClickListener(this);
		nextAccountButton = inputAccountLayer
				.findViewById(R.id.dcn_next_step);
		nextAccountButton.setOnClickListener(this);
		selectNameButton = inputAccountLayer
				.findViewById(R.id.dcn_select_name);
		selectNameButton.setOnClickListener(this);
		accountInput
				.addTextChangedListener(new ClearButtonWatcher(accountInput,
						deleteAccountButton));
		accountInput.setOnEditorActionListener(new AccountEditorAction(this));
		// 初始化用户名
		accountInput.setText(request.userName);
		// Moves the cursor after the preset name so typing appends to it; a null userName leaves
		// the field empty.
		if (accountInput.getText() != null) {
			Editable etext = accountInput.getText();
			if (etext instanceof Spannable) {
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}

		// 初始化“无法验证”提示
		noVerifyLayer = rootView.findViewById(R.id.dcn_no_verify);
		noVerifyMessage = (TextView) noVerifyLayer
				.findViewById(R.id.dcn_message);
		backToLoginButton = noVerifyLayer
				.findViewById(R.id.dcn_back_to_login);
		backToLoginButton.setOnClickListener(this);

		// 初始化“选择找回密码的方式”步骤
		selectMethodLayer = rootView.findViewById(R.id.dcn_select_method);
		byQuestionButton = selectMethodLayer.findViewById(R.id.dcn_by_question);
		byQuestionButton.setOnClickListener(this);
		byPhoneButton = selectMethodLayer.findViewById(R.id.dcn_by_phone);
		byPhoneButton.setOnClickListener(this);

		// 初始化“通过手机找回”步骤
		phoneLayer = rootView.findViewById(R.id.dcn_method_phone);
		phoneInput = (EditText) phoneLayer.findViewById(R.id.dcn_phone_number);
		phoneInput.addTextChangedListener(new ClearButtonWatcher(phoneInput,
				phoneLayer.findViewById(R.id.dcn_delete_phone_number)));
		codeInput = (EditText) phoneLayer.findViewById(R.id.dcn_code);
		codeInput.addTextChangedListener(new ClearButtonWatcher(codeInput,
				phoneLayer.findViewById(R.id.dcn_delete_code)));
		getCodeButton = (TextView) phoneLayer.findViewById(R.id.dcn_get_code);
		getCodeButton.setOnClickListener(this);
		phoneNextButton = phoneLayer.findViewById(R.id.dcn_next_step);
		phoneNextButton.setOnClickListener(this);
		codeInput.setOnEditorActionListener(new CodeEditorAction(this));

		// 初始化“通过密保问题找回”步骤
		questionLayer = rootView.findViewById(R.id.dcn_method_question);
		questionText = (TextView) questionLayer.findViewById(R.id.dcn_ask);
		answerInput = (EditText) questionLayer.findViewById(R.id.dcn_answer);
		answerInput.addTextChangedListener(new ClearButtonWatcher(answerInput,
				questionLayer.findViewById(R.id.dcn_delete_answer)));
		questionNextButton = questionLayer.findViewById(R.id.dcn_next_step);
		questionNextButton.setOnClickListener(this);
		answerInput.setOnEditorActionListener(new QuestionEditorAction(this));
		// updateAnswerInputType compares the shown question with this text to decide whether the
		// answer is a six-digit number.
		defaultQuestion = activity.getString(R.string.dcn_question_1);
		passwordDigitsFilter = new PasswordDigitsWatcher(answerInput,
				activity.getString(R.string.dcn_register_password_digits));

		// 初始化“输入新密码”步骤
		newPasswordLayer = rootView.findViewById(R.id.dcn_new_password);
		passwordSwitch = (SlipSwitch) newPasswordLayer
				.findViewById(R.id.dcn_password_switch);
		passwordSwitch.setOnSwitchListener(this);
		passwordInput = (EditText) newPasswordLayer
				.findViewById(R.id.dcn_password);
		passwordInput.addTextChangedListener(new ClearButtonWatcher(
				passwordInput,
				newPasswordLayer.findViewById(R.id.dcn_delete_new_password)));
		{
			// 设置密码提示
			Spannable hint = new SpannableString(
					activity.getString(R.string.dcn_enter_new_password));
			// Shrinks the hint to 80% size from its seventh character to the end; the string needs
			// at least six characters, or setSpan throws IndexOutOfBoundsException.
			hint.setSpan(new RelativeSizeSpan(0.8f), 6, hint.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			passwordInput.setHint(hint);
		}
		passwordAgainInput = (EditText) newPasswordLayer
				.findViewById(R.id.dcn_password_again);
		passwordAgainInput.addTextChangedListener(new ClearButtonWatcher(
				passwordAgainInput, newPasswordLayer
						.findViewById(R.id.dcn_delete_password_again)));
		passwordNextButton = newPasswordLayer.findViewById(R.id.dcn_next_step);
		passwordNextButton.setOnClickListener(this);
		passwordAgainInput
				.setOnEditorActionListener(new PasswordEditorAction(this));

		// 初始化“重置密码成功”步骤
		completeLayer = rootView.findViewById(R.id.dcn_complete);
		completeName = (TextView) completeLayer.findViewById(R.id.dcn_name);
		completePassword = (TextView) completeLayer
				.findViewById(R.id.dcn_password);
		completePhone = (TextView) completeLayer
				.findViewById(R.id.dcn_phone_number);
		finishButton = completeLayer.findViewById(R.id.dcn_finish);
		finishButton.setOnClickListener(this);

		initHandler();

		// Back presses are passed to BackPressHandler, which asks goBack for the previous page.
		setBackHandler(new BackPressHandler(this));
	}

	private void initHandler() {
		// new Handler(Callback) binds to the calling thread's Looper, so MessageCallback runs on
		// the thread that built the dialog.
		uiHandler = new Handler(new MessageCallback(this));
	}

	/**
	 * 显示异常信息
	 * 
	 * @param message
	 *            异常信息
	 */
	final void showInputError(String message) {
		// Passes the message unchanged to showError, so token errors are filtered the same way.
		showError(message);
	}

	final void endCheckAccount() {
		// Clearing the flag lets the next checkAccount call send a request again.
		checkingAccount = false;
	}

	final void endCheckAnswer() {
		// Clearing the flag lets the next checkAnswer call send a request again.
		checkingAnswer = false;
	}

	final void endSendVerifyCode() {
		// Clearing the flag lets the next get-code click send a request again.
		sendingCode = false;
	}

	final void cancelDelayCountDown() {
		// Dropping the reference makes the next showError start a fresh CountdownThread.
		errorTimer = null;
	}

	void showError(String message) {
		// When Util.showTokenError returns true, the inline layer stays as it is and no timer
		// starts; otherwise the message is shown and its time is recorded.
		if (!Util.showTokenError(activity, message)) {
			errorLayer.setVisibility(View.VISIBLE);
			errorMessage.setText(message);
			errorShownAt = System.currentTimeMillis();
			// Only one countdown runs at a time: a second error while it runs replaces the text
			// and errorShownAt but starts no new thread.
			if (errorTimer == null) {
				errorTimer = new CountdownThread(this, (byte) 0);
				errorTimer.start();
			}
		}
	}

	private void setCurrentView(View view) {
		currentView = view;
		// Maps each page to a step: account 1, method choice or no-verify 2, phone or question 3,
		// new password 4, complete 5; any other view leaves the indicators as they are.
		if (currentView == inputAccountLayer) {
			showStep(1);
		} else if (currentView == selectMethodLayer
				|| currentView == noVerifyLayer) {
			showStep(2);
		} else if (currentView == phoneLayer || currentView == questionLayer) {
			showStep(3);
		} else if (currentView == newPasswordLayer) {
			showStep(4);
		} else if (currentView == completeLayer) {
			showStep(5);
		}
	}

	/**
	 * 关联所有View
	 */
	private void bindViews() {
		backButton = rootView.findViewById(R.id.dcn_back);
		backButton.setOnClickListener(this);

		// 初始化步骤指示器
		for (int i = 0; i < stepIndicators.length; i++) {
			stepIndicators[i] = rootView.findViewById(R.id.dcn_step_1 + i);
		}

		// 初始化错误信息框
		errorLayer = rootView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
		errorExit = rootView.findViewById(R.id.dcn_error_exit);
		errorExit.setOnClickListener(this);

		// 初始化“输入用户名”步骤
		inputAccountLayer = rootView.findViewById(R.id.dcn_input_account);
		currentView = inputAccountLayer;
		accountInput = (EditText) inputAccountLayer.findViewById(R.id.dcn_name);
		deleteAccountButton = inputAccountLayer.findViewById(R.id.dcn_delete);
		deleteAccountButton.setOnClickListener(this);
		nextAccountButton = inputAccountLayer
				.findViewById(R.id.dcn_next_step);
		nextAccountButton.setOnClickListener(this);
		selectNameButton = inputAccountLayer
				.findViewById(R.id.dcn_select_name);
		selectNameButton.setOnClickListener(this);
		accountInput
				.addTextChangedListener(new ClearButtonWatcher(accountInput,
						deleteAccountButton));
		accountInput.setOnEditorActionListener(new AccountEditorAction(this));
		// 初始化用户名
		accountInput.setText(request.userName);
		if (accountInput.getText() != null) {
			Editable etext = accountInput.getText();
			if (etext instanceof Spannable) {
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}

		// 初始化“无法验证”提示
		noVerifyLayer = rootView.findViewById(R.id.dcn_no_verify);
		noVerifyMessage = (TextView) noVerifyLayer
				.findViewById(R.id.dcn_message);
		backToLoginButton = noVerifyLayer
				.findViewById(R.id.dcn_back_to_login);
		backToLoginButton.setOnClickListener(this);

		// 初始化“选择找回密码的方式”步骤
		selectMethodLayer = rootView.findViewById(R.id.dcn_select_method);
		byQuestionButton = selectMethodLayer.findViewById(R.id.dcn_by_question);
		byQuestionButton.setOnClickListener(this);
		byPhoneButton = selectMethodLayer.findViewById(R.id.dcn_by_phone);
		byPhoneButton.setOnClickListener(this);

		// 初始化“通过手机找回”步骤
		phoneLayer = rootView.findViewById(R.id.dcn_method_phone);
		phoneInput = (EditText) phoneLayer.findViewById(R.id.dcn_phone_number);
		phoneInput.addTextChangedListener(new ClearButtonWatcher(phoneInput,
				phoneLayer.findViewById(R.id.dcn_delete_phone_number)));
		codeInput = (EditText) phoneLayer.findViewById(R.id.dcn_code);
		codeInput.addTextChangedListener(new ClearButtonWatcher(codeInput,
				phoneLayer.findViewById(R.id.dcn_delete_code)));
		getCodeButton = (TextView) phoneLayer.findViewById(R.id.dcn_get_code);
		getCodeButton.setOnClickListener(this);
		phoneNextButton = phoneLayer.findViewById(R.id.dcn_next_step);
		phoneNextButton.setOnClickListener(this);
		codeInput.setOnEditorActionListener(new CodeEditorAction(this));

		// 初始化“通过密保问题找回”步骤
		questionLayer = rootView.findViewById(R.id.dcn_method_question);
		questionText = (TextView) questionLayer.findViewById(R.id.dcn_ask);
		answerInput = (EditText) questionLayer.findViewById(R.id.dcn_answer);
		answerInput.addTextChangedListener(new ClearButtonWatcher(answerInput,
				questionLayer.findViewById(R.id.dcn_delete_answer)));
		questionNextButton = questionLayer.findViewById(R.id.dcn_next_step);
		questionNextButton.setOnClickListener(this);
		answerInput.setOnEditorActionListener(new QuestionEditorAction(this));
		defaultQuestion = activity.getString(R.string.dcn_question_1);
		passwordDigitsFilter = new PasswordDigitsWatcher(answerInput,
				activity.getString(R.string.dcn_register_password_digits));

		// 初始化“输入新密码”步骤
		newPasswordLayer = rootView.findViewById(R.id.dcn_new_password);
		passwordSwitch = (SlipSwitch) newPasswordLayer
				.findViewById(R.id.dcn_password_switch);
		passwordSwitch.setOnSwitchListener(this);
		passwordInput = (EditText) newPasswordLayer
				.findViewById(R.id.dcn_password);
		passwordInput.addTextChangedListener(new ClearButtonWatcher(
				passwordInput,
				newPasswordLayer.findViewById(R.id.dcn_delete_new_password)));
		{
			// 设置密码提示
			Spannable hint = new SpannableString(
					activity.getString(R.string.dcn_enter_new_password));
			hint.setSpan(new RelativeSizeSpan(0.8f), 6, hint.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			passwordInput.setHint(hint);
		}

		passwordAgainInput = (EditText) newPasswordLayer
				.findViewById(R.id.dcn_password_again);
		passwordAgainInput.addTextChangedListener(new ClearButtonWatcher(
				passwordAgainInput, newPasswordLayer
						.findViewById(R.id.dcn_delete_password_again)));
		passwordNextButton = newPasswordLayer.findViewById(R.id.dcn_next_step);
		passwordNextButton.setOnClickListener(this);
		passwordAgainInput
				.setOnEditorActionListener(new PasswordEditorAction(this));

		// 初始化“重置密码成功”步骤
		completeLayer = rootView.findViewById(R.id.dcn_complete);
		completeName = (TextView) completeLayer.findViewById(R.id.dcn_name);
		completePassword = (TextView) completeLayer
				.findViewById(R.id.dcn_password);
		completePhone = (TextView) completeLayer
				.findViewById(R.id.dcn_phone_number);
		finishButton = completeLayer.findViewById(R.id.dcn_finish);
		finishButton.setOnClickListener(this);

	}

	/**
	 * 根据问题设置答案输入框的输入类型和长度
	 */
	void updateAnswerInputType() {
		// Reads the question from the view, so questionText must already hold the question when
		// this runs.
		String question = questionText.getText().toString();
		// The digits watcher is detached before either branch sets a new input type.
		answerInput.removeTextChangedListener(passwordDigitsFilter);
		// 问题是备用密保问题，只能输入数字
		if (defaultQuestion.equals(question)) {
			// 只能输入数字
			answerInput
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			// 限制输入长度
			answerInput.setFilters(new InputFilter[] { new LengthFilter(6) });
		} else {// 问题不是备用密保问题
			// 取消数字过滤器
			answerInput.removeTextChangedListener(passwordDigitsFilter);
			// Any other question gets plain text input capped at 16 characters; setFilters
			// replaces the whole filter list, so the six-character cap from the other branch does
			// not carry over.
			answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			answerInput.setFilters(new InputFilter[] { new LengthFilter(16) });
		}
	}

	/**
	 * 返回上一步。
	 * 
	 * @return <code>true</code> 如果返回上一级界面；<code>false</code> 如果没有上一级界面
	 */
	boolean goBack() {
		// 收起键盘
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard first, but only when the input method is active and a focused
		// view can supply a window token.
		if (inputManager.isActive()
				&& getWindow().getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// nextView stays null on the account and new-password pages, so back returns false there;
		// on the complete page the dialog is dismissed and false is still returned.
		View nextView = null;
		if (currentView == noVerifyLayer) {
			nextView = inputAccountLayer;
		} else if (currentView == selectMethodLayer) {
			nextView = inputAccountLayer;
		} else if (currentView == phoneLayer || currentView == questionLayer) {
			// Example: with useSelectMethod true, back from the phone page shows the method choice
			// page at step 2; with it false, it shows the account page at step 1.
			if (useSelectMethod) {
				nextView = selectMethodLayer;
			} else {
				nextView = inputAccountLayer;
			}
		} else if (currentView == completeLayer) {
			dismiss();
		}
		if (nextView == null) {
			// 没有上一页
			return false;
		} else {
			// 显示前一页为退回操作
			currentView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.dcn_to_right));
			// Backward moves use dcn_to_right and dcn_from_left, the mirror of the animations in
			// navigateTo.
			currentView.setVisibility(View.GONE);
			nextView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.dcn_from_left));
			nextView.setVisibility(View.VISIBLE);
			// Updates currentView and repaints the step indicators for the page now shown.
			setCurrentView(nextView);
			return true;
		}

	}

	/**
	 * 检查用户名是否存在
	 */
	final void checkAccount() {
		// When the dialog is destroyed or Util.checkNet returns false, this method does nothing
		// further.
		if (!destroyed && Util.checkNet(activity)) {
			final String username = accountInput.getText().toString();
			if (TextUtils.isEmpty(username)) {
				showError(activity.getString(R.string.dcn_no_name_warning));
			} else {
				// The flag is set before the request starts, so another click while it runs does
				// nothing until endCheckAccount clears it.
				if (!destroyed && !checkingAccount) {
					checkingAccount = true;
					Uri uri = ApiUrls.getAccountUri(username);
					showProgress(activity
							.getString(R.string.dcn_check_account_progress));
					// AccountCheckCallback gets the typed name as well as this dialog.
					new DownloadTask(uri, new AccountCheckCallback(this,
							username)).execute();
				}
			}
		}
	}

	/**
	 * 检查密保问题的答案
	 */
	final void checkAnswer() {
		// Unlike checkAccount, the busy flag is tested before the empty check, and no network
		// check is made.
		if (!destroyed && !checkingAnswer) {
			String answer = answerInput.getText().toString();
			if (TextUtils.isEmpty(answer)) {
				showError(activity.getString(R.string.dcn_no_question_warning));
			} else {
				checkingAnswer = true;
				showProgress(activity
						.getString(R.string.dcn_checking_answer_progress));
				// Sends the answer with a null code; checkCode uses the same URI builder with a
				// null answer and the code instead.
				Uri uri = ApiUrls.getVerifyUri(request.userId, answer, null);
				new DownloadTask(uri, new AnswerCheckCallback(this)).execute();
			}
		}
	}

	/**
	 * 发送验证码到指定手机号码
	 */
	private void sendCode() {

		if (!destroyed && !sendingCode) {
			String phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showError(activity.getString(R.string.dcn_no_phone_num_warning));
			} else if (!Util.isPhone(phone)) {
				showError(activity
						.getString(R.string.dcn_wrong_phone_num_warning));
			} else {
				sendingCode = true;
				showProgress(activity
						.getString(R.string.dcn_sending_code_progress));
				Uri uri = ApiUrls.getSendCodeUri(request.userId, phone);
				new DownloadTask(uri, new SendCodeCallback(this)).execute();
			}

		}
	}

	/**
	 * 验证验证码，成功则进入输入新密码界面
	 */
	final void checkCode() {
		if (!destroyed && !checkingCode) {
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				showError(activity.getString(R.string.dcn_no_code_warning));
			} else if (code.length() != 6) {
				showError(activity.getString(R.string.dcn_wrong_code_warning));
			} else {
				// CodeCheckCallback clears this flag on both success and failure.
				checkingCode = true;
				showProgress(activity
						.getString(R.string.dcn_checking_answer_progress));
				Uri uri = ApiUrls.getVerifyUri(request.userId, null, code);
				new DownloadTask(uri, new CodeCheckCallback(this)).execute();
			}
		}
	}

	final void resetPassword() {
		if (!destroyed && !resetting) {
			String password = passwordInput.getText().toString();
			String again = passwordAgainInput.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showError(activity.getString(R.string.dcn_no_password_warning));
			} else if (password.length() < 6 || password.length() > 16) {
				showError(activity
						.getString(R.string.dcn_password_length_warning));
			} else if (TextUtils.isEmpty(again) || !again.equals(password)) {
				showError(activity
						.getString(R.string.dcn_two_password_not_same_warning));
			} else {
				resetting = true;
				showProgress(activity.getString(R.string.dcn_resetting_progress));
				Uri uri = ApiUrls.getResetPasswordUri(request.userId, password);
				// The typed password also goes to PasswordResetCallback together with this dialog.
				new DownloadTask(uri, new PasswordResetCallback(this, password))
						.execute();
			}
		}
	}

	/**
	 * 显示指定的步骤
	 * 
	 * @param step
	 *            从1开始
	 */
	private void showStep(int step) {
		// Indicators whose index is below step get focused drawables and the rest get plain ones,
		// with separate drawables for the first, middle and last positions. Example: step 3 paints
		// indices 0, 1 and 2 as focus_1, focus_2 and focus_2, and indices 3 and 4 as bg_2 and
		// bg_3. A step above 5 changes nothing.
		if (step <= stepIndicators.length) {
			for (int i = 0; i < stepIndicators.length; i++) {
				if (i < step) {
					if (i == 0) {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_focus_1);
					} else if (i == stepIndicators.length - 1) {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_focus_3);
					} else {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_focus_2);
					}
				} else {
					if (i == 0) {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_bg_1);
					} else if (i == stepIndicators.length - 1) {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_bg_3);
					} else {
						stepIndicators[i]
								.setBackgroundResource(R.drawable.dcn_step_bg_2);
					}

				}
			}
		}
	}

	private void showProgress(String message) {
		if (!destroyed) {
			// One LoadingDialog is created on first use and reused; each later call replaces its
			// message and shows it only if it is hidden.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(activity);
			}
			progressDialog.setMessage(message);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	private void hideError() {
		errorLayer.setVisibility(View.GONE);
		errorTimer.stopRunning();
	}

	private void finishWithSuccess() {
		messageHandler.obtainMessage(100013, request)
				.sendToTarget();
		dismiss();
	}

	private void finishWithCancel() {
		messageHandler.obtainMessage(100014, request)
				.sendToTarget();
		dismiss();
	}

	public final void dismissProgress() {
		// Does nothing when no progress dialog exists or it is already hidden, so callbacks can
		// call it on every path.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final public void navigateTo(View nextView) {
		// Moving to the page already shown does nothing; otherwise the current page slides out
		// left, the target slides in from the right, and setCurrentView repaints the indicators.
		if (currentView != nextView) {
			currentView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.dcn_to_left));
			currentView.setVisibility(View.GONE);
			nextView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.dcn_from_right));
			nextView.setVisibility(View.VISIBLE);
			setCurrentView(nextView);
		}
	}

	/**
	 * 接收开关改变事件
	 * 
	 * @param slipSwitch
	 *            开关
	 * @param isSwitchOn
	 *            开关状态，打开为<code>true</code>
	 */
	@Override
	final public void onSwitchChanged(SlipSwitch slipSwitch, boolean isSwitchOn) {
		// Only passwordSwitch is handled: on shows both password fields as plain text, and off
		// masks them again.
		if (slipSwitch == passwordSwitch) {
			if (isSwitchOn) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				passwordAgainInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				passwordAgainInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// After the change, the cursor of whichever password field has focus goes back to the
			// end of its text.
			if (passwordInput.isFocused()) {
				Editable etext = passwordInput.getText();
				if (etext instanceof Spannable) {
					Selection.setSelection((Spannable) etext, etext.length());
				}
			}
			if (passwordAgainInput.isFocused()) {
				Editable etext = passwordAgainInput.getText();
				if (etext instanceof Spannable) {
					Selection.setSelection((Spannable) etext, etext.length());
				}
			}

		}
	}

	@Override
	final public void onClick(View v) {
		// Clicks that Util.isFastDoubleClick flags are dropped before any view is matched.
		if (!Util.isFastDoubleClick()) {

			if (v == backButton) {
				// On the complete page, back posts request to messageHandler with code 100014 and
				// closes; on other pages it goes through onBackPressed.
				if (currentView == completeLayer) {
					messageHandler.obtainMessage(100014,
							request).sendToTarget();
					dismiss();
				} else {
					onBackPressed();
				}
			} else if (v == deleteAccountButton) {
				accountInput.setText("");
			} else if (v == selectNameButton) {
				// The picker gets uiHandler, so its messages reach MessageCallback; its window
				// size is set only after show, from Util.getInt with 460 and 480.
				AccountSelectDialog dialog = new AccountSelectDialog(activity,
						R.style.dcn_dialog_login, uiHandler);
				dialog.show();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = Util.getInt(activity, 460);
				params.height = Util.getInt(activity, 480);
				dialog.getWindow().setAttributes(params);
			} else if (v == nextAccountButton) {
				checkAccount();
			} else if (v == byQuestionButton) {
				// Picking a method only switches pages; no request is made until that page's next
				// button is pressed.
				navigateTo(questionLayer);
			} else if (v == byPhoneButton) {
				navigateTo(phoneLayer);
			} else if (v == questionNextButton) {
				checkAnswer();
			} else if (v == getCodeButton) {
				// Does nothing while destroyed or while a send is running. It then checks the
				// number for empty and for Util.isPhone before requesting a code for
				// request.userId.
				if (!destroyed && !sendingCode) {
					String phone = phoneInput.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						showError(activity
								.getString(R.string.dcn_no_phone_num_warning));
					} else if (!Util.isPhone(phone)) {
						showError(activity
								.getString(R.string.dcn_wrong_phone_num_warning));
					} else {
						sendingCode = true;
						showProgress(activity
								.getString(R.string.dcn_sending_code_progress));
						Uri uri = ApiUrls.getSendCodeUri(request.userId, phone);
						new DownloadTask(uri, new SendCodeCallback(this))
								.execute();
					}

				}
			} else if (v == phoneNextButton) {
				checkCode();
			} else if (v == passwordNextButton) {
				resetPassword();
			} else if (v == finishButton) {
				// Finish posts request with code 100013 before closing, while the back-to-login
				// button on the no-verify page closes without posting.
				messageHandler.obtainMessage(100013,
						request).sendToTarget();
				dismiss();
			} else if (v == backToLoginButton) {
				dismiss();
			} else if (v == errorExit) {
				hideError();
			}

		}
	}
}
