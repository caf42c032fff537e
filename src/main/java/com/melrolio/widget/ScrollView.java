/*
 * ScrollView that reports the start, progress and end of a vertical scroll to a ScrollListener,
 * and lets touch drags overscroll by up to half its height. Scroll changes pass through
 * handleScrollChange, which fires onScrollStart or onScrolling and resets a 100 ms timer handled
 * by ScrollViewHandler. checkScrollEnd then calls onScrollEnd once no finger is down. The
 * notifying and touching flags are shared by these paths on the handler's thread.
 */
package com.melrolio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollView extends android.widget.ScrollView
{
    private ScrollListener listener;
    /**
     * Created with the view, so the end-of-scroll checks run on the thread that built the view.
     */
    private Handler handler = new ScrollViewHandler(this);
    /**
     * Touch overscroll limit as a fraction of the height. For example, 0.5 on a 1280 px view
     * allows 640 px.
     */
    private float overScrollRatio = 0.5f; //overscroll_ratio
    private void init(Context context)        
    {
    }
        
    public ScrollView(Context context)
    {
        super(context);
        init(context);
    }
    
    public ScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public ScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void setScrollListener(ScrollListener listener)
    {
        this.listener = listener;
    }

    /**
     * Marks an open start-to-end cycle and separates the first move, which fires onScrollStart,
     * from later ones.
     */
    private boolean notifying;
    
    /**
     * With no listener, the flag is reset so the next listener gets a fresh onScrollStart. A call
     * with no movement still resets the timer while a cycle is open.
     */
    private void handleScrollChange(int l, int t, int oldl, int oldt)
    {        
        if (this.listener == null)
        {
            notifying = false;
            return;
        }
        
        if (l != oldl || t != oldt)
        {
            if (!notifying)
            {
                notifying = true;
                listener.onScrollStart(this, oldl, oldt);                
            }
            else
            {
                listener.onScrolling(this);
            }
        }
        
        if (notifying)
        {
            scheduleScrollEnd();
        }
    }    
    
    /**
     * Each call replaces the pending message, so only the last scroll change or release counts
     * toward the 100 ms delay.
     */
    private void scheduleScrollEnd()
    {
        handler.removeMessages(1234);
        handler.sendEmptyMessageDelayed(1234, 100);  
    }
    
    /**
     * A finger still down postpones the end by 100 ms again. notifying is cleared before the
     * callback, so scrolling started inside onScrollEnd opens a new cycle.
     */
    final void checkScrollEnd()
    {
        if (listener == null)
        {
            notifying = false;
        }
        else if (notifying)
        {
            if (touching)
            {
                scheduleScrollEnd();
            }
            else
            {
                notifying = false;
                listener.onScrollEnd(this);
            }
        }        
    }    
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)    
    {
        super.onScrollChanged(l, t, oldl, oldt);        
        handleScrollChange(l, t, oldl, oldt);
    }    
    
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. It keeps checkScrollEnd from ending
     * a drag that has paused.
     */
    private boolean touching;
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            // After release, the timer runs again, so a scroll that settled while the finger was
            // down still ends.
            scheduleScrollEnd();
            break;
        }
        return super.onTouchEvent(ev);        
    }

    private int getOverScrollLimit()
    {
        // Clamped at 0. For example, a 1000 px view gives 500.
        return Math.max(0, (int) (overScrollRatio * getHeight()));  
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
        // Only the vertical limit changes, and only for touch-driven scrolls. Flings and
        // programmatic scrolls keep the framework's value.
        return super.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                isTouchEvent ? getOverScrollLimit() : maxOverScrollY,
                isTouchEvent
                );
    }    
}
