/*
 * Credentials and grant type that TalabatTokenRequest posts as form fields.
 */
package datamodels;

public class LoginRM {
    public String UserName;
    public String Password;
    public String GrantType;
}
