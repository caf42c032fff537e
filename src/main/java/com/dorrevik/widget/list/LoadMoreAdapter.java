package com.dorrevik.widget.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.to.GameInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.widget.menu.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

/** A list that gets its items from the account server a page at a time; an empty page ends it. */
public abstract class LoadMoreAdapter extends BaseAdapter implements ResponseCallback {

    /** a page of the server's list */
    public static class Page extends ResTO {
        public List<GameInfo> items;
    }

    protected Context context;
    protected List<GameInfo> items = new ArrayList<GameInfo>();
    /**
     * The last row while more pages may come.
     */
    protected View footer;
    private final CallbackListener listener;
    /**
     * Index of the next page to ask for: it starts at 0 and grows by one per non-empty page.
     */
    private int pageIndex;
    private boolean finished;
    private boolean loading;

    protected LoadMoreAdapter(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
        footer = new LoadMoreFooter(context);
    }

    public abstract Uri buildPageUri(int pageIndex);

    public abstract View createItemView(ResTO item);

    public void loadNextPage() {
        // Only one request runs at a time, and none runs once the list has ended.
        if (!loading && !finished) {
            loading = true;
            new DownloadTask(buildPageUri(pageIndex), this, new Page()).execute();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onSuccess(Object result) {
        loading = false;
        Page page = (Page) result;
        // A page with an error message, a code above 0, or no items ends the list; finished is
        // never cleared again.
        if (page.message == null && page.code <= 0 && page.items != null && !page.items.isEmpty()) {
            items.addAll(page.items);
            pageIndex++;
        } else {
            finished = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable error) {
        // A failure does not end the list. Because loading is cleared, loadNextPage asks for the
        // same page again.
        loading = false;
        ((LoadMoreFooter) footer).showNoNetwork();
        if (listener != null) {
            listener.onError(new Error(error.getMessage()));
        }
    }

    @Override
    public int getCount() {
        // One extra row for the footer while more may come: 10 items give 11 rows, and 10 once
        // finished.
        return items.size() + (finished ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // The footer row has no item.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
