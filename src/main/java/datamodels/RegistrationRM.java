package datamodels;

/**
 * A Facebook login: the profile's email and name, the Facebook user id and its token.
 */
public class RegistrationRM {
    public String Email;
    public String FirstName;
    public String ProviderKey;
    public String token;
}
