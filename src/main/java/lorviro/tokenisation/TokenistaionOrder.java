/*
 * Payment details fixed at construction and read through getters. sdkToken is the one public field
 * that can change afterwards.
 */
package lorviro.tokenisation;

/**
 * What the card SDK is asked to charge.
 */
public class TokenistaionOrder {
    private final String amount;
    private final String email;
    private final String orderId;
    private final String name;
    private final String paymentOption;
    public String sdkToken;

    /**
     * Arguments are stored in the order given. The amount is kept as text, so formatting it is the
     * caller's job.
     */
    public TokenistaionOrder(String amount, String email, String orderId, String name, String paymentOption) {
        this.amount = amount;
        this.email = email;
        this.orderId = orderId;
        this.name = name;
        this.paymentOption = paymentOption;
    }

    public String getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getPaymentOption() {
        return paymentOption;
    }
}
