/*
 * Base row view for list items. Each constructor calls initViews, which subclasses implement, and
 * setData stores the item object for their use. The constructor that takes data sets it only after
 * initViews, so data is still null while initViews runs.
 */
package com.melrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class ListViewItemView extends RelativeLayout
{    
    protected Object data;
    
    public ListViewItemView(Context context)
    {
        super(context);
        initViews();
    }
    
    public ListViewItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }
    
    public ListViewItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    
    public ListViewItemView(Context context, Object data)
    {
        this(context);
        setData(data);        
    }
    
    /**
     * Called from the constructors, before a subclass's field initializers run, so subclass fields
     * set in their declarations still hold default values here.
     */
    abstract protected void initViews();
    
    protected final void inflateLayout(int layoutResID)
    {
        // Inflates with this view as the root, so the layout's top-level views become children of
        // this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(layoutResID, this);
    }
    
    public void setData(Object data)
    {
        this.data = data;
    }
}
