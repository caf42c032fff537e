/*
 * Handler bound to the looper of the thread that creates the view. It turns message 1234 from
 * HorizontalScrollView.scheduleScrollEnd into a call to checkScrollEnd and ignores any other
 * message.
 */
package com.melrolio.widget;

import android.os.Handler;
import android.os.Message;

class HorizontalScrollHandler extends Handler
{
    final HorizontalScrollView view;
    
    HorizontalScrollHandler(HorizontalScrollView view)
    {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        if (msg.what == 1234)
        {
            view.checkScrollEnd();
        }
    }
}
