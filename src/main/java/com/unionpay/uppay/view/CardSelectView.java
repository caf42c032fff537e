/*
 * Builds the card selection screen: a header at the top, a footer with two buttons at the bottom,
 * and between them a scroll view holding a CardListView built from the shared cards list.
 * BackClickListener and CardSelectTask read the list's selected index to choose the current card.
 * refreshSelection brings the checked items and that index into line with OptionData.card. Each
 * attach to a window installs a CardSelectTask as the activity's back handler.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.OptionData;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.Formatter;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.widget.CardHintView;
import com.unionpay.uppay.widget.CardItemView;
import com.unionpay.uppay.widget.CardListView;

public final class CardSelectView extends RelativeLayout {

    /**
     * BackClickListener and CardSelectTask read it through getSelectedIndex.
     */
    CardListView cardListView = null;

    public CardSelectView(Context context) {
        super(context);

        final OptionData optionData = Formatter.getOptionData(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setBackgroundColor(UiStrings.BACKGROUND_COLOR);

        // header
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutConfig.HEADER_HEIGHT);
        headerParams.addRule(ALIGN_PARENT_TOP, TRUE);
        
        // Id 10001 anchors the scroll view's BELOW rule.
        CardHintView hintView = new CardHintView(context, UiStrings.SELECT_CARD_TITLE,(byte)0);
        hintView.setId(10001);
        addView(hintView, headerParams);

        // footer
        RelativeLayout footerLayout = new RelativeLayout(context);
        footerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button selectCardBack = new Button(context);
        selectCardBack.setBackgroundDrawable(DrawableUtil.createDrawable(context, DrawableUtil.PRIMARY_BUTTON));
        selectCardBack.setTextSize(DimenUtil.toTextSize(UiStrings.BUTTON_TEXT_SIZE));
        selectCardBack.setText(UiStrings.SELECT_CARD_BUTTON);
        selectCardBack.setGravity(Gravity.CENTER);
        selectCardBack.setTextColor(UiStrings.NEXT_BUTTON_TEXT_COLOR);
        // backClickListener is declared at the end of the class, but Java runs field initializers
        // after super(context) and before this body, so it is already set here; the same holds for
        // nextClickListener.
        selectCardBack.setOnClickListener(backClickListener);

        LayoutParams btnParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnParam.addRule(ALIGN_PARENT_LEFT, TRUE);
        btnParam.addRule(CENTER_VERTICAL, TRUE);
        btnParam.leftMargin = DimenUtil.toPixels(UiStrings.BUTTON_SIDE_MARGIN_LEFT);
        footerLayout.addView(selectCardBack, btnParam);

        Button selectCardNext = new Button(context);
        selectCardNext.setBackgroundDrawable(DrawableUtil.createDrawable(context, DrawableUtil.SECONDARY_BUTTON));
        selectCardNext.setTextSize(DimenUtil.toTextSize(UiStrings.BUTTON_TEXT_SIZE));
        selectCardNext.setText(UiStrings.BUTTON_BACK);
        selectCardNext.setGravity(Gravity.CENTER);
        selectCardNext.setTextColor(UiStrings.BACK_BUTTON_TEXT_COLOR);
        selectCardNext.setOnClickListener(nextClickListener);

        btnParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnParam.addRule(ALIGN_PARENT_RIGHT, TRUE);
        btnParam.addRule(CENTER_VERTICAL, TRUE);
        btnParam.rightMargin = DimenUtil.toScaledPixels(UiStrings.BUTTON_SIDE_MARGIN_RIGHT);
        footerLayout.addView(selectCardNext, btnParam);
        // Id 10004 anchors the scroll view's ABOVE rule.
        footerLayout.setId(10004);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lp.bottomMargin = LayoutConfig.SECTION_MARGIN;
        addView(footerLayout, lp);
        // scroll view
        ScrollView scrollView = new ScrollView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // ABOVE the footer and BELOW the header confine the scroll view to the space between them,
        // so a long card list scrolls instead of covering the buttons.
        lp.addRule(ABOVE, 10004);
        lp.addRule(BELOW, 10001);
        addView(scrollView, lp);

        // card select view

        cardListView = new CardListView(context, optionData.cards);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        scrollView.addView(cardListView, lp);
    }

    public final void refreshSelection() { // 选择某个已支持银行卡后修改样式
        // Assumes child i of the list view is a CardItemView for entry i of cards; od.card must be
        // non-null, and its getId must be non-null for the equals call.
        CardListView cardView = cardListView;
        OptionData od = Formatter.getOptionData(cardView.getContext());
        int size = od.cards.size();
        for (int i = 0; i < size; i++) {
            BankCardInfo item = od.cards.get(i);
            CardItemView view = (CardItemView) cardView.getChildAt(i);
            // Matching is by id, not by reference. If no card matches, every item is unchecked and
            // the selected index keeps its old value. If several cards share the id, each is
            // checked and the index ends at the last one.
            if (od.card.getId().equals(item.getId())) {
                view.setChecked(true);
                cardView.setSelectedIndex(i);
            } else {
                view.setChecked(false);
            }
        }

    }

    @Override
    protected final void onAttachedToWindow(){
        ((PayActivity) getContext()).setBackHandler(new CardSelectTask(this));
        super.onAttachedToWindow();
    }

    private OnClickListener backClickListener = new BackClickListener(this);
    private OnClickListener nextClickListener = new CardSelectNextListener(this);

}
