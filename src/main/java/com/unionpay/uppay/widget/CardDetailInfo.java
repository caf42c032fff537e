/*
 * Builds the selected bank card panel: the card name, card type and card number on the left, an
 * optional extra-info view below them, and an action button on the right. The constructor creates
 * and places the child views once, and updateView fills them later from the shared OptionData
 * returned by Formatter. The card number is shown grouped in full during the normal, non-express
 * flow and masked otherwise. The button's clicks go to a DetailButtonClickListener that keeps a
 * reference to this panel.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.LogUtil;
import com.unionpay.uppay.util.UiStrings;

/**
 * 选中银行卡信息区
 */
public final class CardDetailInfo extends RelativeLayout {

	/**
	 * 右侧按钮
	 */
	private Button actionButton = null;

	/**
	 * 银行卡信息中的卡号
	 */
	private CellText numberView = null;

	/**
	 * 银行卡信息中的卡类型
	 */
	private CellText typeView = null;

	/**
	 * 银行卡信息中的卡名
	 */
	private CellText nameView = null;

	/**
	 * 扩展区域的View
	 */
	private ExtraInfoView balanceView = null;

	/**
	 * 弹出框
	 */
	PopupDialog dialog = null;

	/**
	 * Button的点击监听器
	 */
	private OnClickListener clickListener = new DetailButtonClickListener(this);

	/**
	 * 构造函数,创建CardDetailInfoView
	 */
	public CardDetailInfo(Context context) {
		super(context);
		// The panel fills the parent's width and wraps its height, so its height comes from the
		// taller of the left and right groups.
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// ---- 创建CardDetailInfoView区域，添加到screen中
		Log.e("uppay", "CardDetailInfoControl.createCardDetailView() +++");

		// The model is read here only to decide whether to create the extra-info view; the text
		// values are filled in later by updateView.
		OptionData model = Formatter
				.getOptionData(getContext());

		// ------------ 创建卡信息区左侧的总View
		RelativeLayout leftLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		llp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		llp.leftMargin = LayoutConfig.cardInfoLeftMargin;
		this.addView(leftLayout, llp);

		// ------------ 创建卡信息区左侧的常规信息子区域
		this.nameView = new CellText(
				context, UiStrings.normalTextSize, UiStrings.infoTextColor, "");
		// Id 10008 is the anchor for the layout rules below: the type view sits to its right, and
		// the number view and extra-info view are aligned to its left edge.
		this.nameView.setId(10008);
		leftLayout.addView(this.nameView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		this.typeView = new CellText(
				context, UiStrings.normalTextSize, UiStrings.infoTextColor, "");
		LayoutParams typeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typeParams.addRule(RelativeLayout.RIGHT_OF, 10008);
		leftLayout.addView(this.typeView, typeParams);

		this.numberView = new CellText(
				context, UiStrings.normalTextSize, UiStrings.infoTextColor, "");
		// Id 10002 lets the extra-info view be placed below the card number.
		this.numberView.setId(10002);
		LayoutParams numberParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numberParams.addRule(RelativeLayout.BELOW, 10008);
		numberParams.addRule(RelativeLayout.ALIGN_LEFT, 10008);
		leftLayout.addView(this.numberView, numberParams);

		// ------------ 创建卡信息区左侧的扩展信息
		if (!model.flow.express
				&& null != model.order.getMerchantRemainingAmount()) {
			// The extra-info view is created only outside the express flow and when the order has
			// a merchant remaining amount; otherwise balanceView stays null, and updateView checks
			// for that.
			balanceView = new ExtraInfoView(context);
			LayoutParams blp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			blp.addRule(RelativeLayout.BELOW, 10002);
			blp.addRule(RelativeLayout.ALIGN_LEFT, 10008);
			leftLayout.addView(balanceView, blp);
		}
		// ------------ 创建卡信息区右侧的总区域
		RelativeLayout rightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlp.rightMargin = LayoutConfig.padding;
		this.addView(rightLayout, rlp);

		// ------------ 创建卡信息区右侧的Button
		actionButton = new Button(context);
		actionButton.setBackgroundColor(Color.TRANSPARENT);
		// The drawable from DrawableUtil is set after the transparent color, so it replaces that
		// color as the button background.
		actionButton.setBackgroundDrawable(DrawableUtil.getDrawable(
				context, DrawableUtil.actionButton));
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LayoutConfig.buttonSize, LayoutConfig.buttonSize);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightLayout.addView(actionButton, rightParams);
		Log.e("uppay", "CardDetailInfoControl.createCardDetailView() ---");

		// The listener was built when the field was initialised, with this panel as its owner.
		actionButton.setOnClickListener(this.clickListener);

	}

