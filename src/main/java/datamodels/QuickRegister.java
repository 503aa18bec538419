/*
 * Request model whose four capitalised fields carry the email, the password typed twice and the
 * transaction id; the constructor sets them in argument order.
 */
package datamodels;

/**
 * Registers the guest who placed a transaction.
 */
public class QuickRegister {
    public String Email;
    public String Password;
    public String ConfirmPassword;
    public String TransactionId;

    public QuickRegister(String email, String password, String confirmPassword, String transactionId) {
        Email = email;
        Password = password;
        ConfirmPassword = confirmPassword;
        TransactionId = transactionId;
    }
}
