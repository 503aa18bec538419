package datamodels;

/**
 * A home page banner.
 */
public class Page {
    public int id;
    public String url;
}
