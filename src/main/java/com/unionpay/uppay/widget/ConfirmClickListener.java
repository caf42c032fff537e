/*
 * Handles the confirm click of the dialog that CardDetailInfo's button opens. It closes the dialog
 * and then either starts a request in the express flow or switches the activity to the normal
 * payment start view.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.task.RequestParams;
import com.unionpay.uppay.task.RequestTask;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.ViewHelper;
import com.unionpay.uppay.view.CustomStepView;
import com.unionpay.uppay.view.NormalPayView;

final class ConfirmClickListener implements View.OnClickListener {

	final DetailButtonClickListener owner;

	final PayActivity activity;

	ConfirmClickListener(DetailButtonClickListener owner, PayActivity payActivity) {
		this.owner = owner;
		activity = payActivity;
	}

	@Override
	public void onClick(View v) {
		OptionData model = Formatter.getOptionData(activity);

		// The panel's dialog field must be set before this runs, because it is dismissed before
		// anything else happens.
		owner.detailInfo.dialog.dismiss();
		Context context = owner.detailInfo.getContext();

		if (model.flow.express) {
			new RequestTask(context)
					.execute(new RequestParams());
		} 
		else {
			ViewHelper.prepare(context);
			// The flow is switched to normal before the step view 20004 is released and the start
			// view is refreshed, so the refreshed views read the normal flow.
			model.flow.normal = true;
			((CustomStepView) Formatter.getOptionData(context).views
					.getView(20004)).release();
			NormalPayView normalViewControl = Formatter.getOptionData(context).views
					.getStartView(activity);
			normalViewControl.refresh();
			activity.setContentView(normalViewControl);
		}
	}
}
