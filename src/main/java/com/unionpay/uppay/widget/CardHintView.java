/*
 * Builds a hint strip with an image on the left and one line of white text on the right, over a
 * background image taken from the shared OptionData. The first constructor adds a clickable hint
 * icon, and the second adds a help image that has no click listener. Both constructors end with
 * setText, which replaces the text view whenever the text changes.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

/**
 * 提示文字View
 */
public final class CardHintView extends RelativeLayout {
	/**
	 * 提示文字
	 */
	private String text = null;

	/**
	 * TextView for display text
	 */
	private TextView textView = null;

	/**
	 * 上下文环境
	 */
	private Context context = null;

	/**
	 * 提示图标的类型
	 */
	private int style;

	/**
	 * 构造函数,
	 * 
	 * @param context
	 *            上下文环境
	 * @param text
	 *            待显示的字符串
	 */
	public CardHintView(Context context, String text) {
		super(context);
		this.context = context;
		
		// Style is set to 0 here, so the hint-icon branch below is taken for every view built by
		// this constructor.
		this.style = 0;		

		OptionData model = Formatter.getOptionData(this.context);
		this.setBackgroundDrawable(model.images.getDrawable(1026));
		
		Drawable desDrawable = null;
		if (this.style == 0) {
			desDrawable = DrawableUtil.getDrawable(this.context,DrawableUtil.hintIcon);
			Log.d("uppay","******Width:"+desDrawable.getIntrinsicWidth()+",heighth:"+desDrawable.getIntrinsicHeight());
		}
		
		ImageView iconView = new ImageView(this.context);
		// The icon, not the whole strip, receives clicks.
		iconView.setOnClickListener(new HintIconClickListener(this));
		if (desDrawable != null) {
			iconView.setBackgroundDrawable(desDrawable);
		}
		LayoutParams lp4Image = new RelativeLayout.LayoutParams(LayoutConfig.iconSize, LayoutConfig.iconSize);
		lp4Image.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp4Image.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The left margin is scaled from the UiStrings value, while the icon's size comes straight
		// from LayoutConfig.
		lp4Image.leftMargin = DimenUtil.scaleWidth(
				UiStrings.iconMargin);
		this.addView(iconView, lp4Image);
		setText(text);
	}
	
	/**
	 * 构造函数,
	 * 
	 * @param context
	 *            上下文环境
	 * @param text
	 *            待显示的字符串
	 */
	public CardHintView(Context context, String text, byte anchor) {
		// This constructor uses image 1027 with a separate width, helpIconWidth, and a plain
		// padding margin instead of the clickable hint icon. The anchor argument is not read.
		super(context);

		this.context = context;

		OptionData model = Formatter.getOptionData(this.context);
		this.setBackgroundDrawable(model.images.getDrawable(1026));
		
		ImageView helpView = new ImageView(this.context);
		helpView.setBackgroundDrawable(model.images.getDrawable(1027));
		LayoutParams lp4Help = new RelativeLayout.LayoutParams(LayoutConfig.helpIconWidth, LayoutConfig.iconSize);
		lp4Help.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp4Help.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp4Help.leftMargin = LayoutConfig.padding;
		this.addView(helpView, lp4Help);
		setText(text);
	}

	/**
	 * 显示字符串
	 * 
	 * @param text
	 *            待显示的字符串
	 */
	public final void setText(String text) {
		// The text view is rebuilt only on the first call, when text is still null, or when the
		// new string differs; repeating the same string does nothing.
		if (this.text == null || !this.text.equals(text)) {
			// Id 1000 marks the single text view, so the old one is found and removed before its
			// replacement is added.
			TextView tempView = (TextView) this.findViewById(1000);
			if (tempView != null) {
				Log.e("uppay", "remove view from ");
				this.removeViewInLayout(tempView);
			}

			this.text = text;
			this.textView = new TextView(this.context);
			this.textView.setTextSize(DimenUtil.scaleTextSize(
					UiStrings.hintTextSize));
			this.textView.setTextColor(Color.WHITE);
			this.textView.setId(1000);
			this.textView.setText(this.text);

			// The width is fixed to the measured text width plus 2 pixels, so the view is exactly
			// as wide as the string at the scaled hint size.
			LayoutParams lp = new RelativeLayout.LayoutParams((int) (this.textView.getPaint().measureText(text) + 2), LayoutParams.WRAP_CONTENT);

			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lp.rightMargin = LayoutConfig.padding;

			this.addView(this.textView, lp);
		}
	}

}
