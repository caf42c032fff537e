package com.unionpay.uppay.model;

/** The order being paid. Amounts are in fen. */
public final class OrderInfo {
    private final String merchantName;
    private final String transAmount;
    private final String orderId;
    private final String accountNumber2;
    private final String merchantRemainingAmount;

    public OrderInfo(String merchantName, String transAmount, String orderId, String accountNumber2,
            String merchantRemainingAmount) {
        this.merchantName = merchantName;
        this.transAmount = transAmount;
        this.orderId = orderId;
        this.accountNumber2 = accountNumber2;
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

    public String getAccountNumber2() {
        return accountNumber2;
    }

    public String getMerchantRemainingAmount() {
        return merchantRemainingAmount;
    }
}
