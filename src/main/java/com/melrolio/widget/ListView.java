/*
 * ListView that lets touch drags overscroll vertically by up to half the view's height. Other
 * overscrolls keep the limit from the framework. The three constructors pass straight through to
 * android.widget.ListView.
 */
package com.melrolio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView
{

    public ListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ListView(Context context)
    {
        super(context);
    }
    
    @TargetApi(9)
    @Override
    protected boolean overScrollBy(
            int deltaX,
            int deltaY, 
            int scrollX,
            int scrollY, 
            int scrollRangeX,
            int scrollRangeY, 
            int maxOverScrollX, 
            int maxOverScrollY,
            boolean isTouchEvent)
    {
        // For example, an 800 px list allows 400 px of drag overscroll. Integer division rounds
        // down, so 801 px also gives 400. The horizontal limit is passed through as it is.
        return super.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                isTouchEvent ? getHeight() / 2 : maxOverScrollY,
                isTouchEvent
                );
    }    

}
