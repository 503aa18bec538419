/*
 * Holds the card SDK's purchase result as plain string fields, amount and expiry date included, so
 * every value passes through as text with no number parsing; only etranId departs from the
 * snake_case naming.
 */
package JsonModels.Request.PayfortRequest;

/**
 * The card SDK's purchase result, reported to the API.
 */
public class SaveCardRequest {
    public String eci;
    public String card_number;
    public String status;
    public String fort_id;
    public String response_code;
    public String token_name;
    public String remember_me;
    public String customer_email;
    public String customer_ip;
    public String currency;
    public String amount;
    public String merchant_reference;
    public String sdk_token;
    public String response_message;
    public String command;
    public String payment_option;
    public String authorization_code;
    public String expiry_date;
    public String etranId;
}
