/*
 * Builds the option-picking screen in code: a title bar fixed across the top and, under it, a
 * scroll view. The scroll view holds a relative layout that stacks three OptionSpinner pickers
 * (year, month, master options) separated by thin grey rules. The choices come from the OptionData
 * that Formatter returns for the context, and they are read once when the view is built. On attach
 * the view registers a back handler on the hosting PayActivity, so that activity must be the
 * view's context.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.widget.CardHintView;
import com.unionpay.uppay.widget.CellText;
import com.unionpay.uppay.widget.OptionSpinner;

public final class OptionListView extends RelativeLayout {
	public OptionListView(Context context) {
		super(context);
		// The three option lists are read only here and copied into arrays below, so later changes
		// to these lists do not reach the spinners.
		OptionData od = Formatter.getOptionData(context);
		setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(UiStrings.pageBackgroundColor);

		/***** card hint view ********************************************/
		android.widget.RelativeLayout.LayoutParams ohLP = new android.widget.RelativeLayout.LayoutParams(
				-1, LayoutConfig.titleBarHeight);
		ohLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		CardHintView cardHintView = new CardHintView(context,
				UiStrings.optionListTitle);
		// The scroll view below anchors itself under this bar through this id with a BELOW rule;
		// without it the scroll view would sit at the top and overlap the bar.
		cardHintView.setId(10001);
		addView(cardHintView, ohLP);

		/******* scroll view ********************************************************************/
		ScrollView scrollView = new ScrollView(context);
		android.widget.RelativeLayout.LayoutParams scLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		scLP.addRule(RelativeLayout.BELOW, cardHintView.getId());
		addView(scrollView, scLP);

		/****** RelativeLayout *******************************************************/
		RelativeLayout relativeLayout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams rlLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		scrollView.addView(relativeLayout, rlLP);

		// A missing year list leaves years null, and that null is passed straight to the spinner;
		// only a non-null list is copied into an array.
		String years[] = null;
		if (od.yearOptions != null) {
			years = od.yearOptions.toArray(new String[0]);
		}

		OptionSpinner spinnerYear = new OptionSpinner(context,
				UiStrings.yearOptionTitle, years);
		spinnerYear.setId(10027);
		android.widget.RelativeLayout.LayoutParams syLP = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		// The year spinner has no BELOW rule, so it sits at the top of the inner layout, pushed
		// down by this scaled margin; it wraps its width while the other two spinners fill it.
		syLP.topMargin = DimenUtil.scaleY(10);
		relativeLayout.addView(spinnerYear, syLP);

		// The divider is a full-width CellText 2 pixels high, filled grey and inset by scaled side
		// margins; its id anchors the month spinner beneath it.
		CellText spacer0 = new CellText(context);
		spacer0.setBackgroundColor(0xff898788);
		spacer0.setId(10033);
		android.widget.RelativeLayout.LayoutParams s0LP = new android.widget.RelativeLayout.LayoutParams(
				-1, 2);
		s0LP.addRule(RelativeLayout.BELOW, spinnerYear.getId());
		s0LP.setMargins(DimenUtil.scaleX(20), DimenUtil.scaleY(20), DimenUtil
				.scaleX(15), -1);
		spacer0.setLayoutParams(s0LP);
		relativeLayout.addView(spacer0);

		String months[] = null;
		if (od.monthOptions != null) {
			months = od.monthOptions.toArray(new String[0]);
		}

		OptionSpinner spinnerMonth = new OptionSpinner(context,
				UiStrings.monthOptionTitle, months);
		android.widget.RelativeLayout.LayoutParams ohhLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		spinnerMonth.setId(10032);
		// Chaining BELOW rules through each divider's id keeps the order year, rule, month, rule,
		// master; a changed id breaks the chain and stacks views on top of each other.
		ohhLP.addRule(RelativeLayout.BELOW, spacer0.getId());
		ohhLP.topMargin = DimenUtil.scaleY(15);
		relativeLayout.addView(spinnerMonth, ohhLP);

		CellText spacer1 = new CellText(context);
		spacer1.setBackgroundColor(0xff898788);
		spacer1.setId(10029);
		android.widget.RelativeLayout.LayoutParams s1LP = new android.widget.RelativeLayout.LayoutParams(
				-1, 2);
		s1LP.addRule(RelativeLayout.BELOW, spinnerMonth.getId());
		s1LP.setMargins(DimenUtil.scaleX(20), DimenUtil.scaleY(20), DimenUtil
				.scaleX(15), -1);
		spacer1.setLayoutParams(s1LP);
		relativeLayout.addView(spacer1);

		String masters[] = null;
		if (od.masterOptions != null) {
			masters = od.masterOptions.toArray(new String[0]);
		}

		OptionSpinner spinnerMasterCards = new OptionSpinner(
				context, UiStrings.masterOptionTitle, masters);
		android.widget.RelativeLayout.LayoutParams smLP = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		smLP.addRule(RelativeLayout.BELOW, spacer1.getId());
		smLP.topMargin = DimenUtil.scaleY(15);
		relativeLayout.addView(spinnerMasterCards, smLP);
	}

	@Override
	protected final void onAttachedToWindow() {
		// The cast throws ClassCastException unless the view was built with a PayActivity as its
		// context; the back handler is installed before the superclass attach runs.
		PayActivity activity = (PayActivity) getContext();
		activity.setBackHandler(new OptionAttachCallback(this, activity));
		super.onAttachedToWindow();
	}
}
