package datamodels;

/**
 * A KNET payment's ids and result.
 */
public class OrderPaymentInfo {
    public String paymentId;
    public String referenceId;
    public String tranResult;
}
