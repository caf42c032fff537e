/*
 * The done key on the recharge entry field calls the entry view's confirm.
 */
package com.dorrevik.ui.account;

final class RechargeEnterActionListener extends EditorDoneListener {
    final RechargeEntryView view;

    RechargeEnterActionListener(RechargeEntryView view) {
        this.view = view;
    }

    @Override
    void submit() {
        view.confirm();
    }
}
