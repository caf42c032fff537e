/*
 * Dialog where a logged-in user types feedback and sends it to the server. The send button runs
 * sendFeedback, which validates the login token and the input, then starts a DownloadTask whose
 * FeedbackCallback later closes the loading dialog and clears the sending flag. Validation errors
 * appear in an in-dialog error layer. That layer is hidden by an ErrorHideThread, which reads
 * errorTime and errorTimer, or by the layer's exit button.
 */
package com.dorrevik.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.dialog.LoadingDialog;

/**
 * 反馈弹出框
 */
public final class FeedbackDialog extends Dialog implements View.OnClickListener {
    
    Activity activity;
    CallbackListener listener;
    private EditText feedbackInput;
    private View sendButton;
    private View closeButton;
    /**
     * Set while a request is in flight so repeated taps send only once; it is cleared by
     * FeedbackCallback.
     */
    boolean sending;
    /**
     * 用户的基本信息
     */
    private UserInfo userInfo;
    private static final long ERROR_DISPLAY_MS = 3000;
    View errorLayer;
    private TextView errorMessage;
    private View errorExitButton;
    /**
     * Holds at most one running hide timer; showError reuses it rather than starting another.
     */
    ErrorHideThread errorTimer;
    /**
     * The moment the error was last shown, read by ErrorHideThread to measure the three-second
     * display.
     */
    long errorTime;
    private LoadingDialog loadingDialog;
    
    /**
     * 构造FeedbackDialog类的实例
     * @param activity activity
     * @param theme 主题
     * @param listener 回调接口
     * @param userInfo userInfo
     */
    public FeedbackDialog(final Activity activity, int theme,
            CallbackListener listener, UserInfo userInfo) {
        super(activity, theme);
        this.activity = activity;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.dcn_more_feedback, null);
        setContentView(root);
        feedbackInput = (EditText) root.findViewById(R.id.dcn_feedback);
        sendButton = root.findViewById(R.id.dcn_send);
        sendButton.setOnClickListener(this);
        closeButton = root.findViewById(R.id.dcn_back);
        closeButton.setOnClickListener(this);

        errorLayer = root.findViewById(R.id.dcn_error_layer);
        errorMessage = (TextView) root.findViewById(R.id.dcn_error_message);
        errorExitButton = root.findViewById(R.id.dcn_error_exit);
        errorExitButton.setOnClickListener(this);
        this.userInfo = userInfo;
    }
    
    /**
     * 显示加载dialog
     * @param msg 显示信息
     */
    private void showLoading(String msg) {
        // The loading dialog is created on first use and reused after that; only its message
        // changes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    /**
     * 发送反馈
     */
    private void sendFeedback() {
        if (sending) {
            return;
        }
        // Returns without sending when Util.checkNet reports no network.
        if (!Util.checkNet(activity)) {
            return;
        }
        // userInfo must be non-null here; an empty token means the user is not logged in.
        String token = userInfo.token;
        if (TextUtils.isEmpty(token)) {
            showError("还没有登录...");
            return;
        }
        String feedback = feedbackInput.getText().
                toString();
        // Rejects input that is only whitespace, such as "   ", in the same way as empty input.
        if (!TextUtils.isEmpty(feedback) && 
                feedback.trim().length() > 0) {
        	// Set before the request starts so a second tap is ignored until the callback resets
        	// it.
        	sending = true;
            Uri uri = ApiUrls.getFeedbackUri(userInfo.userId, token, feedback);
            showLoading("正在发送反馈信息...");
            DownloadTask task = new DownloadTask(uri, new FeedbackCallback(this));
            task.execute();
        } else {
            showError("请输入反馈信息...");
        }
    }

    /**
     * 显示错误
     * @param msg 错误的信息
     */
    private void showError(String msg) {
        // When Util.showTokenError reports it handled the message, the in-dialog error layer is
        // not used.
        if (!Util.showTokenError(activity, msg)) {
            errorLayer.setVisibility(View.VISIBLE);
            errorMessage.setText(msg);
            // Refreshing the timestamp on each error restarts the three-second countdown of an
            // already running timer.
            errorTime = System.currentTimeMillis();
            if (errorTimer == null) {
                errorTimer = new ErrorHideThread(this);
                errorTimer.start();
            }
        }
    }

    /**
     * 隐藏错误信息
     */
    private void hideError() {
        errorLayer.setVisibility(View.GONE);
        if (errorTimer != null) {
            // cancel also sets errorTimer to null, so the next showError starts a fresh thread.
            errorTimer.cancel();
        }
    }
    
    /**
     * 加载dialog关闭
     */
    public void dismissLoading() {
    	// Safe to call before any loading was shown, because the dialog is created lazily.
    	if (null == loadingDialog) {
    		return;
    	}
    	if (loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    	}
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendFeedback();
        } else if (v == closeButton) {
            dismiss();
        } else if (v == errorExitButton) {
            hideError();
        }
    }
}
