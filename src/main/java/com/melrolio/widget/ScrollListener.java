package com.melrolio.widget;

import android.view.View;

/**
 * ScrollView / HorizontalScrollView 滚动事件监听处理。<br> 
 * 跟标准的 OnScrollListener 相比的优势是, 还可以处理被动移动: at smoothScrollBy.<br>   
 */
public abstract class ScrollListener
{
    /**
     * 滚动开始事件。<br>
     * 当用户触屏，或者调用 View.smoothScrollBy() 等，造成视图滚动立即返回。<br>
     *  
     * @param view
     * @param oldX
     * @param oldY
     */
    protected void onScrollStart(View view, int oldX, int oldY)    
    {        
    }

    /**
     * 滚动进行时事件。<br>
     * onScrollStart(),[ onScrolling(),...], onScrolling() : 可能是Fling等快速滚动。<br>
     * onScrollStart(), onScrolling(), [onScrolling(), ...], onScrollEnd() : 可能是ACTION_MOVE开始滚动。<br>
     * onScrollStart(), onScrollEnd() : 可能是smoothScrollBy 等立即完成。 <br>
     * 
     * @param view
     */
    protected void onScrolling(View view)
    {
    }

    /**
     * 滚动结束事件。   
     * @param view
     */
    protected void onScrollEnd(View view)
    {        
    }
}
