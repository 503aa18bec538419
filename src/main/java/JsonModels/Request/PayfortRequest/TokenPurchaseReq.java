package JsonModels.Request.PayfortRequest;

/**
 * Pays for a transaction with a saved card token.
 */
public class TokenPurchaseReq {
    public String transactionId;
    public String token;
    public String language;

    public TokenPurchaseReq(String transactionId, String token, String language) {
        this.transactionId = transactionId;
        this.token = token;
        this.language = language;
    }
}
