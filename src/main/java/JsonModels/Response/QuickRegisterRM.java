/*
 * Gson wrapper: the quick-register answer sits under result.
 */
package JsonModels.Response;

public class QuickRegisterRM {
    public QuickRegisterResponse result;
}
