package com.unionpay.uppay.auxutil;

/** The kinds of CellTable rows; a title row (0) has a gradient, a plain row (1) none. */
public enum CellType {
    ECellTitle(0), ECellCardDetail(1), ECellTail(2), ECellContainChkBox(3), ECellContainBtn(4);

    public final int value;

    CellType(int value) {
        this.value = value;
    }
}
