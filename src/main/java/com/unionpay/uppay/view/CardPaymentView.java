/*
 * Builds the card payment screen: a header, a step indicator and a scroll view. The scroll view
 * holds a cell table with a title row, a card detail row and a read-only input row, followed by
 * back and next buttons. Input does not come from the system keyboard: touches on the field go to
 * InputTouchListener, and showKeyboard pops up a PopupKeyboard wired to KeyboardClickListener.
 * Those listeners can reach the package-visible inputField, keyboard and selectedItems.
 * setCardMode switches the title and button labels. Each attach to a window installs an
 * ActivityContentTask as the back handler and resets the input.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.auxutil.CellRow;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.LayoutConfig;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.widget.CardDetailInfo;
import com.unionpay.uppay.widget.CardHintView;
import com.unionpay.uppay.widget.CellTable;
import com.unionpay.uppay.widget.InputFieldView;
import com.unionpay.uppay.widget.PopupKeyboard;
import com.unionpay.uppay.widget.StepIndicator;

import java.util.ArrayList;
import java.util.List;

public final class CardPaymentView extends BaseLayout {
    private CardHintView header = null;
    private CardDetailInfo cardDetailView;
    InputFieldView inputField = null;
    PopupKeyboard keyboard = null;
    private Button nextButton = null;
    private Button backButton = null;
    /**
     * Created in the constructor with capacity 6 and emptied by resetInput on every attach.
     */
    List selectedItems = null;
    private View.OnClickListener keyListener = null;
    /**
     * Java builds these listeners in field initializers, after super(context) and before the
     * constructor body, so they already exist when the buttons and input field are wired below.
     */
    private View.OnTouchListener touchListener = new InputTouchListener(this);
    private View.OnClickListener nextListener = new CardPaymentNextListener(this);
    private View.OnClickListener backListener = new CardPaymentBackListener(this);
    /**
     * True in card-pay mode and false in switch mode; ActivityContentTask reads it to pick the
     * view to return to.
     */
    boolean cardMode;

    public CardPaymentView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(UiStrings.BACKGROUND_COLOR);
        header = new CardHintView(context, UiStrings.TITLE_CARD_PAY,(byte)0);
        int headerHeight = LayoutConfig.HEADER_HEIGHT;
        LayoutParams headerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        // The ids 10001, 10042, 10005 and 10041 serve as anchors for the RelativeLayout rules that
        // stack the header, indicator, scroll view, table and buttons.
        header.setId(10001);
        this.addView(header, headerParams);
        StepIndicator stepIndicator = new StepIndicator(context, 20001);
        LayoutParams stepIndicatorParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        stepIndicatorParams.addRule(
                RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        stepIndicatorParams.addRule(RelativeLayout.BELOW, 10001);
        stepIndicatorParams.topMargin = LayoutConfig.MARGIN;
        stepIndicatorParams.leftMargin = LayoutConfig.MARGIN;
        stepIndicatorParams.rightMargin = LayoutConfig.MARGIN;
        stepIndicator.setId(10042);
        this.addView(stepIndicator, stepIndicatorParams);
        // scroll view
        ScrollView scrollView = new ScrollView(context);
        LayoutParams scrollParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollParam.addRule(RelativeLayout.BELOW, 10042);
        scrollParam.topMargin = LayoutConfig.MARGIN;
        scrollParam.leftMargin = LayoutConfig.MARGIN;
        scrollParam.rightMargin = LayoutConfig.MARGIN;
        scrollParam.bottomMargin = LayoutConfig.MARGIN;
        this.addView(scrollView, scrollParam);
        scrollView.setHorizontalScrollBarEnabled(false);

        // relative layout
        RelativeLayout contentLayout = new RelativeLayout(mContext);
        LayoutParams relativeLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.bottomMargin = LayoutConfig.SECTION_MARGIN;
        scrollView.addView(contentLayout, relativeLayout);
        // table rows
        List<CellRow> cardPaymentItems = new ArrayList<CellRow>();
        // title item
        CellRow titleRow = new CellRow();
        titleRow.setCellType(CellType.ECellTitle);
        TextView titleText = new TextView(mContext);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText(UiStrings.CARD_INFO_TITLE);
        titleText.setTextColor(UiStrings.TITLE_TEXT_COLOR);
        titleText.setTextSize(UiStrings.TITLE_TEXT_SIZE);
        titleRow.addContent(titleText);
        cardPaymentItems.add(titleRow);
        // card item
        CellRow cardRow = new CellRow(LayoutParams.WRAP_CONTENT);
        cardRow.setCellType(CellType.ECellCardDetail);
        cardDetailView = new CardDetailInfo(mContext);
        cardRow.addContent(cardDetailView);
        cardPaymentItems.add(cardRow);
        // input item
        CellRow creditRow = new CellRow();
        inputField = new InputFieldView(mContext);
        inputField.getEditText().setTextSize(DimenUtil.toTextSize(UiStrings.INPUT_TEXT_SIZE));
        inputField.getEditText().setHintTextColor(UiStrings.HINT_TEXT_COLOR);
        inputField.getEditText().setHint(UiStrings.INPUT_HINT);
        // TYPE_NULL stops the system soft keyboard from opening for this field; the touch listener
        // set on the next line handles touches instead.
        inputField.getEditText().setInputType(InputType.TYPE_NULL);
        inputField.getEditText().setOnTouchListener(touchListener);
        inputField.setBackgroundColor(Color.TRANSPARENT);
        creditRow.addContent(inputField);
        // invisible placeholder
        TextView nextView = new TextView(mContext);
        nextView.setVisibility(View.INVISIBLE);
        creditRow.addContent(nextView);
        cardPaymentItems.add(creditRow);
        CellTable cardPairTable = new CellTable(mContext, cardPaymentItems,
                true);
        cardPairTable.setId(10005);
        contentLayout.addView(cardPairTable,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // button layout
        RelativeLayout buttonLayout = new RelativeLayout(mContext);
        LayoutParams buttonLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The buttons sit below the cell table inside the scrolled content, so they scroll with
        // it.
        buttonLayoutParams.addRule(RelativeLayout.BELOW, 10005);
        buttonLayoutParams.addRule(
                RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonLayoutParams.topMargin = LayoutConfig.SECTION_MARGIN;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setId(10043);
        contentLayout.addView(buttonLayout);

        // Each button gets half the screen width after three margins are removed: the scroll
        // view's left and right margins plus the gap before the next button. For a 720 px screen
        // with 20 px margins, w = (720 - 60) / 2 = 330, and 330 + 20 + 330 fills the 680 px
        // between the outer margins.
        int w = (LayoutConfig.SCREEN_WIDTH - LayoutConfig.MARGIN * 3) / 2;
        // back button
        backButton = new Button(mContext);
        backButton.setBackgroundDrawable(DrawableUtil.createDrawable(mContext, DrawableUtil.SECONDARY_BUTTON));
        backButton.setTextSize(DimenUtil.toTextSize(UiStrings.BUTTON_TEXT_SIZE));
        backButton.setTextColor(UiStrings.BACK_BUTTON_TEXT_COLOR);
        backButton.setText(UiStrings.BUTTON_BACK);
        backButton.setId(10041);
        backButton.setOnClickListener(backListener);
        buttonLayout.addView(backButton, new RelativeLayout.LayoutParams(w, LayoutConfig.BUTTON_HEIGHT));
        // next button
        nextButton = new Button(mContext);
        nextButton.setBackgroundDrawable(DrawableUtil.createDrawable(mContext, DrawableUtil.PRIMARY_BUTTON));
        nextButton.setTextSize(DimenUtil.toTextSize(UiStrings.BUTTON_TEXT_SIZE));
        nextButton.setTextColor(UiStrings.NEXT_BUTTON_TEXT_COLOR);
        nextButton.setText(UiStrings.BUTTON_NEXT);
        nextButton.setOnClickListener(nextListener);
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(
                w, LayoutConfig.BUTTON_HEIGHT);
        // Placed to the right of the back button (10041), with one margin as the gap.
        buttonParam.addRule(RelativeLayout.RIGHT_OF, 10041);
        buttonParam.leftMargin = LayoutConfig.MARGIN;
        buttonLayout.addView(nextButton, buttonParam);
        // selection buffer and keyboard listener
        selectedItems = null;
        selectedItems = new ArrayList(6);
        keyListener = new KeyboardClickListener(this);

    }

    /**
     * Restores the hint text and its colour and drops every selected entry; onAttachedToWindow
     * calls it on each attach.
     */
    final void resetInput() {
        inputField.setHintText(UiStrings.INPUT_HINT);
        inputField.setHintTextColor(UiStrings.HINT_TEXT_COLOR);
        selectedItems.clear();
    }

    /**
     * Static list of the boxed Integers 0 to 9 in order, filled once when the class loads and
     * shared by all instances.
     */
    private static List indexPool = new ArrayList(10);
    static {
        for (int i = 0; i < 10; i++) {
            indexPool.add(Integer.valueOf(i));
        }
    }

    /**
     * Stores the mode for ActivityContentTask and passes it to the card detail's button
     * visibility. It then sets the title and the next-button label: the card-pay title with next
     * in card mode, or the switch title with confirm otherwise.
     */
    public final void setCardMode(boolean isCardMode) {
        cardMode = isCardMode;
        cardDetailView.setButtonVisible(isCardMode);
        if (isCardMode) {
            header.setText(UiStrings.TITLE_CARD_PAY);
            nextButton.setText(UiStrings.BUTTON_NEXT);
        } else {
            header.setText(UiStrings.TITLE_CARD_SWITCH);
            nextButton.setText(UiStrings.BUTTON_CONFIRM);
        }
    }

    /**
     * Focuses the input field, then builds a new PopupKeyboard with the shared keyListener on
     * every call and shows it against this view, overwriting the previous keyboard reference.
     */
    public final void showKeyboard() {
        inputField.getEditText().requestFocus();
        keyboard = new PopupKeyboard(getContext(), keyListener);
        keyboard.show(this);
    }

    /**
     * Asks the card detail widget to update itself; both callers set OptionData.card just before
     * this.
     */
    public final void refreshCardDetail() {
        cardDetailView.updateView();
    }

    /**
     * The cast throws ClassCastException unless the view was created with a PayActivity. Each
     * attach installs a new back handler, hands both buttons to the base class's setupButtons and
     * resets the input before the superclass runs.
     */
    @Override
    protected final void onAttachedToWindow() {
        PayActivity context = (PayActivity) getContext();
        context.setBackHandler(new ActivityContentTask(this, context));
        this.setupButtons(this.nextButton, this.backButton);
        this.resetInput();
        super.onAttachedToWindow();
    }
}
