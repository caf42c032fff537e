// Billing stand-in for the UnionPay plug-in's pay request: no payment server is reached and the payment
// fails (RESULT_CANCELED) unless a test's own call to setPaid(true) makes it succeed (RESULT_OK).
// Either way PayActivity ends with that result, as the plug-in hands the result back to the paying app.
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public final class RequestTask extends AsyncTask<RequestParams, Void, Boolean> {
    private static boolean paid;
    private final Activity activity;

    public RequestTask(Context context) {
        activity = (Activity) context;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected Boolean doInBackground(RequestParams... params) {
        return paid;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }
}
