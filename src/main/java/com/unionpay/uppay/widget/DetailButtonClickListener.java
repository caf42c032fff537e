package com.unionpay.uppay.widget;

import android.view.View;

import com.unionpay.uppay.PayActivity;

/** The card row's button: opens the choice of another card or a new one. */
final class DetailButtonClickListener implements View.OnClickListener {
	final CardDetailInfo detailInfo;

	DetailButtonClickListener(CardDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}

	@Override
	public void onClick(View v) {
		PayActivity activity = (PayActivity) detailInfo.getContext();
		detailInfo.dialog = new PopupDialog(activity, new ConfirmClickListener(this, activity));
		detailInfo.dialog.setOwnerActivity(activity);
		detailInfo.dialog.show();
	}
}
