/*
 * Backs a list of the user's messages, read page by page from the local UserStore. While more
 * pages may exist, a LoadMoreFooter is added as an extra last row. allItems holds every loaded
 * message and items holds the ones currently shown; the read and unread filters and restoreAll
 * rebuild items from allItems. markAllRead flags messages as read locally, then markRead sends
 * their ids to the server, and MessageReadCallback clears the markingRead guard when the reply
 * arrives.
 */
package com.dorrevik.ui.account;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.net.ApiUrls;
import com.dorrevik.net.DownloadTask;
import com.dorrevik.storage.UserStore;
import com.dorrevik.to.MessageInfo;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.LoadMoreFooter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MessageAdapter extends BaseAdapter {
    private int unreadColor;
    private int readColor;
    private String keyword;
    protected Context context;
    private int page;
    /**
     * Set to 100 here; a page shorter than this marks the end of the data.
     */
    private int pageSize;
    /**
     * Once this is true, getCount drops the footer row.
     */
    private boolean noMore;
    private boolean loading;
    private UserInfo userTO;
    private List<MessageInfo> items;
    /**
     * Every message loaded so far, unaffected by the filters; items is the filtered list rebuilt
     * from it.
     */
    private List<MessageInfo> allItems;
    private LoadMoreFooter footerView;
    private UserStore messageDb;
    private View parentView;
    private TextView updateMessageView;
    /**
     * Package-visible so MessageReadCallback can clear it; true while a mark-read request is in
     * flight.
     */
    boolean markingRead;

    public MessageAdapter(Context context, View parent) {
        page = 0;
        pageSize = 100;
        noMore = false;
        loading = false;
        keyword = null;
        markingRead = false;

        this.context = context;
        parentView = parent;
        userTO = Util.getUserTO(this.context);
        messageDb = UserStore.getInstance(this.context);
        items = new ArrayList<MessageInfo>();
        allItems = new ArrayList<MessageInfo>();
        unreadColor = this.context.getResources().getColor(R.color.dcn_ucenter_msg_unread);
        readColor = this.context.getResources().getColor(R.color.dcn_ucenter_msg_read);
        footerView = new LoadMoreFooter(context);
        updateMessageView = (TextView) parentView.findViewById(R.id.dcn_update_message);
        // The first page is loaded during construction, so updateMessageView must already have
        // been found above.
        loadNextPage();
    }

    private View bindItem(ResTO item) {
        MessageInfo data = (MessageInfo) item;
        MessageItemView layout = new MessageItemView(context);
        layout.getIconView().setImageBitmap(Util.getUserDefaultIcon(context));
        Util.loadBitmap(context, layout.getIconView(), data.iconUrl, Util.getUserDefaultIcon(context));
        layout.setTitle(data.title);
        layout.setDate(data.date);
        Spanned content = Html.fromHtml(data.content);
        layout.setContent(content.toString());
        if (data.read) {
            layout.setItemBackgroundColor(readColor);
            layout.getTitleView().setTextColor(context.getResources().getColor(R.color.dcn_black));
            layout.getContentView().setTextColor(context.getResources().getColor(R.color.dcn_ucenter_info_text));
        } else {
            layout.setItemBackgroundColor(unreadColor);
            layout.getTitleView().setTextColor(context.getResources().getColor(R.color.dcn_message_title_unread));
            layout.getContentView().setTextColor(context.getResources().getColor(R.color.dcn_message_content_unread));
        }
        return layout;
    }

    private int getPageSize() {
        return pageSize;
    }

    /**
     * Returns null for any position at or past the end of items, such as the footer row.
     */
    public final MessageInfo getMessage(final int position) {
        MessageInfo item = null;
        if (items != null && items.size() > position) {
            item = items.get(position);
        }
        return item;
    }

    /**
     * Reads synchronously from UserStore, so the loading flag only guards against a re-entrant
     * call. Example with pageSize 100: a full page of 100 is appended to both lists, advances page
     * and shows updateMessageView. A page of 40, or an empty one, sets noMore instead. New
     * messages are added to items even while a filter is active.
     */
    public final void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        MessagePage messagePage = messageDb.getMessagePage(page, pageSize, keyword);
        if (messagePage.messages != null && messagePage.messages.size() > 0) {
            items.addAll(messagePage.messages);
            allItems.addAll(messagePage.messages);
            page++;
            if (messagePage.messages.size() == pageSize) {
                updateMessageView.setVisibility(View.VISIBLE);
            } else {
                noMore = true;
            }
        } else {
            noMore = true;
        }
        notifyDataSetChanged();
        loading = false;
    }

    /**
     * Without a network connection the footer shows its no-network notice and nothing is sent.
     * While markingRead is set, further calls return without sending a request.
     */
    public final void markRead(String messageIds) {
        if (markingRead) {
            return;
        }
        if (!Util.checkNet(context)) {
            footerView.showNoNetwork();
            return;
        }
        markingRead = true;
        Uri uri = ApiUrls.setMsgReadUri(userTO.userId, userTO.token, messageIds);
        new DownloadTask(uri, new MessageReadCallback(this)).execute();
    }

    public final boolean hasNoMore() {
        return noMore;
    }

    public final void restoreAll() {
        if (allItems != null) {
            items.clear();
            items.addAll(allItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds items from allItems by read state; once noMore is set, the update view is hidden as
     * well.
     */
    public final void showUnreadOnly() {
        if (allItems != null) {
            items.clear();
            for (int i = 0; i < allItems.size(); i++) {
                MessageInfo message = allItems.get(i);
                if (!message.read) {
                    items.add(message);
                }
            }
            if (noMore) {
                updateMessageView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }

    public final void showReadOnly() {
        if (allItems != null) {
            items.clear();
            for (int i = 0; i < allItems.size(); i++) {
                MessageInfo message = allItems.get(i);
                if (message.read) {
                    items.add(message);
                }
            }
            if (noMore) {
                updateMessageView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }

    public final void markAllRead() {
        // Walks items, the list currently shown, so only messages visible under the active filter
        // are marked.
        Iterator<MessageInfo> iter = items.iterator();
        StringBuffer ids = new StringBuffer();
        while (iter.hasNext()) {
            MessageInfo msg = iter.next();
            msg.read = true;
            UserStore.getInstance(context).updateMessageDate(msg);
            // Ids are joined with a trailing comma; for example, messages 12 and 15 give "12,15,".
            ids.append(Long.toString(msg.id)).append(",");
        }
        notifyDataSetChanged();
        // The local change and the redraw happen first; the server request comes after, and
        // markRead may still return early.
        markRead(ids.toString());
    }

    @Override
    public final int getCount() {
        // Example: 30 shown messages with more pages pending give 31 rows, and the last row is the
        // footer.
        int sum = items.size();
        if (!noMore) {
            sum += 1;
        }
        return sum;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The footer sits at the last position only while noMore is false.
        if (!noMore && position == getCount() - 1) {
            return footerView;
        }
        View retval;
        MessageInfo item = items.get(position);
        MessageItemView layout = new MessageItemView(context);
        layout.getIconView().setImageBitmap(Util.getUserDefaultIcon(context));
        // The default icon is set first and is also passed to loadBitmap as its fallback for
        // iconUrl.
        Util.loadBitmap(context, layout.getIconView(), item.iconUrl, Util.getUserDefaultIcon(context));
        layout.setTitle(item.title);
        layout.setDate(item.date);
        // Html.fromHtml turns the stored markup into text and toString drops its styling, so rows
        // show plain text.
        Spanned content = Html.fromHtml(item.content);
        layout.setContent(content.toString());
        // Read and unread rows differ in background, title and body colours.
        if (item.read) {
            layout.setItemBackgroundColor(readColor);
            layout.getTitleView().setTextColor(context.getResources().getColor(R.color.dcn_black));
            layout.getContentView().setTextColor(context.getResources().getColor(R.color.dcn_ucenter_info_text));
        } else {
            layout.setItemBackgroundColor(unreadColor);
            layout.getTitleView().setTextColor(context.getResources().getColor(R.color.dcn_message_title_unread));
            layout.getContentView().setTextColor(context.getResources().getColor(R.color.dcn_message_content_unread));
        }
        retval = layout;
        return retval;
    }
}
