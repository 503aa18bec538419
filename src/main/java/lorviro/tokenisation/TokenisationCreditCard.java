package lorviro.tokenisation;

/**
 * A card the customer saved with the card SDK; tokenName pays with it again.
 */
public class TokenisationCreditCard {
    public String tokenName;
    public String cardNumber;
    /** The card chosen for the next payment. */
    public boolean selected;
}
