/*
 * Describes one row of a cell table: its kind value, its height and the views it holds in
 * insertion order.
 */
package com.unionpay.uppay.auxutil;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** One row of a CellTable: its kind, its height and its views. */
public final class CellRow {
    /**
     * Defaults to value 1, a plain row; setType or setCellType overwrite it with the chosen
     * constant's value.
     */
    public int type = CellType.ECellCardDetail.value;
    public int height;
    private final List<View> views = new ArrayList<View>();

    public CellRow() {
        // WRAP_CONTENT (-2) lets the row size itself to its views.
        this(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CellRow(int height) {
        this.height = height;
    }

    public void setType(CellType cellType) {
        type = cellType.value;
    }

    public void setCellType(CellType cellType) {
        setType(cellType);
    }

    public void addCell(View view) {
        views.add(view);
    }

    public void addContent(View view) {
        addCell(view);
    }

    public int viewCount() {
        return views.size();
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the row.
     */
    public List<View> views() {
        return views;
    }
}
