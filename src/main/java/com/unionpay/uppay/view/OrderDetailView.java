/*
 * Builds the order confirmation screen: a title bar, a step indicator below it, and a scroll view
 * holding a table of order and card details with a confirm button underneath. Every value comes
 * from payState, inherited from BaseLayout. Its config picks the labels and decides whether a
 * check option appears, its order supplies the merchant or account, the amount and the order id,
 * and its card supplies the name and number. A payMode of 2 switches the title, first row and
 * amount label to their account variants. Attaching the view registers a back handler on the
 * hosting PayActivity, and saveSelectedCard copies the card into payState's selected-card fields.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.auxutil.CellRow;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.widget.CardHintView;
import com.unionpay.uppay.widget.CellTable;
import com.unionpay.uppay.widget.CellText;
import com.unionpay.uppay.widget.CheckableRow;

import java.util.ArrayList;
import java.util.List;

public final class OrderDetailView extends BaseLayout {
	/**
	 * Stays null unless config.showCheckOption is true; when it is created it starts checked.
	 */
	com.unionpay.uppay.widget.CheckableRow checkBox = null;

	/**
	 * Field initializers run after super(context) returns but before the constructor body, so the
	 * listener already exists when the confirm button is wired to it.
	 */
	private android.view.View.OnClickListener clickListener = new ConfirmClickListener(
			this);

	@Override
	protected final void onAttachedToWindow() {
		PayActivity activity = (PayActivity) getContext();
		// The cast throws ClassCastException unless the context is a PayActivity; the back handler
		// is set before the superclass attach runs.
		activity.setBackHandler(new DetailAttachCallback(this, activity));
		super.onAttachedToWindow();
	}

	public OrderDetailView(Context context) {
		super(context);

		setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(UiStrings.pageBackgroundColor);

		/********* card hint view ************/
		android.widget.RelativeLayout.LayoutParams cHintLP = new android.widget.RelativeLayout.LayoutParams(
				-1, LayoutConfig.titleBarHeight);
		cHintLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		String str = UiStrings.orderDetailTitle;

		CardHintView cardHintView = new CardHintView(context, str, (byte) 0);
		cardHintView.setId(10001);
		addView(cardHintView, cHintLP);

		/******* step hint view *********************************/
		com.unionpay.uppay.widget.StepIndicator sHintView = new com.unionpay.uppay.widget.StepIndicator(
				context, 20005);
		android.widget.RelativeLayout.LayoutParams sHintLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		sHintLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The anchor is the literal 10001, the id given to the title bar above; the two must
		// match, or the indicator loses its anchor and moves to the top.
		sHintLP.addRule(RelativeLayout.BELOW, 10001);
		sHintLP.topMargin = LayoutConfig.padding;
		sHintLP.leftMargin = LayoutConfig.padding;
		sHintLP.rightMargin = LayoutConfig.padding;
		sHintView.setId(10042);
		addView(sHintView, sHintLP);

		/********* ScrollView *****************************/
		ScrollView scrollView = new ScrollView(context);
		android.widget.RelativeLayout.LayoutParams scLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		// The scroll view hangs below the step indicator, so the title bar and the indicator stay
		// fixed while only the details scroll.
		scLP.addRule(RelativeLayout.BELOW, sHintView.getId());
		scLP.topMargin = LayoutConfig.padding;
		scLP.leftMargin = LayoutConfig.padding;
		scLP.rightMargin = LayoutConfig.padding;
		scLP.bottomMargin = LayoutConfig.padding;
		addView(scrollView, scLP);
		scrollView.setHorizontalScrollBarEnabled(false);

		/**
		 * 
		 * Inside ScrollView We'll construct some views and fill some
		 * information.
		 */
		/****************** order view ***********************************************/
		RelativeLayout scrollContent = new RelativeLayout(this.context);
		android.widget.RelativeLayout.LayoutParams scContentLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		scContentLP.bottomMargin = LayoutConfig.spacing;
		scrollView.addView(scrollContent, scContentLP);

		List<CellRow> rows = new ArrayList<CellRow>();

		/******* title cellrow ***********/
		CellRow title = new CellRow();
		title.setType(CellType.ECellTitle);
		TextView titleView = new TextView(this.context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// payMode 2 prefixes the title with the account-mode text; any other value shows the plain
		// order title.
		if(payState.config.payMode == 2){
			titleView.setText(UiStrings.accountModePrefix + UiStrings.orderInfoTitle);
		}else titleView.setText(UiStrings.orderInfoTitle);
		titleView.setTextColor(UiStrings.titleTextColor);
		titleView.setTextSize(UiStrings.titleTextSize);
		title.addCell(titleView);
		rows.add(title);

		// merchant or account row
		CellRow merchant = new CellRow();
		// Each detail row is a centred label cell ending in the separator, followed by a centred
		// value cell; in payMode 2 the account number takes the merchant name's place.
		if(payState.config.payMode == 2){
			String text = UiStrings.accountLabel + UiStrings.labelSeparator;
			CellText mCell = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, text);
			mCell.setGravity(Gravity.CENTER);
			merchant.addCell(mCell);
			CellText data = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, payState.order.getAccountNumber());
			data.setGravity(Gravity.CENTER);
			merchant.addCell(data);
		}else{
			String text = UiStrings.merchantLabel + UiStrings.labelSeparator;
			CellText mCell = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, text);
			mCell.setGravity(Gravity.CENTER);
			merchant.addCell(mCell);
			CellText data = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, payState.order.getMerchantName());
			data.setGravity(Gravity.CENTER);
			merchant.addCell(data);
		}
		rows.add(merchant);

		// amount row
		CellRow cash = new CellRow();
		if(payState.config.payMode == 2){
			String text  = UiStrings.accountAmountLabel + UiStrings.labelSeparator;
			CellText subtitle1 = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, text);
			subtitle1.setGravity(Gravity.CENTER);
			cash.addCell(subtitle1);
		}else{
			String text = UiStrings.amountLabel + UiStrings.labelSeparator;
			CellText subTitle = new CellText(this.context, UiStrings.cellTextSize,
					UiStrings.cellTextColor, text);
			subTitle.setGravity(Gravity.CENTER);
			cash.addCell(subTitle);
		}
		// The amount text is Formatter.formatAmount applied to the order's trans amount, followed
		// by the currency suffix, and it is drawn in red like the masked card number.
		String amountS = com.unionpay.uppay.util.Formatter.formatAmount(payState.order.getTransAmount())
				+ UiStrings.currencySuffix;
		CellText amount = new CellText(this.context, UiStrings.cellTextSize, Color.RED,
				amountS);
		amount.setGravity(Gravity.CENTER);
		cash.addCell(amount);
		rows.add(cash);

		// order id row
		CellRow transID = new CellRow();
		String text = UiStrings.orderIdLabel + UiStrings.labelSeparator;
		CellText transIDHead = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, text);
		transIDHead.setGravity(Gravity.CENTER);
		transID.addCell(transIDHead);
		CellText transIDTail = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, payState.order.getOrderId());
		transIDTail.setGravity(Gravity.CENTER);
		transID.addCell(transIDTail);
		rows.add(transID);

		// creation time row
		CellRow createTime = new CellRow();
		String ct = UiStrings.timeLabel + UiStrings.labelSeparator;
		CellText createTimeHead = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, ct);
		createTimeHead.setGravity(Gravity.CENTER);
		createTime.addCell(createTimeHead);
		CellText timeTail = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, Formatter.formatTime(Formatter.currentTime()));
		timeTail.setGravity(Gravity.CENTER);
		createTime.addCell(timeTail);
		rows.add(createTime);

		// card name row
		CellRow posId = new CellRow();
		String pId = UiStrings.cardNameLabel + UiStrings.labelSeparator;
		CellText posIdHead = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, pId);
		posIdHead.setGravity(Gravity.CENTER);
		posId.addCell(posIdHead);
		CellText posIdTail = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, payState.card.getName());
		posIdTail.setGravity(Gravity.CENTER);
		posId.addCell(posIdTail);
		rows.add(posId);

		// masked card number row
		CellRow corpBank = new CellRow();
		// ECellTail marks this as the last row added, as ECellTitle marks the first.
		corpBank.setType(CellType.ECellTail);
		String corpTail = UiStrings.cardNumberLabel + UiStrings.labelSeparator;
		CellText corp = new CellText(this.context, UiStrings.cellTextSize,
				UiStrings.cellTextColor, corpTail);
		corp.setGravity(Gravity.CENTER);
		corpBank.addCell(corp);
		// Only the first and last four characters are kept, e.g. 1234567812345678 becomes 1234
		// **** **** 5678; the id needs at least four characters or substring throws
		// StringIndexOutOfBoundsException.
		String cNumber = payState.card.getId();
		StringBuffer maskedCard = new StringBuffer()
				.append(cNumber.substring(0, 4)).append(" **** **** ")
				.append(cNumber.substring(cNumber.length() - 4));
		CellText maskedBank = new CellText(this.context, UiStrings.cellTextSize, Color.RED,
				maskedCard.toString());
		maskedBank.setGravity(Gravity.CENTER);
		corpBank.addCell(maskedBank);

		rows.add(corpBank);
		CellTable infoTable = new CellTable(this.context, rows);
		infoTable.setId(10005);
		android.widget.RelativeLayout.LayoutParams tableLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		tableLP.addRule(RelativeLayout.BELOW, sHintView.getId());
		scrollContent.addView(infoTable, tableLP);

		// anchorId tracks the lowest view placed so far, so the button lands below the check row
		// when it is shown and below the table otherwise.
		int anchorId = infoTable.getId();
		if (payState.config.showCheckOption) {
			android.widget.RelativeLayout.LayoutParams checkLP = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			checkLP.addRule(RelativeLayout.BELOW, infoTable.getId());
			checkLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			checkLP.topMargin = LayoutConfig.spacing;
			this.checkBox = new CheckableRow(this.context, UiStrings.checkOptionLabel, 0);
			checkBox.setId(10020);
			checkBox.setChecked(true);
			scrollContent.addView(checkBox, checkLP);
			anchorId = checkBox.getId();
		}
		Button bConfirm = new Button(this.context);
		android.widget.RelativeLayout.LayoutParams cBntLP = new android.widget.RelativeLayout.LayoutParams(
				-1, LayoutConfig.buttonHeight);
		cBntLP.addRule(RelativeLayout.BELOW, anchorId);
		cBntLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The gap above the button reuses the title bar height as its margin.
		cBntLP.topMargin = LayoutConfig.titleBarHeight;
		bConfirm.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
				DrawableUtil.buttonBackground));
		bConfirm.setTextSize(DimenUtil.scaleTextSize(UiStrings.buttonTextSize));
		bConfirm.setTextColor(UiStrings.buttonTextColor);
		bConfirm.setText(UiStrings.confirmText);
		bConfirm.setLayoutParams(cBntLP);
		bConfirm.setOnClickListener(clickListener);
		scrollContent.addView(bConfirm, cBntLP);

		this.context = context;
	}

	// Copies the chosen card's id, name, type and last four digits into the pay state.
	static void saveSelectedCard(OrderDetailView view) {
		view.payState.selectedCardUniqueId = view.payState.card.getUniqueID();
		view.payState.selectedCardName = view.payState.card.getName();
		view.payState.selectedCardType = view.payState.card.getType();
		// For a 16-character id tailStart is 12, so substring keeps characters 12 to 15, the last
		// four digits; an id shorter than four characters makes tailStart negative and substring
		// throws.
		int tailStart = view.payState.card.getId().length() - 4;
		view.payState.selectedCardTail = view.payState.card.getId().substring(tailStart);
	}

}
