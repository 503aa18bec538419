/*
 * Quick-register outcome, nested once more under rst as an AddAddressResult status.
 */
package JsonModels.Response;

import JsonModels.AddAddressResult;

public class QuickRegisterResponse {
    public AddAddressResult rst;
}
