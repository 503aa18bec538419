/*
 * Order fields plus display getters: the time is returned unchanged, the order number gets a
 * leading "#" ("1234" gives "#1234"), and the total goes through the shared TalabatFormatter,
 * using whatever currency it was last given.
 */
package datamodels;

import lorviro.TalabatFormatter;

/**
 * One order of a transaction.
 */
public class TOrderResponse {
    public String restaurantName;
    public String orderidEncypted;
    public String orderNumber;
    public String transactionTime;
    public float total;
    public String paymentMethod;
    public String deliveryTime;
    public OrderPaymentInfo paymentInfo;

    public String getDisplayTransactionTime() {
        return transactionTime;
    }

    public String getDisplayOrderId() {
        return "#" + orderNumber;
    }

    public String getDisplayTotal() {
        return TalabatFormatter.getInstance().format(total);
    }
}
