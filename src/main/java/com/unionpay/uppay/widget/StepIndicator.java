/*
 * Draws a horizontal progress bar made of equal-width step images. Filled images (1038) come
 * first, followed by unfilled ones (1039). The number of slots comes from the flow flags in
 * OptionData, and the number of filled slots comes from the code passed in. refresh clears the
 * slots and builds them again; it also runs when the view is attached to a window, using the code
 * saved by the constructor.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.Formatter;

public final class StepIndicator extends LinearLayout {
	/**
	 * 上下文引用
	 */
	private Context context = null;

	/**
	 * 步骤数量
	 */
	private int slotCount = 0;

	/**
	 * 步骤图片的容器
	 */
	private LinearLayout container = null;

	/**
	 * 每个步骤图片的宽度
	 */
	private int slotWidth = 0;

	private int code;

	public StepIndicator(Context context, int errCode) {
		super(context);

		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		container = new LinearLayout(this.context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(container);

		// The code is saved so that onAttachedToWindow can rebuild the bar with the same value.
		code = errCode;
		updateSlots(errCode);
	}

	private void updateSlots(int errCode) {

		OptionData model = Formatter.getOptionData(this.context);
		OptionData option = Formatter.getOptionData(context);

		// Four slots in the non-express flow when normal or needPassword is set; three in every
		// other case.
		if (!option.flow.express) {
			if (option.flow.normal) {
				slotCount = 4;
			} else if (option.flow.needPassword) {
				slotCount = 4;
			} else {
				slotCount = 3;
			}
		} else {
			slotCount = 3;
		}

		// 根据错误码决定已完成的步骤数
		int greenSlots = 1;
		// Three slots: codes 20001 and 20007 fill 2, 20005 fills 3, and any other code fills 1.
		// Four slots: 20004 fills 1, 20008, 20009 and 20010 fill 2, 20001 and 20007 fill 3, and
		// any other code fills all 4.
		if (slotCount == 3 || option.flow.express) {
			if (errCode == 20001 || errCode == 20007) {
				greenSlots = 2;
			} else if (errCode == 20005) {
				greenSlots = 3;
			} else {
				greenSlots = 1;
			}
		} else if (slotCount == 4) {
			if (errCode == 20004) {
				greenSlots = 1;
			} else if (errCode == 20010 || errCode == 20008 || errCode == 20009) {
				greenSlots = 2;
			} else if (errCode == 20001 || errCode == 20007) {
				greenSlots = 3;
			} else {
				greenSlots = 4;
			}
		}

		// The padded screen width is shared evenly among the slots. For example, with screenWidth
		// 480 and padding 10 there are 460 pixels, so each of 4 slots is 115 wide; integer
		// division drops any remainder.
		slotWidth = (LayoutConfig.screenWidth - 2 * LayoutConfig.padding) / slotCount;
		for (int i = 0; i < greenSlots; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					slotWidth, LayoutConfig.stepHeight);

			ImageView greenView = new ImageView(this.context);
			greenView.setBackgroundDrawable(model.images.getDrawable(1038));
			container.addView(greenView, p);
		}

		// The rest of the slots are unfilled, so filled and unfilled images together always number
		// slotCount.
		for (int i = 0; i < slotCount - greenSlots; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					slotWidth, LayoutConfig.stepHeight);

			ImageView grayView = new ImageView(this.context);
			grayView.setBackgroundDrawable(model.images.getDrawable(1039));
			container.addView(grayView, p);
		}
	}

	public final void refresh(int argErrCode) {
		// The bar is cleared first; without this, the rebuild on attach would add a second set of
		// images after the ones the constructor already created.
		this.container.removeAllViews();

		updateSlots(argErrCode);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		refresh(this.code);
	}
}
