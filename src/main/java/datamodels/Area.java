/*
 * An area's id and name, tied to its city by cityId.
 */
package datamodels;

public class Area {
    public int id;
    public String name;
    public int cityId;
}
