package com.unionpay.mpay.upview.listview;

import android.view.View;

/** The title row opens and closes the list. */
final class SelectableTitleClickListener implements View.OnClickListener
{
    final SelectableListView owner;

    /**
     * The owner is held for as long as the title row keeps this listener.
     */
    SelectableTitleClickListener(SelectableListView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.toggle();
    }
}
