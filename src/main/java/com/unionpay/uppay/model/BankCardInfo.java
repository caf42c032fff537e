/*
 * Holds one bank card's four strings, fixed at construction. CardItemView treats getId as the card
 * number and shows only its first and last four characters.
 */
package com.unionpay.uppay.model;

/** One of the user's bank cards. */
public final class BankCardInfo {
    private final String id;
    private final String name;
    private final String type;
    private final String uniqueID;

    public BankCardInfo(String id, String name, String type, String uniqueID) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.uniqueID = uniqueID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUniqueID() {
        return uniqueID;
    }
}
