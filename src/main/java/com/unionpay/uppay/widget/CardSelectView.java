/*
 * Builds a white, rounded card-selection panel. It has an optional currency header at the top and
 * a CardOptionList of the supported cards below it. The constructor places the header with id
 * 10044 and anchors the list below that id, so the header is always added even when it stays
 * empty. onDraw then draws a rounded rectangle in the text color, inset from the panel's edges by
 * the border width.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

import java.util.List;

public final class CardSelectView extends RelativeLayout {
	private View.OnClickListener clickListener = new CardSelectClickListener(this);

	/**
	 * @param cardsInfo
	 *            支持的卡信息列表
	 */
	public CardSelectView(Context context, String currency, List cardsInfo) {
		super(context);

		setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// The plain white color is replaced a few lines below by the rounded-corner shape
		// drawable, which is also filled white.
		setBackgroundColor(Color.WHITE);

		RoundRectShape rectShape = new RoundRectShape(UiStrings.cornerRadii, null,
				null);
		ShapeDrawable bg = new ShapeDrawable(rectShape);
		bg.getPaint().setStrokeWidth(3);
		bg.getPaint().setColor(Color.WHITE);
		bg.getPaint().setStyle(Paint.Style.FILL);
		this.setBackgroundDrawable(bg);

		RelativeLayout headLayout = new RelativeLayout(context);
		LayoutParams headParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		headParams.topMargin = DimenUtil.scaleHeight(UiStrings.headMargin);
		headParams.bottomMargin = DimenUtil.scaleHeight(UiStrings.headMargin);
		headLayout.setLayoutParams(headParams);
		// The list below is anchored to id 10044, so this header must be added before the list.
		headLayout.setId(10044);
		this.addView(headLayout);

		// The currency header is added only when a currency string is given; the bold-italic span
		// covers the whole string.
		if (currency != null) {
			TextView amount = new TextView(context);
			SpannableString currtrncy = new SpannableString(currency);
			currtrncy.setSpan(new android.text.style.StyleSpan(
					android.graphics.Typeface.BOLD_ITALIC), 0, currency.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			amount.setText(currtrncy);
			amount.setTextColor(UiStrings.titleColor);
			amount.setTextSize(DimenUtil.scaleTextSize(
					18));
			LayoutParams currParems = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			currParems.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			currParems.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			currParems.leftMargin = DimenUtil.scaleWidth(10);
			headLayout.addView(amount, currParems);
		}
		// The state-list drawable from DrawableUtil is passed to CardOptionList for its item
		// backgrounds.
		StateListDrawable d = DrawableUtil.getDrawable(context,
				DrawableUtil.listItem);
		CardOptionList card = new CardOptionList(context,
				d, cardsInfo);
		LayoutParams paramd = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramd.addRule(RelativeLayout.BELOW, 10044);
		paramd.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		paramd.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		paramd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(card, paramd);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint;
		paint = new Paint();
		paint = Formatter.createPaint();
		paint.setColor(UiStrings.textColor);
		int width = getWidth();
		int height = getHeight();

		// The rectangle is inset by borderWidth on every side. For a 300×200 panel with
		// borderWidth 2, it spans from (2,2) to (298,198). The corner radius is scaled separately
		// for width and height, so the corners can be elliptical.
		RectF rectF = new RectF(DimenUtil.borderWidth, DimenUtil.borderWidth, width - DimenUtil.borderWidth, height
				- DimenUtil.borderWidth);
		canvas.drawRoundRect(rectF, DimenUtil.scaleWidth(UiStrings.cornerRadius), DimenUtil.scaleHeight(UiStrings.cornerRadius), paint);
	}

}
