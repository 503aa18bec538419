package datamodels;

public class CustomerInfo {
    public String email;
    public String firstName;
    /** 0 until the customer has chosen an area. */
    public int areaId;
}
