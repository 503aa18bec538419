/*
 * An order's restaurant, item names and total amount.
 */
package datamodels;

public class OrderDetails {
    public String restaurantName;
    public String[] items;
    public float total;
}
