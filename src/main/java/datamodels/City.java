/*
 * A city's id and display name, listed under a Country.
 */
package datamodels;

public class City {
    public int id;
    public String name;
}
