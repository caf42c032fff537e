/*
 * Receives the result of the feedback request that FeedbackDialog starts. It closes the loading
 * indicator and reports the outcome. On success it shows a toast. On a server-side failure it
 * shows a toast and passes a DorrevikError to the dialog's listener. On a transport failure it
 * passes a plain Error. Both paths clear the dialog's sending flag so another send is possible.
 */
package com.dorrevik.ui.more;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * 反馈回调接口
 */
final class FeedbackCallback implements ResponseCallback {
    
    final FeedbackDialog dialog;
    
    /**
     * 构造FeedbackCallback类的实例
     * @param dialog dialog
     */
    FeedbackCallback(FeedbackDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * 处理返回值
     * @param res res
     */
    private void handleResponse(ResTO res) {
    	dialog.dismissLoading();
        dialog.dismiss();
        // A response counts as a success only when it has no message and its code is 0 or below.
        // For example, code 0 with message "x" is treated as a failure and shows "x".
        if (res.message == null && res.code <= 0) {
            Util.showToast(dialog.activity, "反馈信息已发送成功，感谢您的建议！");
        } else {
            if (!TextUtils.isEmpty(res.message)) {
                Util.showToast(dialog.activity, res.message);
            } else {
                Util.showToast(dialog.activity, "很抱歉，反馈信息发送失败...");
            }
            if (dialog.listener != null) {
                dialog.listener.onMemberCenterError(
                        new DorrevikError(res.code, res.message));
            }
        }

        // Clearing this flag lets sendFeedback accept a new tap.
        dialog.sending = false;
    }
    
    @Override
    public void onFailure(Throwable error) {
    	dialog.dismissLoading();
    	dialog.sending = false;
    	// When error is null the listener still gets an Error, with an empty message.
    	String ErrorMessage = "";
    	if (null != error) {
    		ErrorMessage = error.getMessage();
    	}
        if (dialog.listener != null) {
            dialog.listener.onError(new Error(ErrorMessage));
        }
    }

    @Override
    public void onSuccess(Object o) {
        ResTO res = (ResTO) o;
        handleResponse(res);
    }

}
