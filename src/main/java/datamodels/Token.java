package datamodels;

/**
 * The API's access token, sent back as "Bearer access_token".
 */
public class Token {
    public String access_token;
    public String token_type;
}
