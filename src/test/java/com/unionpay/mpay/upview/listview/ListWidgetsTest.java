package com.unionpay.mpay.upview.listview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.uppay.PayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest implements ListStateCallback, PositionCallback {

    private final List<String> events = new ArrayList<String>();

    @Override
    public void onListVisibilityChanged(ItemListView list) {
        events.add("list " + list.getVisibility());
    }

    @Override
    public void onItemSelected(int position) {
        events.add("selected " + position);
    }

    @Override
    public void onItemAction(int position) {
        events.add("action " + position);
    }

    /**
     * The title is the first TextView in the widget's first row, or null if that row has none.
     */
    private static String title(ViewGroup widget) {
        ViewGroup row = (ViewGroup) widget.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                return ((TextView) row.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static PayData cards() {
        PayData data = new PayData();
        data.selectableItems = new ArrayList<String>(Arrays.asList("Visa 1234", "Master 5678", "Debit 9012"));
        // Both fields hold the same list object, so a removal through one widget shows in the
        // other.
        data.collapsibleItems = data.selectableItems;
        return data;
    }

    @Test
    public void theDropDownSelectsAnItemAndRemovesItems() {
        PayData data = cards();
        SelectableListView list = new SelectableListView(RuntimeEnvironment.getApplication(), data, this);
        assertEquals("Visa 1234", title(list));
        ItemListView items = (ItemListView) list.getChildAt(1);
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        // While the drop-down is open, the title is empty.
        assertEquals("", title(list));
        items.getChildAt(2).performClick();
        assertEquals(2, data.selectedIndex);
        assertEquals(View.GONE, items.getVisibility());
        assertEquals("Debit 9012", title(list));

        ViewGroup row = (ViewGroup) items.getChildAt(1);
        // The last child of a row is its action control. Clicking it reports action with the row's
        // position and does not select the row.
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals("[action 1]", events.toString());

        // selectedIndex follows removals. Removing an item before the selected one shifts it down
        // (2 → 1), removing the selected one leaves 0 here, and emptying the list gives -1.
        list.removeItem(0);
        assertEquals(1, data.selectedIndex);
        assertEquals(2, items.getChildCount());
        list.removeItem(1);
        assertEquals(0, data.selectedIndex);
        list.removeItem(0);
        assertEquals(-1, data.selectedIndex);
    }

    @Test
    public void theCollapsibleListReportsItsStateAndSelection() {
        CollapsibleListView list = new CollapsibleListView(RuntimeEnvironment.getApplication(), cards(), this);
        assertEquals("Visa 1234", title(list));
        list.toggle();
        assertEquals("", title(list));
        ((ItemListView) list.getChildAt(1)).getChildAt(1).performClick();
        list.showItemTitle(1);
        assertEquals("Master 5678", title(list));
        list.toggle();
        // 0 and 8 are View.VISIBLE and View.GONE: the list opens, row 1 is selected, and the list
        // closes.
        assertEquals("[list 0, selected 1, list 8]", events.toString());
    }
}
