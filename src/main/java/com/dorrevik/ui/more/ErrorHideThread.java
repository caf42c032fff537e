/*
 * Background timer that hides the feedback dialog's error message about three seconds after it was
 * last shown. It polls every 500 ms, comparing the clock with FeedbackDialog.errorTime, and then
 * posts a HideErrorRunnable to the activity's UI thread. It shares errorTime and errorTimer with
 * the dialog: showError refreshes errorTime to push the deadline back, and cancel stops the loop
 * before anything is posted.
 */
package com.dorrevik.ui.more;

/**
 * 错误线程
 */
final class ErrorHideThread extends Thread {

    private boolean running = true;

    final FeedbackDialog dialog;

    /**
     * 构造ErrorHideThread类的实例
     * @param dialog dialog
     */
    ErrorHideThread(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 取消线程
     */
    public void cancel() {
        dialog.errorTimer = null;
        running = false;
    }

    @Override
    public void run() {
        // 错误信息显示3秒后自动隐藏
        while (running && System.currentTimeMillis() - dialog.errorTime < 
                3000L) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // When cancel ran first, for example because the user tapped the error exit button,
        // nothing is posted and errorTimer is left as cancel set it.
        if (running) {
            dialog.activity.runOnUiThread(new HideErrorRunnable(this));
            dialog.errorTimer = null;
        }
    }
}
