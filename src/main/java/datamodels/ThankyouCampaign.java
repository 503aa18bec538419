package datamodels;

public class ThankyouCampaign {
    /** 0 or less when there is no campaign. */
    public int id;
    public String message;
}