	/**
	 * 从整个global实例中取值，设置到View中
	 */
	public final void updateView() {

		LogUtil.log("uppay", "updateViewText +++");
		// The model is read again on each call, so the view shows whatever card is current at that
		// moment.
		OptionData model = Formatter
				.getOptionData(this.getContext());

		// 设置卡信息区左侧的卡名称信息
		this.nameView.setText(model.card.getName());

		// 设置卡信息区左侧的卡号信息
		String originalCardNumber = model.card.getId();
		LogUtil.log("uppay", "originalCardNumber length:"
				+ originalCardNumber.length());
		StringBuffer sb = new StringBuffer();

		// Full number, in groups of four. For a 19-digit number the loop takes the substrings
		// [0,4), [4,8), [8,12) and [12,16) with a space after each, then [16,19) with no trailing
		// space, because endIndex is clamped to 19.
		if (model.flow.normal && !model.flow.express)// 显示全卡号
		{
			int cardNumberLength = originalCardNumber.length();
			for (int i = 0; i < cardNumberLength; i = i + 4) {
				int endIndex = i + 4;
				if (endIndex > cardNumberLength) {
					endIndex = cardNumberLength;
				}

				sb.append(originalCardNumber.substring(i, endIndex));
				if (endIndex < cardNumberLength) {
					sb.append(' ');
				}
			}
		} else // 显示省略卡号
		{
			// Masked form: the first four and last four characters around fixed asterisk groups.
			// This needs an id of at least four characters, or substring throws.
			sb.append(originalCardNumber.substring(0, 4));
			sb.append(" **** **** ");
			sb.append(originalCardNumber.substring(originalCardNumber.length() - 4));
		}

		this.numberView.setText(new String(sb));

		// 设置卡信息区左侧的卡类型信息
		String typeLabel = null;

		if (null == model.card) {
			typeLabel = "";
		} else {
			String cardType = model.card.getType();
			// Type names are compared without regard to case; any other value leaves typeLabel
			// null when it is passed to setText.
			if ("DebitCard".equalsIgnoreCase(cardType)) {
				typeLabel = UiStrings.debitCardLabel;
			} else if ("CreditCard".equalsIgnoreCase(cardType)) {
				typeLabel = UiStrings.creditCardLabel;
			} else if ("PrepaidCard".equalsIgnoreCase(cardType)) {
				typeLabel = UiStrings.prepaidCardLabel;
			}
		}

		this.typeView.setText(typeLabel);

		// 设置卡信息区左侧的扩展区域信息
		if (!model.flow.express
				&& model.config.payMode != 2 && balanceView != null) {
			// The extra-info view is refreshed only outside the express flow, when payMode is not
			// 2, and only if the view was created in the constructor.
			balanceView.update();
		}
		LogUtil.log("uppay", "updateViewText ---");

	}

	/**
	 * 设置右侧按钮是否可见
	 */
	public final void setButtonVisible(boolean visible) {
		if (visible) {
			this.actionButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout, so the right-hand area does not
			// collapse when the button is hidden.
			this.actionButton.setVisibility(View.INVISIBLE);
		}
	}
}
