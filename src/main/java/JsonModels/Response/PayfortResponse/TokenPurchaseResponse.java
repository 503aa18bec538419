/*
 * Saved-card purchase answer; CheckOutScreen treats only isValid true as paid.
 */
package JsonModels.Response.PayfortResponse;

public class TokenPurchaseResponse {
    public boolean isValid;
}
