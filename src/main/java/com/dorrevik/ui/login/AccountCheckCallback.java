/*
 * Takes the result of the account lookup in the password-retrieval dialog and moves that dialog to
 * its next screen. A response counts as a success when it has no message and a code of zero or
 * less. On success the returned UserInfo is merged into the dialog's shared request object, and
 * the next layer is picked from the contact data that exists. Rejections and transport failures
 * show an error instead. In both callbacks every branch calls dismissProgress first and
 * endCheckAccount last.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;

/**
 * Callback for account check in the forgot password flow.
 */
final class AccountCheckCallback implements ResponseCallback {
    /**
     * Dialog whose request object, layers and text views this callback writes to.
     */
    final RetrievePasswordDialog accountLayout;
    /**
     * The username entered by the user for password retrieval.
     */
    private final String userName;

    /**
     * The username passed in here is written into the request on success, in place of any name in
     * the server response.
     */
    AccountCheckCallback(RetrievePasswordDialog layout, String username) {
        accountLayout = layout;
        userName = username;
    }


    /**
     * Handle the response from the account check API.
     */
    private void handleCheckResponse(ResTO response) {
        accountLayout.dismissProgress();
        // Same branching as onSuccess, applied to a response that is already cast.
        if (response.message == null && response.code <= 0) {
            UserInfo info = (UserInfo) response;
            if (accountLayout.request != null) {
                accountLayout.request.userId = info.userId;
                accountLayout.request.mobile = info.mobile;
                accountLayout.request.securityQuestion = info.securityQuestion;
                accountLayout.questionText.setText(accountLayout.request.securityQuestion);
            } else {
                accountLayout.request = info;
            }
            accountLayout.request.userName = userName;
            // Decide which method to use for password retrieval
            if (!TextUtils.isEmpty(info.mobile) && !TextUtils.isEmpty(info.securityQuestion)) {
                accountLayout.navigateTo(accountLayout.selectMethodLayer);
                accountLayout.useSelectMethod = true;
            } else if (!TextUtils.isEmpty(info.mobile)) {
                accountLayout.navigateTo(accountLayout.phoneLayer);
                accountLayout.useSelectMethod = false;
            } else if (!TextUtils.isEmpty(info.securityQuestion)) {
                accountLayout.navigateTo(accountLayout.questionLayer);
                accountLayout.useSelectMethod = false;
                accountLayout.questionText.setText(info.securityQuestion);
            } else {
                accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_check_failed));
            }
            accountLayout.updateAnswerInputType();
        } else {
            if (response.code == 102) {
                if ("该用户不存在".equals(response.message)) {
                    accountLayout.showInputError(response.message);
                } else {
                    accountLayout.navigateTo(accountLayout.noVerifyLayer);
                    accountLayout.noVerifyMessage.setText(response.message);
                }
            } else {
                if (!TextUtils.isEmpty(response.message)) {
                    accountLayout.showInputError(response.message);
                } else {
                    accountLayout.showInputError(accountLayout.activity
                            .getString(R.string.dcn_check_failed));
                }
            }
        }
        accountLayout.endCheckAccount();
    }

    @Override
    public void onSuccess(Object obj) {
        // The request layer hands over a plain Object, so a result that is not a ResTO fails on
        // this cast.
        ResTO response = (ResTO) obj;
        accountLayout.dismissProgress();
        // Success needs both a null message and a code of zero or less. For example, code 0 with a
        // null message succeeds, but code 0 with any message, even an empty one, takes the error
        // branch.
        if (response.message == null && response.code <= 0) {
            // Successful account checks are read as UserInfo, so the success payload must be that
            // subtype.
            UserInfo info = (UserInfo) response;
            // An existing request keeps its other fields; only the id, mobile and question are
            // overwritten, and the question label is refreshed. With no request yet, the response
            // object itself becomes the request.
            if (accountLayout.request != null) {
                accountLayout.request.userId = info.userId;
                accountLayout.request.mobile = info.mobile;
                accountLayout.request.securityQuestion = info.securityQuestion;
                accountLayout.questionText.setText(accountLayout.request.securityQuestion);
            } else {
                accountLayout.request = info;
            }
            // Set after both branches so the request carries the checked name whichever object it
            // is.
            accountLayout.request.userName = userName;
            // Decide which method to use for password retrieval
            if (!TextUtils.isEmpty(info.mobile) && !TextUtils.isEmpty(info.securityQuestion)) {
                accountLayout.navigateTo(accountLayout.selectMethodLayer);
                accountLayout.useSelectMethod = true;
            } else if (!TextUtils.isEmpty(info.mobile)) {
                accountLayout.navigateTo(accountLayout.phoneLayer);
                accountLayout.useSelectMethod = false;
            } else if (!TextUtils.isEmpty(info.securityQuestion)) {
                accountLayout.navigateTo(accountLayout.questionLayer);
                accountLayout.useSelectMethod = false;
                accountLayout.questionText.setText(info.securityQuestion);
            } else {
                // With neither a phone nor a question the dialog stays on its current layer and
                // only shows the generic check-failed text.
                accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_check_failed));
            }
            // Runs after every success branch, including the one that only shows an error.
            accountLayout.updateAnswerInputType();
        } else {
            // Code 102 is split by message text. The one fixed literal below is shown inline as an
            // input error, and any other 102 message is shown on the no-verify layer.
            if (response.code == 102) {
                if ("该用户不存在".equals(response.message)) {
                    accountLayout.showInputError(response.message);
                } else {
                    accountLayout.navigateTo(accountLayout.noVerifyLayer);
                    accountLayout.noVerifyMessage.setText(response.message);
                }
            } else {
                // Other rejections show the server message when it is non-empty and the generic
                // check-failed text otherwise.
                if (!TextUtils.isEmpty(response.message)) {
                    accountLayout.showInputError(response.message);
                } else {
                    accountLayout.showInputError(accountLayout.activity
                            .getString(R.string.dcn_check_failed));
                }
            }
        }
        // Always reached after either branch, so the account check is ended whatever the response
        // was.
        accountLayout.endCheckAccount();
    }

    @Override
    public void onFailure(Throwable t) {
        // Transport failure: the generic text is shown, and the dialog's callback, if set, also
        // gets an Error. The Error carries the throwable's message, or an empty string when the
        // throwable is null.
        accountLayout.dismissProgress();
        accountLayout.showInputError(accountLayout.activity.getString(R.string.dcn_check_failed));
        if (accountLayout.callback != null) {
            String errorMessage = t != null ? t.getMessage() : "";
            accountLayout.callback.onError(new Error(errorMessage));
        }
        accountLayout.endCheckAccount();
    }
}
