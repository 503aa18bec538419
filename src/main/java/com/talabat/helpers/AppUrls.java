/*
 * Builds every endpoint as a static constant from BASEURLS.getBaseurl(). The base URL is read once
 * when this class loads, so a later change to the base URL setting does not reach these strings.
 */
package com.talabat.helpers;

/**
 * The API's URLs. Placeholders in braces are filled by CreateApiUrl.createWithParameters.
 */
public class AppUrls {
    public static final String GETLANDINGPAGE = BASEURLS.getBaseurl() + "landing";
    // followed by "countryId/cityId"
    public static final String GETAREAS = BASEURLS.getBaseurl() + "areas/";
    public static final String GETADDRESSES = BASEURLS.getBaseurl() + "customer/addresses/{cityid}";
    public static final String TOKEN = BASEURLS.getBaseurl() + "token";
    public static final String FACEBOOK_LOGIN = BASEURLS.getBaseurl() + "customer/facebook";
    public static final String UPDATE_CUSTOMER_AREA = BASEURLS.getBaseurl() + "customer/area";
    public static final String QUICK_USER_REGISTRATION = BASEURLS.getBaseurl() + "customer/quickregister";
    /**
     * TRANSACTION and ORDERDETAILSTALABAT take the same {transactionId} placeholder on different
     * paths.
     */
    public static final String TRANSACTION = BASEURLS.getBaseurl() + "transaction/{transactionId}";
    public static final String ORDERDETAILSTALABAT = BASEURLS.getBaseurl() + "order/{transactionId}";
    public static final String SUBMIT_POPUP = BASEURLS.getBaseurl() + "survey/{countryId}";
}
