package com.melrolio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollEventsTest {
    private final List<String> events = new ArrayList<String>();

    private final ScrollListener listener = new ScrollListener() {
        @Override
        protected void onScrollStart(View view, int oldX, int oldY) {
            events.add("start " + oldX + "," + oldY);
        }

        @Override
        protected void onScrolling(View view) {
            events.add("scrolling");
        }

        @Override
        protected void onScrollEnd(View view) {
            events.add("end");
        }
    };

    /**
     * The 1000 × 1000 child inside a 100 × 100 scroller leaves room to scroll. There is no window,
     * so measure and layout must run by hand; otherwise the scroller has no child size, and
     * scrollTo clamps to 0.
     */
    private static <T extends ViewGroup> T laidOut(T scroller) {
        View content = new View(scroller.getContext());
        content.setMinimumWidth(1000);
        content.setMinimumHeight(1000);
        scroller.addView(content, new ViewGroup.LayoutParams(1000, 1000));
        scroller.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 100, 100);
        return scroller;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same, and the touch is at the middle of the 100 × 100 view.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 50, 50, 0));
    }

    @Test
    public void aScrollStartsGoesOnAndEndsWhenTheFingerIsUp() {
        ScrollView scroller = laidOut(new ScrollView(RuntimeEnvironment.getApplication()));
        scroller.setScrollListener(listener);
        touch(scroller, MotionEvent.ACTION_DOWN);
        // start reports the position before the first scroll (0,0). While the finger stays down,
        // 300 ms pass with no end.
        scroller.scrollTo(0, 30);
        scroller.scrollTo(0, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[start 0,0, scrolling]", events.toString());
        // Once the finger is up, end follows within 150 ms.
        touch(scroller, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("[start 0,0, scrolling, end]", events.toString());
    }

    @Test
    public void aScrollEndsWhenItsTouchIsCanceled() {
        for (ViewGroup scroller : new ViewGroup[] { laidOut(new ScrollView(RuntimeEnvironment.getApplication())),
                laidOut(new HorizontalScrollView(RuntimeEnvironment.getApplication())) }) {
            events.clear();
            if (scroller instanceof ScrollView) {
                ((ScrollView) scroller).setScrollListener(listener);
            } else {
                ((HorizontalScrollView) scroller).setScrollListener(listener);
            }
            touch(scroller, MotionEvent.ACTION_DOWN);
            // (30,30) moves the vertical scroller along y and the horizontal one along x.
            scroller.scrollTo(30, 30);
            // A cancelled touch must end the scroll just as lifting the finger does.
            touch(scroller, MotionEvent.ACTION_CANCEL);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("end", events.get(events.size() - 1));
        }
    }

    @Test
    public void aHorizontalScrollEndsAfterItStops() {
        HorizontalScrollView scroller = laidOut(new HorizontalScrollView(RuntimeEnvironment.getApplication()));
        scroller.setScrollListener(listener);
        // With no touch at all, one scroll gives only start and end, once it has stopped for 150
        // ms.
        scroller.scrollTo(40, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("[start 0,0, end]", events.toString());
    }
}
