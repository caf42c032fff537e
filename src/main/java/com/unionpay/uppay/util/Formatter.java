package com.unionpay.uppay.util;

import android.content.Context;
import android.graphics.Paint;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.OptionData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Formatter {
    private Formatter() {
    }

    /** The pay state of the PayActivity that the views belong to. */
    public static OptionData getOptionData(Context context) {
        return ((PayActivity) context).optionData;
    }

    /** An amount in fen as yuan with two decimals. */
    public static String formatAmount(String fen) {
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** The paint of the tables' and panels' borders. */
    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimenUtil.borderWidth);
        return paint;
    }
}
