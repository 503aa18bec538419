/*
 * A country with its cities and currency display settings.
 */
package datamodels;

public class Country {
    public int id;
    public String name;
    public City[] cities;
    public String currencySymbol;
    public int numOfDecimalPlaces;
}
