/*
 * Builds a bordered table from a list of CellRow descriptors, adding one TableRow per descriptor
 * when the table is constructed, and then draws a rounded border with divider lines between the
 * rows. Each row's background depends on its type, and its inner layout depends on how many views
 * it holds and whether it is a button cell. The constructor stores the list and the stretch flag
 * before building rows, because buildRows reads both fields. onDraw uses only the finished child
 * rows, taking each row's bottom edge to place a divider.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.unionpay.uppay.auxutil.CellRow;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

import java.util.Iterator;
import java.util.List;

public final class CellTable extends TableLayout {
	/**
	 * Ids given to the two views of a button row. The left view's LEFT_OF rule points at
	 * rightViewId, so the two values must differ. They are static, so every button row reuses the
	 * same pair inside its own RelativeLayout.
	 */
	private static int rightViewId = 10000;
	private static int leftViewId = 10001;
	private List<CellRow> rows = null;
	/**
	 * When true, column 0 both stretches and shrinks; when false, only column 1 may shrink.
	 */
	private boolean stretchFirstColumn = false;

	public CellTable(Context context, List<CellRow> list) {
		this(context, list, false);
	}

	/**
	 * The list is read once, in buildRows, so later changes to it do not alter rows already built.
	 */
	public CellTable(Context context, List<CellRow> list, boolean stretchFirstColumn) {
		super(context);
		this.stretchFirstColumn = stretchFirstColumn;
		rows = list;
		LayoutParams tlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(tlp);
		buildRows(context);
		RectShape rect = new RoundRectShape(UiStrings.tableRadii, null, null);
		ShapeDrawable mDrawable = new ShapeDrawable(rect);

		mDrawable.getPaint().setStrokeWidth(1);
		mDrawable.getPaint().setColor(Color.WHITE);
		mDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		this.setBackgroundDrawable(mDrawable);
	}

	/** 创建行 */
	private void buildRows(Context context) {
		// A null or empty list leaves the table with no rows and no column settings, but the white
		// background below is still applied.
		if (rows == null || rows.size() == 0) {
			return;
		}

		if (stretchFirstColumn) {
			setColumnStretchable(0, true);
			setColumnShrinkable(0, true);
		} else {
			setColumnShrinkable(1, true);
		}

		for (Iterator<CellRow> it = rows.iterator(); it.hasNext();) {
			CellRow cr = it.next();
			int nView = cr.viewCount();
			int nType = cr.type;
			TableRow tr = new TableRow(context);

			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, cr.height);
			// Type 0 gets a gradient background, type 1 a transparent one, and any other type
			// keeps no row background drawable.
			if (nType == 0) {
				RectShape rect = new RoundRectShape(UiStrings.gradientRowRadii, null, null);
				ShapeDrawable mDrawable = new ShapeDrawable(rect);

				int[] gradient = {0xFFE3E5E7, UiStrings.borderColor};
				// The gradient runs vertically over the first 50 pixels. CLAMP keeps the end color
				// below that, so a 70-pixel row shows plain border color in its lowest 20 pixels.
				LinearGradient linearGradient = new LinearGradient(0, 0, 0, 50, gradient, null, Shader.TileMode.CLAMP);
				mDrawable.getPaint().setShader(linearGradient);
				mDrawable.getPaint().setStrokeWidth(1);
				mDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				tr.setBackgroundDrawable(mDrawable);
			} else if (nType == 1) {
				RectShape rect = new RoundRectShape(UiStrings.plainRowRadii, null, null);
				ShapeDrawable mDrawable = new ShapeDrawable(rect);

				mDrawable.getPaint().setStrokeWidth(1);
				mDrawable.getPaint().setColor(Color.TRANSPARENT);
				mDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				tr.setBackgroundDrawable(mDrawable);
			}
			tr.setLayoutParams(rowParams);
			tr.setOrientation(LinearLayout.HORIZONTAL);

			// A single view fills a horizontal LinearLayout that spans the row's full width.
			if (nView == 1) {
				// A single view is added straight to the row with its own layout params
				LinearLayout htl = new LinearLayout(context);
				htl.setOrientation(LinearLayout.HORIZONTAL);
				TableRow.LayoutParams htllp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, cr.height);
				htllp.gravity = Gravity.CENTER_VERTICAL;
				tr.addView(htl, htllp);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				viewParams.gravity = Gravity.CENTER_VERTICAL;
				viewParams.leftMargin = 0;
				// Only checkbox cells are indented; every other single view starts at the left
				// edge.
				if (nType == CellType.ECellContainChkBox.value) {
					viewParams.leftMargin = LayoutConfig.checkBoxLeftMargin;
				}
				View vi = cr.views().get(0);
				htl.addView(vi, viewParams);
			} else {
				ViewGroup htl;
				// Only a button cell with exactly two views gets a RelativeLayout; any other view
				// count, including zero, takes the LinearLayout branch.
				if ((nView == 2) && (CellType.ECellContainBtn.value == nType)) {
					Log.e("uppay", "xxxxxxxxxxxxxx1");
					htl = new RelativeLayout(context);
					TableRow.LayoutParams htllp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, cr.height);
					htllp.gravity = Gravity.CENTER_VERTICAL;
					htl.setLayoutParams(htllp);

					// The button, which is the second view, has a fixed width of 100 dip converted
					// to pixels and is pinned to the right edge.
					RelativeLayout.LayoutParams vi_layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.dip2px(context, 100), LayoutParams.FILL_PARENT);
					vi_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					vi_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					vi_layoutParams.rightMargin = LayoutConfig.buttonRightMargin;
					View vi = cr.views().get(1);
					// The right view is given its id and added first, so the left view's LEFT_OF
					// rule can resolve against it.
					vi.setId(rightViewId);
					htl.addView(vi, vi_layoutParams);

					// The first view takes whatever width remains to the left of the button.
					vi_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					vi_layoutParams.addRule(RelativeLayout.LEFT_OF, rightViewId);
					vi_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					vi_layoutParams.rightMargin = DimenUtil.scaleX(0);
					vi = cr.views().get(0);
					vi.setId(leftViewId);
					htl.addView(vi, vi_layoutParams);
				}
				else {
					LinearLayout hll = new LinearLayout(context);
					TableRow.LayoutParams htllp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
							cr.height);
					htllp.setMargins(0, DimenUtil.scaleY(5), DimenUtil.scaleX(0), DimenUtil.scaleY(5));
					htllp.gravity = Gravity.CENTER_VERTICAL;
					hll.setLayoutParams(htllp);
					hll.setOrientation(LinearLayout.HORIZONTAL);
					// Views are laid side by side at their own widths. With zero views, the loop
					// adds nothing and an empty layout is added to the row.
					for (int i = 0; i < nView; i++) {
						LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
						viewParams.gravity = Gravity.CENTER_VERTICAL;
						viewParams.leftMargin = 0;
						View vi = cr.views().get(i);
						hll.addView(vi, viewParams);
					}
					htl = hll;
				}
				tr.addView(htl);
			}
			tr.setPadding(DimenUtil.scaleX(5), DimenUtil.scaleY(5), DimenUtil.scaleX(5),
					DimenUtil.scaleY(5));
			this.addView(tr);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint = Formatter.createPaint();
		paint.setColor(UiStrings.borderColor);

		int width = this.getWidth();
		int height = this.getHeight();

		// 画一个圆角矩形
		RectF rectF = new RectF(DimenUtil.borderInset, DimenUtil.borderInset, (width - DimenUtil.borderInset), (height - DimenUtil.borderInset));
		// 第二个参数是x半径，第三个参数是y半径
		canvas.drawRoundRect(rectF, 10, 10, paint);

		// 画线
		int count = this.getChildCount();
		paint.setTextSize(DimenUtil.textSize);
		// The loop stops at count - 1, so there is no line under the last row. With three rows,
		// lines are drawn at the bottoms of rows 0 and 1.
		for (int i = 0; i < count - 1; i++) {
			int b = this.getChildAt(i).getBottom();
			canvas.drawLine(2, b, width - 2, b, paint);
		}
	}
}
