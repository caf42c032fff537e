/*
 * Handler bound to the looper of the thread that builds the ScrollView. It forwards message 1234
 * from scheduleScrollEnd to checkScrollEnd and ignores any other message.
 */
package com.melrolio.widget;

import android.os.Handler;
import android.os.Message;

class ScrollViewHandler extends Handler
{
    final ScrollView view;
    
    ScrollViewHandler(ScrollView view)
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
