package com.unionpay.mpay.upview.listview;

import android.view.View;

/** The title row opens and closes the list. */
final class CollapsibleTitleClickListener implements View.OnClickListener
{
    /**
     * The owner is held for as long as the title row keeps this listener.
     */
    final CollapsibleListView owner;

    CollapsibleTitleClickListener(CollapsibleListView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.toggle();
    }
}
