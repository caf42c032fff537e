/*
 * Builds a row with a checkbox image and a line of text to its right. The text is plain when the
 * id argument is 0, and an underlined, clickable link otherwise. Clicks on the image go to
 * CheckIconClickListener, and setChecked or updateIcon switch the image between 1021 when checked
 * and 1020 when unchecked. Focus listeners are redirected from the row to the image.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

public final class CheckableRow extends RelativeLayout {
	/**
	 * ToggleImage的id
	 */
	private int buttonId = 10000;

	/**
	 * 复选框图片
	 */
	ImageView iconView = null;

	/**
	 * 是否选中
	 */
	boolean checked = false;

	/**
	 * Cached in the constructor so that updateIcon can look up the checkbox images without a
	 * Context.
	 */
	OptionData model = null;

	/**
	 * 构造函数，创建ToggleImage图片和一条文字信息
	 * 
	 * @param context
	 *            上下文环境
	 * @param text
	 *            显示的文字
	 * @param id
	 *            0表示普通文字，其他值表示带下划线的可点击文字
	 */
	public CheckableRow(Context context, String text, int id) {
		super(context);

		// 保存全局变量
		this.model = Formatter.getOptionData(context);

		// 设置当前区域参数
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		this.setBackgroundColor(Color.TRANSPARENT);

		// 创建复选框图片
		iconView = new ImageView(context);
		// Image 1020 is the unchecked state, which matches the initial checked value of false.
		iconView.setBackgroundDrawable(model.images.getDrawable(1020));
		iconView.setOnClickListener(new CheckIconClickListener(
				this));
		// The text view's RIGHT_OF rule refers to this id, so the image must carry it before the
		// text is laid out.
		iconView.setId(buttonId);

		// 添加复选框到布局
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutConfig.checkboxSize, LayoutConfig.checkboxSize);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(iconView, lp);

		// 创建文字信息
		TextView detail;
		// Here id selects the text style; it is not a view id.
		if (id == 0) {
			detail = new RowTextView(this, context);
			detail.setTextColor(UiStrings.textColor);
			detail.setTextSize(DimenUtil.scaleTextSize(
					UiStrings.normalTextSize));
			detail.setText(text);
		} else {
			detail = new TextView(context);
			detail.setOnClickListener(new LinkClickListener(this, context));
			// The link color comes from a two-entry list built by
			// DrawableUtil.createColorStateList: the UiStrings link color and blue.
			ColorStateList csl = DrawableUtil.createColorStateList(new int[] {
					 UiStrings.linkColor, Color.BLUE });
			detail.setTextColor(csl);
			detail.setTextSize(DimenUtil.scaleTextSize(
					UiStrings.normalTextSize));
			SpannableString msp = new SpannableString(text);
			// The underline covers the whole text.
			msp.setSpan(new UnderlineSpan(), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			detail.setText(msp);
		}

		LayoutParams lt = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lt.addRule(RelativeLayout.RIGHT_OF, buttonId);
		lt.leftMargin = LayoutConfig.padding;
		this.addView(detail, lt);
	}

	/**
	 * 更新图片内容
	 */
	final void updateIcon() {
		if (checked) {
			iconView.setBackgroundDrawable(model.images.getDrawable(1021));
		} else {
			iconView.setBackgroundDrawable(model.images.getDrawable(1020));
		}
	}

	/**
	 * 更新checked状态
	 */
	public final void setChecked(boolean checked) {
		// The image is changed only when the state really changes, so repeated calls with the same
		// value do nothing.
		if (checked != this.checked) {
			this.checked = checked;
			updateIcon();
		}
	}

	public final boolean isChecked() {
		return this.checked;
	}

	/**
	 * 重载父类方法，将焦点监听设置到复选框图片上
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Focus changes are reported for the image, not for the row itself.
		iconView.setOnFocusChangeListener(l);
	}
}
