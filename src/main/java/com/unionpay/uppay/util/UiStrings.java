/*
 * Gathers the screens' fixed texts, colours, sizes and radii. The lower-case names are aliases of
 * the upper-case ones or further values used by the tables and panels.
 */
package com.unionpay.uppay.util;

import android.graphics.Color;

/** Texts, colours, text sizes (sp) and corner radii of the plug-in's screens. */
public final class UiStrings {
    /**
     * The int, float and String constants here are compile-time constants, so Java copies their
     * values into the classes that use them; those classes must be recompiled after a change.
     */
    public static final int BACKGROUND_COLOR = 0xFFF0F0F0;
    public static final int TITLE_TEXT_COLOR = 0xFF333333;
    public static final int HINT_TEXT_COLOR = 0xFF999999;
    public static final int BACK_BUTTON_TEXT_COLOR = TITLE_TEXT_COLOR;
    public static final int NEXT_BUTTON_TEXT_COLOR = Color.WHITE;
    public static final float TITLE_TEXT_SIZE = 16;
    public static final float INPUT_TEXT_SIZE = 16;
    public static final float BUTTON_TEXT_SIZE = 18;
    public static final float LOADING_TEXT_SIZE = 14;
    public static final int BUTTON_SIDE_MARGIN_LEFT = 20;
    public static final int BUTTON_SIDE_MARGIN_RIGHT = 20;
    /**
     * Eight floats, one x/y radius pair per corner in GradientDrawable order: top left, top right,
     * bottom right, bottom left. cornerRadii and tableRadii point to this same array object, so
     * changing an element changes all three.
     */
    public static final float[] CORNER_RADII = { 8, 8, 8, 8, 8, 8, 8, 8 };
    public static final String TITLE_CARD_PAY = "银行卡支付";
    public static final String TITLE_CARD_SWITCH = "更换银行卡支付";
    public static final String CARD_INFO_TITLE = "银行卡信息";
    public static final String INPUT_HINT = "请输入6位银行卡密码";
    public static final String BUTTON_BACK = "返回";
    public static final String BUTTON_NEXT = "下一步";
    public static final String BUTTON_CONFIRM = "确认支付";
    public static final String SELECT_CARD_TITLE = "选择银行卡";
    public static final String SELECT_CARD_BUTTON = "确定";
    public static final String LOADING_MESSAGE = "正在加载，请稍候";
    public static final String LOADING_FOOTER = "中国银联 安全支付";

    /**
     * Each alias copies its constant's value when compiled, so to change a value, edit the
     * upper-case constant and the aliases follow.
     */
    public static final int pageBackgroundColor = BACKGROUND_COLOR;
    public static final int titleTextColor = TITLE_TEXT_COLOR;
    public static final float titleTextSize = TITLE_TEXT_SIZE;
    public static final float buttonTextSize = BUTTON_TEXT_SIZE;
    public static final int buttonTextColor = NEXT_BUTTON_TEXT_COLOR;
    public static final String confirmText = BUTTON_CONFIRM;
    public static final float[] cornerRadii = CORNER_RADII;
    public static final String orderDetailTitle = "订单详情";
    public static final String accountModePrefix = "充值";
    public static final String orderInfoTitle = "订单信息";
    public static final String accountLabel = "账号";
    public static final String merchantLabel = "商户名称";
    public static final String accountAmountLabel = "充值金额";
    public static final String amountLabel = "交易金额";
    public static final String orderIdLabel = "订单号";
    public static final String timeLabel = "交易时间";
    public static final String cardNameLabel = "银行卡";
    public static final String cardNumberLabel = "卡号";
    public static final String labelSeparator = "：";
    public static final String currencySuffix = "元";
    public static final String checkOptionLabel = "记住该银行卡";
    public static final String optionListTitle = "卡片有效期";
    public static final String yearOptionTitle = "年";
    public static final String monthOptionTitle = "月";
    public static final String masterOptionTitle = "持卡人";
    public static final String otherCardText = "选择其他银行卡";
    public static final String newCardText = "使用新卡支付";
    public static final String debitCardLabel = "借记卡";
    public static final String creditCardLabel = "信用卡";
    public static final String prepaidCardLabel = "预付卡";
    /**
     * Text sizes are in sp; TextView.setTextSize scales them.
     */
    public static final float cellTextSize = 14;
    public static final float normalTextSize = 14;
    public static final float hintTextSize = 18;
    public static final int cellTextColor = TITLE_TEXT_COLOR;
    public static final int infoTextColor = TITLE_TEXT_COLOR;
    public static final int textColor = TITLE_TEXT_COLOR;
    public static final int titleColor = TITLE_TEXT_COLOR;
    public static final int linkColor = 0xFF1E64C8;
    public static final int borderColor = 0xFFC8C8C8;
    public static final int iconMargin = 10;
    public static final int headMargin = 10;
    public static final int cornerRadius = 10;
    public static final float[] tableRadii = CORNER_RADII;
    /**
     * Only the first four values are set, which rounds the two top corners. This suits a title row
     * sitting on top of a table.
     */
    public static final float[] gradientRowRadii = { 8, 8, 8, 8, 0, 0, 0, 0 };
    /**
     * Eight zeros, so a plain row has square corners.
     */
    public static final float[] plainRowRadii = new float[8];

    private UiStrings() {
    }
}
