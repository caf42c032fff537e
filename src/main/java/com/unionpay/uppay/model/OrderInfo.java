package com.unionpay.uppay.model;

/** The order being paid. Amounts are in fen. */
public final class OrderInfo {
    private final String merchantName;
    private final String transAmount;
    private final String orderId;
    private final String accountNumber;
    private final String merchantRemainingAmount;

    /**
     * Every field is final and is stored as given, null included.
     */
    public OrderInfo(String merchantName, String transAmount, String orderId, String accountNumber,
            String merchantRemainingAmount) {
        this.merchantName = merchantName;
        this.transAmount = transAmount;
        this.orderId = orderId;
        this.accountNumber = accountNumber;
        this.merchantRemainingAmount = merchantRemainingAmount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getMerchantRemainingAmount() {
        return merchantRemainingAmount;
    }
}
