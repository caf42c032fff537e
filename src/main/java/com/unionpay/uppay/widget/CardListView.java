/*
 * Stacks one CardItemView per BankCardInfo in the given list, one below another, and checks the
 * item whose id equals the current card's id. The index of that item is kept so other code can
 * read it or change it. The list must contain BankCardInfo objects, because each element is cast
 * to that type.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.Formatter;

import java.util.List;

public final class CardListView extends RelativeLayout {
	/**
	 * 记录卡列表中的选中项
	 */
	private int selectedIndex;

	public CardListView(Context context, List cardsInfo) {
		super(context);

		addCards(context, cardsInfo);
	}

	private void addCards(Context context, List cardsInfo) {
		OptionData model = Formatter.getOptionData(context);
		// ------------ 创建银行卡列表区域
		int itemsCount = cardsInfo.size();
		int padding = DimenUtil.scaleHeight(5);
		for (int i = 0; i < itemsCount; i++) {

			RelativeLayout.LayoutParams cardsListLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			BankCardInfo cardInfo = (BankCardInfo) cardsInfo.get(i);

			CardItemView itemView = new CardItemView(context, cardInfo);

			// 设置默认选中当前使用银行卡所在list项

			if (model.card.getId()
					.equals(cardInfo.getId())) {
				// If several items match, the last one wins; if none match, selectedIndex keeps
				// its default value of 0.
				itemView.setChecked(true);
				this.selectedIndex = i;
			}

			// Ids start at 10015, so each item after the first can be placed below id 10015 + i -
			// 1; the first item gets a scaled top margin instead.
			itemView.setId(10015 + i);

			if (i == 0) {
				// 第一个卡信息控件的margin top需要单独设置
				cardsListLayoutParams.topMargin = padding;
			} else {
				cardsListLayoutParams.addRule(BELOW, 10015 + i - 1);
			}

			this.addView(itemView, cardsListLayoutParams);
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

}
