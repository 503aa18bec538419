package JsonModels;

/**
 * The API's status for a posted form: statusCode 0 or less is success, msg tells why not.
 */
public class AddAddressResult {
    public int statusCode;
    public String msg;
}
