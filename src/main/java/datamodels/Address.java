/*
 * Public fields only, with no logic of its own; Customer keeps a list of these, set from the
 * customer-details response.
 */
package datamodels;

/**
 * A customer's delivery address, as the API sends it.
 */
public class Address {
    public int id;
    public String profileName;
    public int areaId;
    public String areaName;
    public int cityId;
    public int type;
    public String block;
    public String judda;
    public String street;
    public String buildingNo;
    public String floor;
    public String suite;
    public String extraDirections;
    public boolean isPrimary;
    public String phoneNumber;
    public String mobileNumber;
    public boolean isOldAddreses;
    public int countyId;
    public double lattitude;
    public double longitude;
}
