package tracking;

/**
 * The purchase being tracked: its ids, and the mobile number checkout gave for it.
 */
public class Purchase {
    private String encyptedTransactionId;
    private String transactionId;
    private String mobileNumber;

    public void setEncyptedTransactionId(String encyptedTransactionId) {
        this.encyptedTransactionId = encyptedTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String toString() {
        return "transaction " + transactionId + " (" + encyptedTransactionId + ")";
    }
}
