package com.unionpay.uppay.view;

import android.view.View;

/** The PIN keypad's keys: a digit (while fewer than 6), delete (-1) or done (-2). The field shows one dot a digit. */
final class KeyboardClickListener implements View.OnClickListener {
    final CardPaymentView owner;

    KeyboardClickListener(CardPaymentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int key = (Integer) v.getTag();
        if (key >= 0 && owner.selectedItems.size() < 6) {
            owner.selectedItems.add(key);
        } else if (key == -1 && !owner.selectedItems.isEmpty()) {
            owner.selectedItems.remove(owner.selectedItems.size() - 1);
        }
        owner.inputField.getEditText().setText("●●●●●●".substring(0, owner.selectedItems.size()));
        if (key == -2 || owner.selectedItems.size() == 6) {
            owner.keyboard.dismiss();
        }
    }
}
