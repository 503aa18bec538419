package JsonModels.Response;

import JsonModels.AppInitResponse;

/**
 * The customer's addresses, details and saved cards.
 */
public class CustomerAddressInfoJsonResult {
    public AppInitResponse result;
}
