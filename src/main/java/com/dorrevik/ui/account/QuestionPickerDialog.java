/*
 * Shows four security questions taken from string resources. Tapping one sends its text to the
 * given handler and closes the dialog; the exit view closes it without sending anything.
 */
package com.dorrevik.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrevik.util.R;

/** Lists the security questions; the one picked goes to the handler. */
final class QuestionPickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * This is the what value the receiving handler checks; SecurityHandlerCallback matches on it.
     */
    static final int QUESTION_PICKED = 100009;

    private final Handler handler;
    private final String[] questions;

    QuestionPickerDialog(Activity activity, int theme, Handler handler) {
        super(activity, theme);
        this.handler = handler;
        // The list shows the array in this order, so a tapped position indexes straight into it.
        questions = new String[] {activity.getString(R.string.dcn_question_1), activity.getString(R.string.dcn_question_2),
                activity.getString(R.string.dcn_question_3), activity.getString(R.string.dcn_question_4)};
        setContentView(R.layout.dcn_select_question);
        ListView list = (ListView) findViewById(R.id.dcn_question_list);
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.dcn_select_question_item, R.id.dcn_question_item, questions));
        list.setOnItemClickListener(this);
        findViewById(R.id.dcn_question_exit).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The question text travels in obj. sendToTarget queues the message on the handler's
        // looper instead of calling back directly.
        handler.obtainMessage(QUESTION_PICKED, questions[position]).sendToTarget();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
