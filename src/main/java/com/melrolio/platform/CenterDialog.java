/*
 * One dialog class renders every member-center page, chosen by the layout passed in. Each button
 * opens another page or account dialog on top, so pages stack and a back button dismisses only the
 * top one. Account dialogs report through the shared Handler, whose callback saves the changed
 * account.
 */
package com.melrolio.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserInfo;
import com.dorrevik.ui.account.ChangePasswordDialog;
import com.dorrevik.ui.account.MessageAdapter;
import com.dorrevik.ui.account.PaymentPasswordDialog;
import com.dorrevik.ui.account.SecurityQuestionDialog;
import com.dorrevik.ui.more.FeedbackDialog;
import com.dorrevik.ui.more.MoreAboutDialog;
import com.dorrevik.ui.more.RecommendAdapter;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * A page of the member center: the home page opens the account screens, the message center and "more";
 * "more" opens the recommended games, feedback and about.
 */
public class CenterDialog extends Dialog implements View.OnClickListener, AbsListView.OnScrollListener, Handler.Callback {

	/**
	 * Ids of every clickable control across all the layouts; an id missing from the current layout
	 * is skipped.
	 */
	private static final int[] BUTTONS = {R.id.dcn_ucenter_change_password, R.id.dcn_ucenter_set_security_question,
			R.id.dcn_ucenter_set_payment_password, R.id.dcn_ucenter_message_center, R.id.dcn_ucenter_more,
			R.id.dcn_recommend, R.id.dcn_feedback, R.id.dcn_about, R.id.dcn_back, R.id.dcn_msg_back, R.id.dcn_msg_all,
			R.id.dcn_msg_unread, R.id.dcn_msg_read, R.id.dcn_read_all_button};

	private final Activity activity;
	private final UserInfo user;
	private final CallbackListener listener = new CallbackListener();
	/**
	 * Delivers the account dialogs' messages to handleMessage on the thread that constructed this
	 * dialog.
	 */
	private final Handler results = new Handler(this);
	/**
	 * Only set on the message-center page, whose buttons use it.
	 */
	MessageAdapter messages;
	private RecommendAdapter recommends;

	public CenterDialog(Activity activity, int layout) {
		super(activity, R.style.dcn_full_screen_dialog);
		this.activity = activity;
		// The account is read once here, so dialogs opened from this page get it as it was when
		// the page opened.
		user = Util.getUserTO(activity);
		View root = getLayoutInflater().inflate(layout, null);
		setContentView(root);
		for (int id : BUTTONS) {
			View button = root.findViewById(id);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
		// Only the message-center and recommend layouts get a list; only the recommend list has
		// the scroll listener, which loads more pages.
		if (layout == R.layout.dcn_message_center) {
			messages = new MessageAdapter(activity, root);
			((ListView) root.findViewById(R.id.dcn_message_list)).setAdapter(messages);
		} else if (layout == R.layout.dcn_more_recommend) {
			recommends = new RecommendAdapter(activity, listener, user);
			ListView list = (ListView) root.findViewById(R.id.dcn_recommends);
			list.setAdapter(recommends);
			list.setOnScrollListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_ucenter_change_password) {
			new ChangePasswordDialog(activity, R.style.dcn_full_screen_dialog, listener, user).show();
		} else if (id == R.id.dcn_ucenter_set_security_question) {
			new SecurityQuestionDialog(activity, R.style.dcn_full_screen_dialog, listener, user, results, false).show();
		} else if (id == R.id.dcn_ucenter_set_payment_password) {
			new PaymentPasswordDialog(activity, R.style.dcn_full_screen_dialog, listener, user, results).show();
		} else if (id == R.id.dcn_ucenter_message_center) {
			new CenterDialog(activity, R.layout.dcn_message_center).show();
		} else if (id == R.id.dcn_ucenter_more) {
			new CenterDialog(activity, R.layout.dcn_more_main).show();
		} else if (id == R.id.dcn_recommend) {
			new CenterDialog(activity, R.layout.dcn_more_recommend).show();
		} else if (id == R.id.dcn_feedback) {
			new FeedbackDialog(activity, R.style.dcn_full_screen_dialog, listener, user).show();
		} else if (id == R.id.dcn_about) {
			new MoreAboutDialog(activity, R.style.dcn_full_screen_dialog).show();
		} else if (id == R.id.dcn_msg_all) {
			// The message filters need messages, which only the message-center layout creates.
			messages.restoreAll();
		} else if (id == R.id.dcn_msg_unread) {
			messages.showUnreadOnly();
		} else if (id == R.id.dcn_msg_read) {
			messages.showReadOnly();
		} else if (id == R.id.dcn_read_all_button) {
			messages.markAllRead();
		} else {
			// Any listed id without its own branch, such as the back buttons, closes this page.
			dismiss();
		}
	}

	// a security question set or changed (100006): the account keeps it for the next member center
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 100006) {
			Util.saveUser(activity, (UserInfo) msg.obj);
		}
		// Every message is reported as handled, including ids other than 100006.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Loads the next page once the last row is on screen: with 20 rows, a first row of 12 and
		// 8 visible rows reaches 20.
		if (first + visible >= total && !recommends.isFinished()) {
			recommends.loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}
}
