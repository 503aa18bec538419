package JsonModels;

import datamodels.OrderDetails;

public class OrderDetailsRM {
    public OrderDetails result;
    /** Where the order's images are served from. */
    public String baseUrl;
}
