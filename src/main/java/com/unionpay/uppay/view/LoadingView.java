/*
 * Builds the full-screen loading view: a rounded gradient background, a centred column with the
 * logo and a spinner, and a loading text whose place depends on the display mode. The constructor
 * registers the view under 20002 in the shared view registry. It then starts an InitTask with a
 * new InitRequest, so creating the view also starts initialisation. stopAnimation only clears the
 * spinner's animation.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.task.InitRequest;
import com.unionpay.uppay.task.InitTask;
import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;

public final class LoadingView extends RelativeLayout {

    private ProgressBar spinner = null;

    public LoadingView(Context context) {
        super(context);

        OptionData optionData = Formatter.getOptionData(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        setBackgroundColor(Color.RED);

        // set background drawable
        RoundRectShape rect = new RoundRectShape(UiStrings.CORNER_RADII, null, null);
        ShapeDrawable bg = new ShapeDrawable(rect);
        int gradColor[] = new int[] { 0xFF5F9DDE, 0xFF4791F4, 0xFF2D76E7,
                0xFF3972BF };
        float gradPos[] = new float[] { 0.0f, 0.25f, 0.5f, 1.0f, };
        // set gradient color
        LinearGradient grad = new LinearGradient(0, 0, 0, 800, gradColor,
                gradPos, Shader.TileMode.CLAMP);
        bg.getPaint().setShader(grad);
        setBackgroundDrawable(bg);

        // linear layout
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The column is centred both horizontally and vertically in this view.
        llp.addRule(CENTER_IN_PARENT, TRUE);

        addView(linear, llp);

        // logo
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(optionData.images.getDrawable(1035));
        logo.setId(10003);
        // The logo is given 319 by 140 dp, converted to pixels for this device.
        LinearLayout.LayoutParams ulp = new LinearLayout.LayoutParams(
                DeviceInfo.dip2px(context, 319.0F), DeviceInfo.dip2px(context,
                        140.0F));

        ulp.gravity = Gravity.CENTER_HORIZONTAL;
        linear.addView(logo, ulp);

        // spinner
        this.spinner = new ProgressBar(context, null,
                android.R.attr.progressBarStyleInverse);
        this.spinner.setId(10049);
        LinearLayout.LayoutParams splp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        splp.gravity = Gravity.CENTER_HORIZONTAL;
        splp.topMargin = DimenUtil.toPixels(35);
        linear.addView(this.spinner, splp);

        // Display mode 3 puts the message inside the column under the spinner. Any other mode pins
        // a footer text to the bottom centre of the whole view, with a bottom margin of
        // toPixels(10).
        if (optionData.options.displayMode == 3) {
            TextView arriveText = new TextView(context);
            arriveText.setText(UiStrings.LOADING_MESSAGE);
            arriveText.setTextColor(Color.WHITE);
            arriveText.setTextSize(DimenUtil.toTextSize(UiStrings.LOADING_TEXT_SIZE));
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            alp.gravity = Gravity.CENTER_HORIZONTAL;
            alp.topMargin = DimenUtil.toPixels(20);
            linear.addView(arriveText, alp);
            // Both branches register this view under 20002 before the task below starts.
            optionData.views.putView(20002, this);
        } else {
            TextView arriveText = new TextView(context);
            arriveText.setText(UiStrings.LOADING_FOOTER);
            arriveText.setTextColor(Color.WHITE);
            arriveText.setTextSize(DimenUtil.toTextSize(UiStrings.LOADING_TEXT_SIZE));

            RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp1.addRule(CENTER_HORIZONTAL, TRUE);
            rlp1.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            rlp1.setMargins(0, 0, 0, DimenUtil.toPixels(10));
            addView(arriveText, rlp1);
            optionData.views.putView(20002, this);
        }
        // Started from the constructor, so each new LoadingView starts its own InitTask.
        InitTask task = new InitTask(context);
        InitRequest terminal = new InitRequest();
        task.execute(terminal);
    }

    /**
     * clearAnimation removes only a View Animation attached to the spinner; the spinner stays in
     * the layout and visible.
     */
    public final void stopAnimation() {
        this.spinner.clearAnimation();
    }

}
