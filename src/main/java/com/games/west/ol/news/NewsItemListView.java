/*
 * One row of the notice list, showing a notice's title, summary, time remaining and read marker.
 * Clicks on its title, summary or more-info views are tagged with the bound notice and passed to
 * the single listener given to setOnClickListener. That listener is not attached to the row
 * itself. refreshStatus recomputes the countdown from the current clock and reports whether the
 * notice is still running.
 */
package com.games.west.ol.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.westol.R;
import com.melrolio.gameframework.GameFramework;
import com.melrolio.model.Notice;
import com.melrolio.widget.ListViewItemView;

public class NewsItemListView extends ListViewItemView implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private View.OnClickListener clickListener;

    public NewsItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsItemListView(Context context, Notice data) {
        super(context, data);
    }

    public NewsItemListView(Context context) {
        super(context);
    }

    private String formatTimeLeft(long timeLeftInSecond) {
        // Clamped so an expired notice shows zeros rather than negative parts.
        if (timeLeftInSecond < 0) {
            timeLeftInSecond = 0;
        }

        // Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5. Hours don't wrap
        // at a day, so 90000 gives 25, 0 and 0.
        return GameFramework.getFormattedString(R.string.NoticeEndInTxt,
                timeLeftInSecond / 3600, timeLeftInSecond % 3600 / 60,
                timeLeftInSecond % 60);
    }

    @Override
    protected void initViews() {
        super.inflateLayout(R.layout.news_list_item);

        titleView = (TextView) findViewById(R.id.newsTitle);
        contentView = (TextView) findViewById(R.id.newsContent);

        titleView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        findViewById(R.id.btnNewsMoreInfo).setOnClickListener(this);
    }

    public void bindItem(Notice item) {
        // Calls the parent's setData directly, since this class's own override would loop back
        // into bindItem.
        super.setData(item);

        titleView.setText(item.getTitle());
        contentView.setText(item.getSummary());

        // Fills in the time and read marker at once rather than waiting for the next tick.
        refreshStatus();
    }

    @Override
    public void setData(Object data) {
        // The data must be a Notice, or the cast throws.
        bindItem((Notice) data);
    }

    // Updates the remaining time and read marker; returns false once the notice has expired.
    public boolean refreshStatus() {
        // Uses the same seconds-based clock as NewsDialog's list filter.
        long timeLeftInSecond = ((Notice) data).getEndTime()
                - System.currentTimeMillis() / 1000;
        ((TextView) findViewById(R.id.newsTime))
                .setText(formatTimeLeft(timeLeftInSecond));
        ((ImageView) findViewById(R.id.readTag))
                .setImageResource(((Notice) data).isUnread() ? R.drawable.notice_unread
                        : R.drawable.notice_read);
        // Zero still counts as running; only negative time reports expiry.
        return timeLeftInSecond >= 0;
    }

    @Override
    public void onClick(View v) {
        // Tags the clicked child so the listener can find the notice from the view alone.
        v.setTag(data);

        clickListener.onClick(v);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored rather than passed to the parent, so the row itself is not given this listener.
        clickListener = listener;
    }
}
