package JsonModels.Response.PayfortResponse;

public class TokenResponse {
    /** Missing when the API could not issue a token. */
    public String sdk_token;
}
